package com.lorrera.lorrera.Model.Models.Configuration;

/**
 * Four flag bits of a configuration byte (bits 0..3). It is mutable: DateTimeModel changes bit 1
 * of a shared instance in place.
 */
public class Flag {
    private boolean bit0;
    private boolean bit1;
    private boolean bit2;
    private boolean bit3;

    /**
     * All four bits start false.
     */
    public Flag() {
    }

    /**
     * The arguments are bits 0 to 3 in order. An instance may be shared, so a setter changes it
     * for every holder.
     */
    public Flag(boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        this.bit0 = bit0;
        this.bit1 = bit1;
        this.bit2 = bit2;
        this.bit3 = bit3;
    }

    public boolean isBit0() {
        return bit0;
    }

    public void setBit0(boolean bit0) {
        this.bit0 = bit0;
    }

    public boolean isBit1() {
        return bit1;
    }

    public void setBit1(boolean bit1) {
        this.bit1 = bit1;
    }

    public boolean isBit2() {
        return bit2;
    }

    public void setBit2(boolean bit2) {
        this.bit2 = bit2;
    }

    public boolean isBit3() {
        return bit3;
    }

    public void setBit3(boolean bit3) {
        this.bit3 = bit3;
    }
}
