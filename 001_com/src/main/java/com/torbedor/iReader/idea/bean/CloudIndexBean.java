package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

/**
 * A date label row among the notes of the cloud note list; style holds the day it heads. It is no
 * note: it belongs to no chapter, is never uploaded and has no JSON form.
 */
public class CloudIndexBean extends LocalIdeaBean {

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public double getGroupId() {
        return 0;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public String getIp() {
        return null;
    }

    @Override
    public int getIdeaType() {
        return 0;
    }

    @Override
    public int getUIType() {
        return 0;
    }

    @Override
    public JSONObject getJSONObject() {
        return null;
    }
}
