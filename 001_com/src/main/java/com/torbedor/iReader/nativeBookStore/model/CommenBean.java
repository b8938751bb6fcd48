/*
 * Gson model with text, image, value_type and value strings, each mapped to the JSON key of the
 * same name. AdFreeBean uses it for its banner list.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CommenBean {

    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("value_type")
    public String value_type;
    @SerializedName("value")
    public String value;
}
