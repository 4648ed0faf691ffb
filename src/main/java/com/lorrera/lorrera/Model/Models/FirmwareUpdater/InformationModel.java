package com.lorrera.lorrera.Model.Models.FirmwareUpdater;

/**
 * Holds the bootloader's get-information response: opcode, status, mode, the flash base address,
 * the largest image size and the page size, each stored as a plain int.
 */
public class InformationModel {
    int opcode;
    int status;
    int mode;
    /**
     * The fields are Java ints, so an unsigned 32-bit value above Integer.MAX_VALUE reads back
     * negative.
     */
    int base_address;
    int max_size;
    int page_size;

    /**
     * Fields left unset stay 0.
     */
    public InformationModel() {
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBase_address() {
        return base_address;
    }

    public void setBase_address(int base_address) {
        this.base_address = base_address;
    }

    public int getMax_size() {
        return max_size;
    }

    public void setMax_size(int max_size) {
        this.max_size = max_size;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
