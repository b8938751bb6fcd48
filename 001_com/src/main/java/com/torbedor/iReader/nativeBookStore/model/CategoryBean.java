/*
 * Category entry with its nested detail list, built by parse from raw text or a JSONObject. The
 * category id comes from the JSON "value" key as an int, and the type comes from "value_type".
 * Each element of "items" goes through CategoryDetailBean.parse. Both parse methods print the
 * stack trace and return null on failure.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBean {
    /**
     * 分类唯一Id
     */
    public int categoryId;
    /**
     * 分类名称
     */
    public String name;
    /**
     * 分类icon的image链接
     */
    public String imageUrl;
    /**
     * 值的类型
     */
    public String type;
    /**
     * 分类详情列表内容
     */
    public List<CategoryDetailBean> categoryDetailBeanList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public List<CategoryDetailBean> getCategoryDetailBeanList() {
        return categoryDetailBeanList;
    }

    public void setCategoryDetailBeanList(List<CategoryDetailBean> categoryDetailBeanList) {
        this.categoryDetailBeanList = categoryDetailBeanList;
    }

    /**
     * Invalid JSON text yields null.
     */
    public static CategoryBean parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return parse(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CategoryBean parse(JSONObject json) {
        try {
            CategoryBean categoryBean = new CategoryBean();
            // A missing or non-numeric value gives 0.
            categoryBean.setCategoryId(json.optInt("value"));
            categoryBean.setName(json.optString("name"));
            categoryBean.setImageUrl(json.optString("image"));
            categoryBean.setType(json.optString("value_type"));
            // When "items" is absent the list stays null rather than empty, so callers of
            // getCategoryDetailBeanList must check for null.
            JSONArray array = json.optJSONArray("items");
            if (array != null) {
                List<CategoryDetailBean> categoryDetailBeanList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws when an element is not an object, and the catch below
                    // then discards the whole category by returning null.
                    JSONObject object = array.getJSONObject(i);
                    CategoryDetailBean bean = CategoryDetailBean.parse(object);
                    // Detail entries whose parse returns null are skipped, so three items with one
                    // failing yield a list of two.
                    if (bean != null) {
                        categoryDetailBeanList.add(bean);
                    }
                }
                categoryBean.setCategoryDetailBeanList(categoryDetailBeanList);
            }
            return categoryBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
