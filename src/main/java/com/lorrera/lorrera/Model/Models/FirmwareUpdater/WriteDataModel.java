package com.lorrera.lorrera.Model.Models.FirmwareUpdater;

/**
 * Holds one write-data request (sequence number and up to 16 firmware bytes, one per int) or
 * response (opcode and status).
 */
public class WriteDataModel {
    int opcode;
    int seq;
    int[] data;
    int status;

    public WriteDataModel() {
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Null until setData runs.
     */
    public int[] getData() {
        return data;
    }

    /**
     * Kept by reference, so changing the array afterwards changes this model's data.
     */
    public void setData(int[] data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
