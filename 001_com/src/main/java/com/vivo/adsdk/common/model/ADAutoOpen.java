/*
 * Holds three integer settings read from a JSONObject in the constructor; each can be changed
 * later through its setter.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ADAutoOpen implements Serializable {
    private int supportRemain;
    private int activateStyle;
    private int countdown;

    public ADAutoOpen(JSONObject jsonObject) {
        this.supportRemain = JsonParserUtil.getInt("supportRemain", jsonObject);
        this.activateStyle = JsonParserUtil.getInt("activateStyle", jsonObject);
        // The JSON key is countDown with a capital D, while the field and its accessors use
        // countdown. Renaming either one must keep this key as it is.
        this.countdown = JsonParserUtil.getInt("countDown", jsonObject);
    }

    public int getActivateStyle() {
        return activateStyle;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getSupportRemain() {
        return supportRemain;
    }

    public void setActivateStyle(int activateStyle) {
        this.activateStyle = activateStyle;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setSupportRemain(int supportRemain) {
        this.supportRemain = supportRemain;
    }
}
