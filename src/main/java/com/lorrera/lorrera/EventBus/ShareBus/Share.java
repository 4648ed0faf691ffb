/*
 * Wraps one ShareData object as an event payload. The no-argument constructor leaves data null
 * until setData is called.
 */
package com.lorrera.lorrera.EventBus.ShareBus;

import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;

public class Share {

    public Share(ShareData data) {
        this.data = data;
    }

    public Share() {

    }

    private ShareData data;

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }
}
