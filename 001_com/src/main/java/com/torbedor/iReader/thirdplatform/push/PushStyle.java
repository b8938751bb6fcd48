/*
 * Parses a push notification's style from a style string and a JSON object. The colors are kept as
 * strings and turned into ints by the getters with Color.parseColor. Each entry of the "info"
 * array becomes a StyleInfo in mStyles.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

public class PushStyle implements Serializable {
    /**
     * Starts as "4", the same value onParser falls back to, so a new instance and one parsed with
     * an empty style agree.
     */
    public String mPushStyle = String.valueOf(PushStyle.STYLE_TYPE_BIG_PIC_BUTTON);
    public String mTitleColor;//标题颜色
    public String mContentColor;//内容颜色
    public String mBgColor;// 背景颜色
    public List<StyleInfo> mStyles; // 样式信息

    public static final int STYLE_TYPE_DEFAULT = 0;
    public static final int STYLE_TYPE_SMALL_PIC = 1;
    public static final int STYLE_TYPE_BIG_PIC = 2;
    public static final int STYLE_TYPE_SMALL_PIC_BUTTON = 3;
    public static final int STYLE_TYPE_BIG_PIC_BUTTON = 4;
    public static final int STYLE_BIGPIC_INDEX = 0;
    public static final int STYLE_SMALLPIC_INDEX = 1;
    public static final int STYLE_ONE = 4;
    public static final int STYLE_TWO = 5;


    public void onParser(String pushStyle, JSONObject pushData) {
        mPushStyle = pushStyle;
        if (TextUtils.isEmpty(pushStyle)) {
            mPushStyle = String.valueOf(STYLE_TYPE_BIG_PIC_BUTTON);
        }
        if (pushData == null) {
            return;
        }
        // Missing keys give empty strings, which the color getters and hasStyleColor treat as
        // unset.
        mTitleColor = pushData.optString("tfc", "");
        mContentColor = pushData.optString("cfc", "");
        mBgColor = pushData.optString("bc", "");
        JSONArray jsonArray = pushData.optJSONArray("info");
        // mStyles is replaced only when the array has entries; otherwise the earlier list, or
        // null, stays.
        if (jsonArray != null && jsonArray.length() > 0) {
            mStyles = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                StyleInfo styleInfo = null;
                // An entry that is not an object or lacks an int "index" or "type" throws and is
                // skipped, and later entries still load. Example:
                // [{"index":0,"type":1},{"type":2}] yields one StyleInfo.
                try {
                    styleInfo = new StyleInfo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    styleInfo.index = jsonObject.getInt("index");
                    styleInfo.type = jsonObject.getInt("type");
                    styleInfo.skipUrl = jsonObject.optString("skipUrl");
                    styleInfo.bgColor = jsonObject.optString("bc");
                    styleInfo.contentColor = jsonObject.optString("cfc");
                    styleInfo.titleColor = jsonObject.optString("tfc");
                    styleInfo.imgUrl = jsonObject.optString("img");
                    styleInfo.leftButtonText = jsonObject.optString("leftButtonText");
                    styleInfo.leftButtonLink = jsonObject.optString("leftButtonLink");
                    styleInfo.rightButtonText = jsonObject.optString("rightButtonText");
                    styleInfo.rightButtonLink = jsonObject.optString("rightButtonLink");
                    mStyles.add(styleInfo);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * An empty string gives 0; any other value goes to Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse, such as malformed hex.
     */
    public int getBackgroundColor() {
        return StringUtil.isEmpty(mBgColor) ? 0 : Color.parseColor(mBgColor);
    }

    public int getContentColor() {
        return StringUtil.isEmpty(mContentColor) ? 0 : Color.parseColor(mContentColor);
    }

    public int getTitleColor() {
        return StringUtil.isEmpty(mTitleColor) ? 0 : Color.parseColor(mTitleColor);
    }

    /**
     * True only when the style string is exactly "5"; for example, "05" gives false. STYLE_ONE
     * shares 4 with STYLE_TYPE_BIG_PIC_BUTTON.
     */
    public boolean hasCustom() {
        return !StringUtil.isEmpty(mPushStyle) && mPushStyle.equals(String.valueOf(STYLE_TWO));
    }

    /**
     * Requires all three colors, so a style with only a background color reports false.
     */
    public boolean hasStyleColor() {
        return !StringUtil.isEmpty(mTitleColor) && !StringUtil.isEmpty(mContentColor) && !StringUtil.isEmpty(mBgColor);
    }

    /**
     * index and type must be present to build an entry; every other field is an empty string when
     * its key is absent.
     */
    public static class StyleInfo {
        public int index;
        public int type;
        public String skipUrl;
        public String bgColor;
        public String titleColor;
        public String contentColor;
        public String imgUrl;
        public String leftButtonText;
        public String leftButtonLink;
        public String rightButtonText;
        public String rightButtonLink;
    }

}
