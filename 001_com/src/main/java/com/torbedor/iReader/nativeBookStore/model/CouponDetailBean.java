/*
 * Wraps a list of CouponBean under the field name coupon_details. @Keep stops shrinking from
 * renaming it.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CouponDetailBean implements Serializable {
    public static final long serialVersionUID = -157009430907624330L;

    public List<CouponBean> coupon_details;

}
