/*
 * Carries the result of a fee check and works out from it whether content is free, whether the
 * user must recharge, and what price applies. isNeedRecharge and getLessBalance both call isFree
 * first, and getRealPrice applies the first voucher's discount. A null fee_info means nothing to
 * pay in each of these values. The three coupon getters read only the first entry of voucher_list
 * and return an empty string when the list is null or empty.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.read.kt.delayunlock.bean.DelayInfo;
import com.torbedor.read.kt.subscribe.model.VipInfoInRead;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

@Keep
public class FeeResultBean {
    
    @IntDef({BUTTON_SHOW_TYPE_OTHER, BUTTON_SHOW_TYPE_UNLIMITED_AD_UNLOCK, BUTTON_SHOW_TYPE_AD_UNLOCK, BUTTON_SHOW_TYPE_AD_UNLOCK_ES, BUTTON_SHOW_TYPE_GIFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonShowTypes{}
    
    public static final int BUTTON_SHOW_TYPE_OTHER = 0x0;
    public static final int BUTTON_SHOW_TYPE_UNLIMITED_AD_UNLOCK = 0x1;
    public static final int BUTTON_SHOW_TYPE_AD_UNLOCK = 0x2;
    public static final int BUTTON_SHOW_TYPE_AD_UNLOCK_ES = 0x3;
    public static final int BUTTON_SHOW_TYPE_GIFT = 0x4;
    
    public FeeInfoBean fee_info;
    public DownloadBookBean download_info;
    public ArrayList<CouponBean> voucher_list;
    public float max_recharge_discount;
    public boolean is_download;
    @SerializedName("vip_info")
    public VipInfoInRead vipInfo;
    /**
     * Starts as BUTTON_SHOW_TYPE_GIFT and stays that way unless another value is assigned.
     */
    @ButtonShowTypes
    public int button_show = BUTTON_SHOW_TYPE_GIFT;
    @SerializedName("delay_info")
    public DelayInfo delayInfo;

    public String getCouponName() {
        if (voucher_list != null && voucher_list.size() > 0) {
            return voucher_list.get(0).voucherName;
        }
        return "";
    }
    
    public String getCouponKey() {
        if (voucher_list != null && voucher_list.size() > 0) {
            return voucher_list.get(0).key;
        }
        return "";
    }

    public String getCouponText() {
        if (voucher_list != null && voucher_list.size() > 0) {
            return voucher_list.get(0).getDiscountText();
        }
        return "";
    }

    public boolean isFree() {
        // Free in three cases: the content is already downloaded; APP.vain() is false and the
        // price is zero or less; or APP.vain() is true and the VIP status is 1. The price case
        // needs fee_info and the VIP case needs vipInfo.
        return is_download || (fee_info != null && fee_info.price <= 0 && !APP.vain()) || (APP.vain() && vipInfo != null && vipInfo.getVipStatus() == 1);
    }
    
    public boolean isNeedRecharge() {
        if (fee_info == null) return false;

        if (isFree()) {
            return false;
        }
        
        if (fee_info.is_vouchers_allowed) {
            // Vouchers count toward the balance only when the fee info allows them.
            return getRealPrice() > fee_info.coin_balance + fee_info.vouchers_balance;
        }
        return getRealPrice() > fee_info.coin_balance;
    }

    public int getRealPrice() {
        if(fee_info == null) {
            return 0;
        }
        
        if (voucher_list != null && voucher_list.size() > 0) {
            float discount = voucher_list.get(0).discount;
            int i = (int) (fee_info.price * discount);
            // Rounds the discounted price down to a multiple of 6. For example, price 100 at
            // discount 0.8 gives 80, and 80 - 80 % 6 = 78.
            return i - i % 6;
        }
        return fee_info.price;
    }
    
    public int getLessBalance(){
        if (isNeedRecharge()){
            if (fee_info.is_vouchers_allowed){
                return fee_info.price - (fee_info.coin_balance + fee_info.vouchers_balance);
            }
            return fee_info.price - fee_info.coin_balance;
        }
        return 0;
    } 
}
