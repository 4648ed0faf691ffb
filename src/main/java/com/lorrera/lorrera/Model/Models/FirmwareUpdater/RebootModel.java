/*
 * Holds a reboot exchange as an int opcode, a byte mode and an int status, with getters and
 * setters and no checks.
 */
package com.lorrera.lorrera.Model.Models.FirmwareUpdater;

public class RebootModel {
    int opcode;
    /**
     * mode is a signed byte, so a value above 127 reads back as a negative number unless it is
     * masked with 0xFF.
     */
    byte mode;
    int status;

    public RebootModel() {
    }

    public RebootModel(int opcode, byte mode, int status) {
        this.opcode = opcode;
        this.mode = mode;
        this.status = status;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
