/*
 * Holds one voucher that parse builds from JSON by mapping server keys onto fields, and exposes
 * the values through plain accessors.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

public class VoucherItemBean {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DATE   = 1;
    public String mAvailableDate;
    public String mExpirationTime;
    public int    mUseStatus;
    public int    mGiftType;
    public long   mValue;
    /**
     * parse never sets mType, so it stays 0, which equals TYPE_NORMAL, until setType is called.
     */
    public int    mType;
    public int    mUseAmount;

    public static VoucherItemBean parse(JSONObject object) {
        VoucherItemBean bean = new VoucherItemBean();
        // Key names differ from field names: gift_date fills mAvailableDate and coupon fills
        // mValue. Missing string keys give empty strings, and missing int keys give 0.
        bean.setAvailableDate(object.optString("gift_date"));
        bean.setExpirationTime(object.optString("expiration_time"));
        bean.setUseStatus(object.optInt("use_status"));
        bean.setGiftType(object.optInt("gift_type"));
        // coupon is read with optInt and widened to long by setValue, so mValue never holds more
        // than an int can.
        bean.setValue(object.optInt("coupon"));
        bean.setUseAmount(object.optInt("use_amount"));
        return bean;
    }

    public String getAvailableDate() {
        return mAvailableDate;
    }

    public String getExpirationTime() {
        return mExpirationTime;
    }

    public int getGiftType() {
        return mGiftType;
    }

    public int getType() {
        return mType;
    }

    public int getUseAmount() {
        return mUseAmount;
    }

    public int getUseStatus() {
        return mUseStatus;
    }

    public long getValue() {
        return mValue;
    }

    public void setAvailableDate(String availableDate) {
        this.mAvailableDate = availableDate;
    }

    public void setExpirationTime(String expirationTime) {
        this.mExpirationTime = expirationTime;
    }

    public void setGiftType(int giftType) {
        this.mGiftType = giftType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUseAmount(int useAmount) {
        this.mUseAmount = useAmount;
    }

    public void setUseStatus(int useStatus) {
        this.mUseStatus = useStatus;
    }

    public void setValue(long value) {
        this.mValue = value;
    }

}
