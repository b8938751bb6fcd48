/*
 * Represents one coupon. It has status constants (unused, used, expired), limit-type constants
 * (book, category), a selection flag and a click position. It implements LoadMoreStatusBean
 * through mLoadStatus, and Comparable by discount. getDiscountText chooses between two discount
 * formats using a boolean resource.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.io.Serializable;
import java.text.DecimalFormat;

@Keep
public class CouponBean implements LoadMoreStatusBean, Comparable<CouponBean>, Serializable {
    public static final int TYPE_UNUSED = 0;
    public static final int TYPE_USED = 1;
    public static final int TYPE_EXPIRED = 2;

    public static final int LIMIT_TYPE_BOOK = 1;
    public static final int LIMIT_TYPE_CATEGORY = 2;


    public int grantType;
    public String expireTime;
    public String voucherName;
    public float discount;
    public String voucherDesc;
    public String userName;
    public String key;
    public int originId;
    public String origin;
    public String useTime;
    public String grantTime;
    public String voucherLimitValue;
    public int voucherLimitType;
    public int status;
    public boolean isSelected; //是否选中
    public int position; //点击的位置
    public int mLoadStatus = 2;

    /**
     * Spaces are removed from the label, and DecimalFormat "###" rounds to a whole number. For a
     * discount of 0.8, the resource-flag branch gives "8" and the other branch gives 100 × 0.2, so
     * "20", each followed by the label.
     */
    public String getDiscountText() {
        String fee_discount = APP.getString(R.string.fee_discount).replace(" ", "");
        DecimalFormat df = new DecimalFormat("###");
        if (APP.getResources().getBoolean(R.bool.is_china_discount)) {
            return df.format(discount * 10) + fee_discount;
        } else {
            return df.format(100 * (1 - discount)) + fee_discount;
        }
    }

    @Override
    public int getLoadStatus() {
        return mLoadStatus;
    }

    @Override
    public void setLoadStatus(int loadStatus) {
        mLoadStatus = loadStatus;
    }

    @Override
    public String toString() {
        // Prints only expireTime.
        return "CouponBean{" +
                "expireTime='" + expireTime + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull CouponBean o) {
        // Orders smaller discounts first. Equal discounts compare as 0 even when the coupons
        // differ in other fields.
        return discount == o.discount ? 0 : discount > o.discount ? 1 : -1;
    }
}
