package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A category area of the store (e.g. male, female): its id, name and top categories. */
public class CategoryAreaBean {
    public String id;
    public String name;
    public List<CategoryBean> categoryBeanList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategoryBean> getCategoryBeanList() {
        return categoryBeanList;
    }

    /** id, name and items (each a category as CategoryBean.parse reads it). */
    public static CategoryAreaBean parse(JSONObject json) {
        CategoryAreaBean area = new CategoryAreaBean();
        area.id = json.optString("id");
        area.name = json.optString("name");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                CategoryBean bean = item == null ? null : CategoryBean.parse(item);
                if (bean != null) {
                    area.categoryBeanList.add(bean);
                }
            }
        }
        return area;
    }
}
