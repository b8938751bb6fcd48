/*
 * Holds a recharge list response: charge options, VIP cashier products, promotion timing, legacy
 * renewal items and a discount banner. The two index methods pick a position in items and read it
 * without a null check. RenewCoin.toChargeBean turns a legacy renewal entry into a ChargeBean.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.torbedor.read.kt.model.VipItem;
import com.torbedor.read.kt.subscribe.model.VipProductCashier;
import com.torbedor.read.kt.subscribe.model.VipProductCashierList;
import com.torbedor.read.kt.topup.model.MaxDiscountBanner;

import java.util.ArrayList;

import app.util2.StringUtil;

/**
 * 充值列表bean
 */
@Keep
public class RechargeListBean {
    public boolean is_recharge;
    public ArrayList<ChargeBean> items;
    public VipProductCashierList vip_product_cashier_list;


    public ActiveTime act_time;
    @Deprecated
    public VipItem vip_items;


    public ArrayList<RenewCoin> renewcoin_items;
    public MaxDiscountBanner maxDiscountBanner;

    /**
     * Returns the first item whose mDefaultSelected is 1, or 0 when there is none or the list is
     * empty. For flags [0,1,1] it returns 1.
     */
    public int getDefaultIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mDefaultSelected == 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first item, in list order, whose getTotalIconAndVoucher is strictly greater than
     * price, or the last index when none is. For totals [100,300,500], price 300 gives 2 and price
     * 600 also gives 2. An empty list gives 0.
     */
    public int getIndexGreaterThenPrice(int price) {
        if (items.size() < 1) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTotalIconAndVoucher() > price) {
                return i;
            }
        }
        return items.size() - 1;
    }

    @Deprecated
    public class RenewCoin {
        @SerializedName("googleplay_feeid")
        public String mFeeID;

        @SerializedName("currency")
        public String mCurrency;

        @SerializedName("currency_symbol")
        public CurrencySymbol mCurrencySymbol;

        @SerializedName("actual_amount")
        public String mAmount;

        @SerializedName("actual_amount_show")
        public String mAmoutShow;

        @SerializedName("actual_coin")
        public String mCoin;

        @SerializedName("id")
        public String mID;

        @SerializedName("actual_dolar")
        public double mDoloar;

        /**
         * 续费代金券金额
         */
        @SerializedName("all_gift_amount")
        public String mVoucher;

        /**
         * 整行内容
         */
        @SerializedName("content")
        public String mContent;

        /**
         * 续费礼物天数
         */
        @SerializedName("gift_days")
        public String mGiftDayNum;

        /**
         * 每日续费代金券金额
         */
        @SerializedName("everyday_gift_amount")
        public String mGiftVoucherPerDay;

        @SerializedName("order")
        public int mOrder;

        @SerializedName("is_recommend")
        public String mIsRecommend = "0";

        /**
         * Copies fields into a new ChargeBean with mRechargeType 1. mIsRecommend is parsed only
         * when it is numeric. A null or non-numeric mAmount, mCoin or mVoucher throws inside the
         * try, which stops the copying there and returns a partly filled bean instead of an
         * exception.
         */
        public ChargeBean toChargeBean() {
            ChargeBean cb = new ChargeBean();
            try {
                if (StringUtil.isNumeric(mIsRecommend)) {
                    cb.mIsRecommend = Integer.parseInt(mIsRecommend);
                }
                cb.mContent = mContent;
                cb.mRechargeType = 1;
                cb.mAmoutShow = mAmoutShow;
                cb.mAmount = Double.parseDouble(mAmount);
                cb.mCoin = Integer.parseInt(mCoin);
                cb.mCurrency = mCurrency;
                cb.mFeeID = mFeeID;
                cb.mID = mID;
                cb.mDoloar = mDoloar;

                cb.mVoucher = Integer.parseInt(mVoucher);
                cb.mGiftDayNum = mGiftDayNum;
                cb.mGiftVoucherPerDay = mGiftVoucherPerDay;
                if (mCurrencySymbol != null) {
                    cb.mCoinUnit = mCurrencySymbol.unit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cb;
        }

    }

    public class ActiveTime {
        public long count_down;
        public String act_start;
        public String act_end;
    }

    public class CurrencySymbol {
        public int order;
        public String unit;
    }

    /**
     * Returns the first cashier product, or null when the wrapper or its list is missing or empty.
     */
    public VipProductCashier getVipProductCashier() {
        if (vip_product_cashier_list != null && vip_product_cashier_list.getList() != null && vip_product_cashier_list.getList().size() > 0) {
            return vip_product_cashier_list.getList().get(0);
        }
        return null;
    }

}
