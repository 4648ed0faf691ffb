package com.lorrera.lorrera.Model.Models.Dis;

/**
 * The DIS System ID: a 40-bit manufacturer identifier and a 24-bit organizationally unique
 * identifier.
 */
public class SysteIDFieldModel {
    private long manufacturerIdentifier;
    private int organizationallyUniqueIdentifier;

    /**
     * The values are stored as given. Nothing masks them to 40 and 24 bits.
     */
    public SysteIDFieldModel(long manufacturerIdentifier, int organizationallyUniqueIdentifier) {
        this.manufacturerIdentifier = manufacturerIdentifier;
        this.organizationallyUniqueIdentifier = organizationallyUniqueIdentifier;
    }
}
