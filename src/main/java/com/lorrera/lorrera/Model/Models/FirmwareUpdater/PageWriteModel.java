/*
 * Holds the three int values of a page-write result, opcode, checksum and status, with no parsing
 * or checks.
 */
package com.lorrera.lorrera.Model.Models.FirmwareUpdater;

public class PageWriteModel {
    /**
     * The fields are package-private, so code in this package can use them without the getters and
     * setters.
     */
    int opcode;
    int checksum;
    int status;

    public PageWriteModel() {
    }

    public PageWriteModel(int opcode, int checksum, int status) {
        this.opcode = opcode;
        this.checksum = checksum;
        this.status = status;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
