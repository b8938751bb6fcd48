package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/** A tag that filters a category's books: its label and the value sent as filter_tags. */
public class CategoryTagBean {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static CategoryTagBean parse(JSONObject json) {
        CategoryTagBean tag = new CategoryTagBean();
        tag.name = json.optString("name");
        tag.value = json.optString("value");
        return tag;
    }
}
