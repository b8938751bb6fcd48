/*
 * Represents one row of a recharge history list. parse reads the receive time, the recharge and
 * gift type codes and the amount, and prefixes the amount with "+". It builds a two-part text for
 * CustomFontTextView: the amount in the custom font and the coin unit in the normal font. It also
 * derives a month category from the first seven characters of the time. TYPE_PINNED and
 * TYPE_NORMAL are the two values for mType.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChargeItemBean {
    public static final int TYPE_PINNED = 1;
    public static final int TYPE_NORMAL = 0;

    /**
     * Defaults to 0, which is TYPE_NORMAL. parse never sets it, so parsed rows stay normal unless
     * other code changes them.
     */
    public int mType;
    //金额
    public String mValue;
    //时间
    public String mDate;
    public int mTypeName;

    public List<CustomFontTextView.TextItem> mFontTexts;

    public int mGiftType;//礼包类型

    //显示的月份
    public String mCategory;

    public int getGiftType() {
        return mGiftType;
    }

    public void setGiftType(int giftType) {
        mGiftType = giftType;
    }

    public int getTypeName() {
        return mTypeName;
    }

    public void setTypeName(int typeName) {
        mTypeName = typeName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public List<CustomFontTextView.TextItem> getFontText() {
        return mFontTexts;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public static ChargeItemBean parse(JSONObject jsonObject) {
        ChargeItemBean itemBean = new ChargeItemBean();
        itemBean.setDate(jsonObject.optString("receive_time"));
        itemBean.setTypeName(jsonObject.optInt("recharging_type"));
        itemBean.setGiftType(jsonObject.optInt("gift_type"));
        // optString returns "" for a missing key, so a missing total_amount gives just "+".
        itemBean.setValue("+" + jsonObject.optString("total_amount"));
        itemBean.mFontTexts = new ArrayList<>();
        CustomFontTextView.TextItem valueFt = new CustomFontTextView.TextItem();
        valueFt.type = CustomFontTextView.FontType.CUSTOM_FONT;
        valueFt.text = itemBean.getValue();
        CustomFontTextView.TextItem unitFt = new CustomFontTextView.TextItem();
        unitFt.type = CustomFontTextView.FontType.NORMAL_FONT;
        unitFt.text = APP.getString(R.string.icoins);
        // The order matters for display: the amount part is added before the unit part.
        itemBean.mFontTexts.add(valueFt);
        itemBean.mFontTexts.add(unitFt);
        // optBoolean returns false for a missing key. This overwrites the field default of true,
        // so a parsed row without "display" is hidden by isDisplay.
        itemBean.setDisplay(jsonObject.optBoolean("display"));
        // For a time of the form "YYYY-MM-DD hh:mm:ss", this keeps "YYYY-MM". A time shorter than
        // seven characters, including a missing one that comes back as "", throws
        // StringIndexOutOfBoundsException, and this method does not catch it.
        itemBean.setCategory(itemBean.getDate().substring(0, 7));
        return itemBean;
    }

    public boolean isDisplay() {
        return mIsDisplay;
    }

    public void setDisplay(boolean display) {
        mIsDisplay = display;
    }

    /**
     * The initializer true applies only to beans not built by parse.
     */
    public boolean mIsDisplay = true;
}
