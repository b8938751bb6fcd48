/*
 * Tag group item with a name, a display-name flag and a list of ItemEntity entries. Each entry's
 * mParentBean link back to the group is set only through setParentBean by whatever code fills the
 * list.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

import org.json.JSONObject;

/**
 * DES：标签组
 */
public class StoreCustomBean extends BaseStoreItemBean {

    public String mCustomName;

    /**
     * 标记是否显示StoreCustomBean  显示名称专区：1、常规（不显示）；2、置顶（显示）
     */
    public int mIsDisplayName;
    public List<ItemEntity> mItems;

    public static class ItemEntity extends BaseEntity {
        public BookExt ext;
        /**
         * 最外层的 StoreCustomBean，用来方便查阅。
         */
        public StoreCustomBean mParentBean;

        public StoreCustomBean getParentBean() {
            return mParentBean;
        }

        public void setParentBean(StoreCustomBean parentBean) {
            mParentBean = parentBean;
        }

        /**
         * Runs the parent parse and then copies ext.description into a new BookExt. Without an ext
         * object, the ext field keeps its current value, which is null on a new instance.
         */
        @Override
        public BaseEntity build(JSONObject json) {
            super.build(json);
            JSONObject extJsonObj = json.optJSONObject("ext");
            if (extJsonObj != null) {
                BookExt extBean = new BookExt();
                extBean.setDescription(extJsonObj.optString("description"));
                this.setExt(extBean);
            }
            return this;
        }

        public void setExt(BookExt ext) {
            this.ext = ext;
        }

        public BookExt getExt() {
            return ext;
        }
    }

    public void setName(String customName) {
        mCustomName = customName;
    }

    public void setIsDisplayName(int isDisplayName) {
        mIsDisplayName = isDisplayName;
    }

    /**
     * Returns the int flag despite the boolean-style name: 1 for normal and 2 for pinned, as the
     * field's comment says.
     */
    public int isDisplayName() {
        return mIsDisplayName;
    }

    public String getName() {
        return mCustomName;
    }

    public void setItems(List<ItemEntity> items) {
        mItems = items;
    }

    public List<ItemEntity> getItems() {
        return mItems;
    }
}
