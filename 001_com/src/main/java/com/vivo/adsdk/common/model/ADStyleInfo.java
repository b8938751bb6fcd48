/*
 * Holds the display settings of one ad style, parsed once from a JSON object by the constructor
 * and afterwards read or replaced through getters and setters. The outer constructor reads the
 * top-level keys and hands the nested "buttonAttribute" object to ButtonAttributeInfo, whose
 * constructor reads the button keys, so one call fills both levels. Both classes implement
 * Serializable, so a parsed style can be serialized whole, including its button settings.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ADStyleInfo implements Serializable {
    private static final String TAG = "ADStyleInfo";
    private List<String> labelList;
    private ButtonAttributeInfo buttonAttributeInfo;
    private int adSkipTime;
    private String styleId;
    private int templateId;

    private int labelIcon;
    private List<String> bulletChatList;

    public int getAdSkipTime() {
        return adSkipTime;
    }

    public List<String> getBulletChatList() {
        return bulletChatList;
    }

    public ButtonAttributeInfo getButtonAttributeInfo() {
        return buttonAttributeInfo;
    }

    public int getLabelIcon() {
        return labelIcon;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public String getStyleId() {
        return styleId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setAdSkipTime(int skipTime) {
        adSkipTime = skipTime;
    }

    public void setBulletChatList(List<String> chatList) {
        bulletChatList = chatList;
    }

    public void setButtonAttributeInfo(ButtonAttributeInfo buttonAttributeInfo) {
        this.buttonAttributeInfo = buttonAttributeInfo;
    }

    public void setLabelIcon(int labelIcon) {
        this.labelIcon = labelIcon;
    }

    public void setLabelList(List<String> labels) {
        labelList = labels;
    }

    public void setStyleId(String id) {
        styleId = id;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Implements Serializable because ADStyleInfo keeps an instance in a field; serializing the
     * outer object with a non-serializable field value would throw NotSerializableException.
     */
    public static class ButtonAttributeInfo implements Serializable {
        private String colour;
        private String copyWriting;
        private boolean hasChangeColour;
        private float deploymentProgress;
        private float delayedAppearProgress;
        private boolean hasSweep;

        /**
         * Reads six button keys from the object it is given; the outer constructor passes whatever
         * JsonParserUtil.getObject returned for "buttonAttribute".
         */
        public ButtonAttributeInfo(JSONObject object) {
            colour = JsonParserUtil.getString("colour", object);
            copyWriting = JsonParserUtil.getString("copyWriting", object);
            hasChangeColour = JsonParserUtil.getBoolean("hasChangeColour", object);
            deploymentProgress = JsonParserUtil.getFloat("deploymentProgress", object);
            delayedAppearProgress = JsonParserUtil.getFloat("delayedAppearProgress", object);
            hasSweep = JsonParserUtil.getBoolean("hasSweep", object);
        }

        public String getColour() {
            return colour;
        }

        public String getCopyWriting() {
            return copyWriting;
        }

        public float getDelayedAppearProgress() {
            return delayedAppearProgress;
        }

        public float getDeploymentProgress() {
            return deploymentProgress;
        }

        public boolean isHasChangeColour() {
            return hasChangeColour;
        }

        public boolean isHasSweep() {
            return hasSweep;
        }

        public void setColour(String value) {
            colour = value;
        }

        public void setCopyWriting(String value) {
            copyWriting = value;
        }

        public void setDelayedAppearProgress(float progress) {
            delayedAppearProgress = progress;
        }

        public void setDeploymentProgress(float progress) {
            deploymentProgress = progress;
        }

        public void setHasChangeColour(boolean value) {
            hasChangeColour = value;
        }

        public void setHasSweep(boolean value) {
            hasSweep = value;
        }
    }

    /**
     * Fills every field from one JSON object in a single pass; no copy of the JSON is kept, so
     * later setter calls change only the fields.
     */
    public ADStyleInfo(JSONObject object) {
        // labelList and bulletChatList are both read as string arrays; their getters return the
        // stored list reference itself, so a caller that modifies the returned list changes this
        // object's state.
        labelList = JsonParserUtil.getStringArray("labelList", object);
        // A ButtonAttributeInfo is created on every parse with no null check on the nested lookup,
        // so getButtonAttributeInfo returns a non-null object once this constructor completes.
        buttonAttributeInfo = new ButtonAttributeInfo(JsonParserUtil.getObject("buttonAttribute", object));
        adSkipTime = JsonParserUtil.getInt("adSkipTime", object);
        styleId = JsonParserUtil.getString("styleId", object);
        templateId = JsonParserUtil.getInt("templateId", object);
        labelIcon = JsonParserUtil.getInt("labelIcon", object);
        bulletChatList = JsonParserUtil.getStringArray("bulletChatList", object);
    }
}
