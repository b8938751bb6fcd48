/*
 * Describes one store tab that Gson reads from JSON, with the serialized names mapping keys such
 * as id, key, type and is_top onto fields. Equality and hashing rest on mKey when it is set. The
 * tab is Serializable, and so are its nested week-update items, so a tab with a week list can be
 * written out whole.
 */
package com.torbedor.iReader.nativeBookStore.model;

import cb.BooleanTypeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class StoreTabBean implements Serializable, Comparable {
    public static final  String           TYPE_FB_ADS       = "fb_ads";
    public static final  String           TYPE_TAB_CATEGORY = "category";
    public static final  String           TYPE_TAB_CHANNEL  = "channel";
    public static final  String           TYPE_TAB_SUBJECT  = "native://activitylist";
    public static final  String           TYPE_TAB_STORY    = "chatstory";
    public static final  String           TYPE_INNER        = "inner";
    public static final  String           TYPE_WEEK_UPDATE  = "weekupdate";
    public static final  long             serialVersionUID  = 4298886927384830904L;
    @SerializedName("id")
    public               String           mId;
    @SerializedName("key")
    public               String           mKey;
    @SerializedName("type")
    public               String           mType             = "";
    @SerializedName("name")
    public               String           mName;
    @SerializedName("ab_test_key")
    public               String           ab_test_key;
    @SerializedName("ab_test_group_id")
    public               String           ab_test_group_id;
    /**
     * is_top is converted through BooleanTypeAdapter instead of Gson's default boolean handling.
     */
    @SerializedName("is_top")
    @JsonAdapter(BooleanTypeAdapter.class)
    public               boolean          mIsTop            = false;
    public               boolean          mIsShow           = true;
    public               boolean          mIsLight          = false;
    @SerializedName("week_list")
    public               ArrayList<WeekUpdateItem> mWeekList;

    /**
     * The no-arg constructor lets Gson create tabs through it, so field initializers such as mType
     * = "" apply when a key is absent from the JSON.
     */
    public StoreTabBean() {
    }

    /**
     * Every pair compares as equal, so a stable sort such as Collections.sort keeps the tabs in
     * their existing order.
     */
    @Override
    public int compareTo(@NotNull Object o) {
        return 0;
    }

    /**
     * When the other tab has a non-null key, the keys decide: two tabs keyed "k1" are equal, and
     * if this tab's key is null the result is false. Otherwise it falls back to identity, which
     * matches hashCode below.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StoreTabBean) {
            StoreTabBean bean = (StoreTabBean) obj;
            if (bean.mKey != null)
                return bean.mKey.equals(this.mKey);
        }
        return super.equals(obj);
    }

    public String getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    /**
     * Hashes the key when it is present and falls back to identity otherwise, so tabs with equal
     * non-null keys share a hash code as equals requires.
     */
    @Override
    public int hashCode() {
        if (mKey != null)
            return mKey.hashCode();
        return super.hashCode();
    }

    public boolean isLight() {
        return mIsLight;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsLight(boolean isLight) {
        this.mIsLight = isLight;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }

    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * 周更周期里的条目
     */
    public static class WeekUpdateItem implements Serializable {
        public static final long serialVersionUID = -4475677071049861333L;
        @SerializedName("is_selected")
        public               boolean isSelected;
        @SerializedName("resources_id")
        public String resourcesId;
        @SerializedName("name")
        public String name;
    }
}
