package com.lorrera.lorrera.Model.Models.GlobalModel;

/**
 * One post waiting to be shared. type: 0 workout records, 1 achievements, 2 monthly summary;
 * data: the text to post. A list of these is persisted with Gson, so the fields stay plain.
 */
public class ShareData {
    /**
     * Field names are the JSON keys of the persisted list, so renaming them breaks lists already
     * stored.
     */
    private int type;
    private String data;

    public ShareData(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * Only the text can change after construction.
     */
    public void setData(String data) {
        this.data = data;
    }
}
