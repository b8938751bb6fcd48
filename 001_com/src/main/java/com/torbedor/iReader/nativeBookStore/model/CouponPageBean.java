/*
 * Pairs one page of CouponBean entries with its PageInfoBean. @Keep preserves these field names
 * during shrinking.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CouponPageBean implements Serializable {
    public static final long serialVersionUID = -2010840777493372912L;
    public PageInfoBean page;
    public List<CouponBean> data;
}
