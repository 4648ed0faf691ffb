package com.lorrera.lorrera.Model.Models.FirmwareUpdater;

/**
 * Holds one page-select request (the page's flash address) or response (opcode and status), each
 * stored as a plain int.
 */
public class PageSelectModel {
    int opcode;
    int address;
    int status;

    /**
     * All fields stay 0. address can only be given through the three-argument constructor.
     */
    public PageSelectModel() {
    }

    public PageSelectModel(int opcode, int address, int status) {
        this.opcode = opcode;
        this.address = address;
        this.status = status;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
