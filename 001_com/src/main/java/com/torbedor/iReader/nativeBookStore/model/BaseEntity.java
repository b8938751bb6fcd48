/*
 * Holds one store entry's text, image, id, value type and value, filled either by Gson through the
 * @SerializedName keys or by build from a JSONObject. parse creates an instance and delegates to
 * build, and subclasses such as BookEntity call build first and then read the value it stored.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.util2.StringUtil;

public class BaseEntity extends DownloadAbleBean
{

    /**
     * 文字
     */
    @SerializedName("text")
    public String mText;

    /**
     * 图片
     */
    @SerializedName(value = "image", alternate = {"url"})
    public String mImage;

    /**
     * 编号
     */
    public String mId;
    /**
     * 值的类型
     */
    @SerializedName("value_type")
    public String mValueType;
    /**
     * 值
     */
    @SerializedName("value")
    public String mValue;

    public static BaseEntity parse(JSONObject json) {
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.build(json);
        return baseEntity;
    }

    /**
     * Copies the fields with opt* lookups, so missing keys become empty strings rather than
     * errors. The image prefers "url" and falls back to "image" only when url is empty, and a
     * missing or non-numeric id becomes "0".
     */
    public BaseEntity build(JSONObject json) {
        setText(json.optString("text"));
        setValueType(json.optString("value_type"));
        String imageHttp = json.optString("url");
        if (StringUtil.isEmpty(imageHttp)) {
            imageHttp = json.optString("image");
        }
        setImage(imageHttp);
        setValue(json.optString("value"));
        setID("" + json.optInt("id"));
        return this;
    }

    public String getText() {
        return mText;
    }

    public String getImage() {
        return mImage;
    }

    public String getValueType() {
        return mValueType;
    }

    public String getValue() {
        return mValue;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setValueType(String mValueType) {
        this.mValueType = mValueType;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public String getID() {
        return mId;
    }

    public void setID(String mID) {
        this.mId = mID;
    }
}
