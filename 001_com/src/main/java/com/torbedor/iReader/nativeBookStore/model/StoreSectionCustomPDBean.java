/*
 * Models a custom store section made of a name, an int display-name flag and a list of item
 * entities. ItemEntity.parse builds each item from a JSON object by copying its string fields and
 * wrapping the optional ext object in an Ext holder. Linking an item back to its section is a
 * separate step through setParentBean, and parse does not do it.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

import org.json.JSONObject;

public class StoreSectionCustomPDBean extends BaseStoreItemBean {

    /**
     * Kept as an int and returned as-is by isDisplayName, so callers get the raw number rather
     * than a boolean.
     */
    public int                    mIsDisplayName;

    public String                 mCustomName;

    public List<ItemEntity>       mItems;

    public List<ItemEntity> getItems() {
        return mItems;
    }

    public String getName() {
        return mCustomName;
    }

    public int isDisplayName() {
        return mIsDisplayName;
    }

    public void setIsDisplayName(int mIsDisplayName) {
        this.mIsDisplayName = mIsDisplayName;
    }

    public void setItems(List<ItemEntity> items) {
        this.mItems = items;
    }

    public void setName(String name) {
        this.mCustomName = name;
    }

    public static class ItemEntity extends BaseEntity {

        public String                     mResId;
        public String                     mTitle;
        public String                     mResType;
        public Ext                        mExt;
        public StoreSectionCustomPDBean  mParentBean;

        /**
         * Each key is read with optString, so a missing key yields an empty string, never null.
         * For example, {"res_id":"7"} gives resId "7", while title, text, res type, image, value
         * type and value are all "". The object itself must be non-null.
         */
        public static ItemEntity parse(JSONObject object) {
            ItemEntity entity = new ItemEntity();
            entity.setResId(object.optString("res_id"));
            entity.setTitle(object.optString("title"));
            entity.setText(object.optString("text"));
            entity.setResType(object.optString("res_type"));
            entity.setImage(object.optString("image"));
            entity.setValueType(object.optString("value_type"));
            entity.setValue(object.optString("value"));

            JSONObject jsonObject = object.optJSONObject("ext");
            // An Ext is always created and attached, so getExt is non-null after parse. When ext
            // is absent or is not an object, its description and view count stay null.
            Ext ext = new Ext();
            if (jsonObject != null) {
                ext.setDescription(jsonObject.optString("description"));
                ext.setViewNum(jsonObject.optString("view_num"));
            }
            entity.setExt(ext);
            return entity;
        }

        public Ext getExt() {
            return mExt;
        }

        public String getResId() {
            return mResId;
        }

        public String getResType() {
            return mResType;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setExt(Ext ext) {
            this.mExt = ext;
        }

        public void setParentBean(StoreSectionCustomPDBean bean) {
            this.mParentBean = bean;
        }

        public void setResId(String resId) {
            this.mResId = resId;
        }

        public void setResType(String resType) {
            this.mResType = resType;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

    }

    public static class Ext {

        public String mDescription;
        public String mViewNum;

        public String getDescription() {
            return mDescription;
        }

        public String getViewNum() {
            return mViewNum;
        }

        public void setDescription(String mDescription) {
            this.mDescription = mDescription;
        }

        public void setViewNum(String mViewNum) {
            this.mViewNum = mViewNum;
        }

    }

}
