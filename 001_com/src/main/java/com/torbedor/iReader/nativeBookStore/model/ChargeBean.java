/*
 * Holds one recharge option for a cashier list. The annotated fields are mapped from server keys
 * through Gson's @SerializedName; the unannotated fields, such as gift length, coin unit, VIP item
 * and recharge type, are not tied to those keys. The coin total is the base coins plus the coins
 * of the first gift only. The voucher total starts from the display voucher count, adds a top-up
 * card bonus when the card applies, and adds the RechargeActivityManager activity amount whenever
 * that activity is open. getCanGetInfo turns these totals into a label built from string resources
 * through APP.getString, and getType reports 1 to CashierItemType consumers.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.VipItem;
import com.torbedor.read.kt.subscribe.model.CashierItemType;

import java.io.Serializable;
import java.util.ArrayList;

import android.text.Html;

import mg.RechargeActivityManager;

public class ChargeBean implements Serializable, CashierItemType {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class changes.
     * Changing the value makes instances serialized earlier fail to deserialize.
     */
    public static final long serialVersionUID = 3859440991325386301L;
    @SerializedName("currency")
    public String mCurrency;
    @SerializedName("fee_id")
    public String mFeeID;
    @SerializedName("gifts")
    public ArrayList<ChargeGift> mGifts;
    @SerializedName("amount")
    public double mAmount;
    @SerializedName("id")
    public String mID;
    @SerializedName("voucher")
    public int mVoucher;
    @SerializedName("dolar")
    public double mDoloar;
    @SerializedName("coin")
    public int mCoin;
    @SerializedName("corner")
    public String mCorner;
    @SerializedName("amount_show")
    public String mAmoutShow;
    @SerializedName("base_amount_show")
    public String mBaseAmoutShow;
    @SerializedName("is_recommend")
    public int mIsRecommend;
    @SerializedName("default_selected")
    public int mDefaultSelected;
    @SerializedName("corner_style")
    public String mCornerStyle;
    @SerializedName("corner_content")
    public String mCornerContent;
    @SerializedName("user_voucher_id")//优惠券id
    public int mUseVoucherId;
    @SerializedName("voucher_key")
    public String mVoucherKey; //优惠券key
    @SerializedName("user_voucher_price")
    public float mUseVoucherPrice;//优惠券代表的充值金额
    @SerializedName("voucher_price")
    public float mVoucherPrice;
    @SerializedName("display_voucher")
    public float mDisplayVoucher;
    @SerializedName("built_in_voucher_instance_id")
    public int mBuiltInVoucherInstanceID;//内置优惠券实例 ID
    @SerializedName("trade_price")
    public float mTradePrice; //实际支付金额
    @SerializedName("trade_price_currency")
    public String mTradePriceCurrency; //实际支付的货币类型

    @SerializedName("countDown")
    public int mCountDown;//倒计时长
    @SerializedName("countDownStatus")
    public int mCountDownStatus;
    @SerializedName("countDownKey")
    public String mCountDownKey;


    public String mGiftDayNum;//充值页礼包长度
    public String mGiftVoucherPerDay;//充值页礼包每天icoin数

    public String mCoinUnit;//金币单位

    public String mContent;
    public VipItem mVipItem;//Vip 数据

    public int mRechargeType;//充值类型
    /**
     * Set in the no-argument constructor from SystemClock.elapsedRealtime(), a clock counted from
     * boot rather than wall time. Because Gson uses an available no-argument constructor, a
     * deserialized bean records the moment it was created.
     */
    public long mTimeTemp;

    public ChargeBean() {
        mTimeTemp = SystemClock.elapsedRealtime();
    }

    /**
     * Only the first gift counts. For example, mCoin 500 with gifts of 50 and 30 coins gives 550.
     * A null or empty gift list gives mCoin alone.
     */
    public int getICoins() {
        int coin = mCoin;
        if (mGifts != null && mGifts.size() > 0) {
            coin = coin + mGifts.get(0).mCoin;
        }
        return coin;
    }

    /**
     * 获取显示的 voucher 数
     */

    public int getIVouchers() {
        // The float cast truncates toward zero, so a display value of 12.9 gives 12.
        return (int) mDisplayVoucher;
    }

    // 可获得的 icoin 和 vouchers
    public CharSequence getCanGetInfo(Boolean isHaveTopupCard) {
        // Builds "<label_total>: <coins> <icoins>" and appends " + <n> <voucher>" only when the
        // voucher total is above 0. isHaveTopupCard is a boxed Boolean, so passing null throws
        // NullPointerException when it is unboxed in getTotalIVouchers.
        String canGetInfo = APP.getString(R.string.label_total) + ": " + getICoins() + " " + APP.getString(R.string.icoins);
        int totalIconAndVoucher = getTotalIVouchers(isHaveTopupCard);
        if (totalIconAndVoucher > 0) {
            canGetInfo += " + " + totalIconAndVoucher + " " + APP.getString(R.string.voucher);
        }
        return canGetInfo;
    }

    // 当前充值项可获得的vouchers 总数
    private int getTotalIVouchers(Boolean isHaveTopupCard) {
        int totalIVouchers = getIVouchers();
        // The compound += narrows the float product to int by truncation. For example, a price of
        // 0.5 with 550 coins adds 275. The card bonus needs both the caller's flag and
        // canUserTopUpCard.
        if (isHaveTopupCard && canUserTopUpCard()) {
            totalIVouchers += mUseVoucherPrice * getICoins();// 充值卡
        }
        // The activity amount is added whenever the activity is open, whatever the card flag is.
        // Both branches return the same running total.
        if (RechargeActivityManager.RechargeStateHolder.isActivityOpen()) {
            totalIVouchers += RechargeActivityManager.RechargeStateHolder.getActivityAmount();
            return totalIVouchers;
        }
        return totalIVouchers;
    }

    // 当前充值项icoin和vouchers的总数 包括 充值礼包 充值卡
    public int getTotalIconAndVoucher() {
        // Always passes true, so the card bonus is included whenever canUserTopUpCard allows it.
        // For example, display vouchers 100, a price of 0.5 and 550 coins with no open activity
        // give 100 + 275 + 550 = 925.
        return getTotalIVouchers(true) + getICoins();
    }

    // 是否能使用当前充值额度对应的充值卡
    public boolean canUserTopUpCard() {
        // 带内置优惠券实例 (ID > 0) 的充值项不能使用充值卡
        return mUseVoucherPrice > 0 && mBuiltInVoucherInstanceID <= 0;
    }

    /**
     * Returns null when mUseVoucherPrice is not above 0. Otherwise the price times 100, truncated
     * (0.5 gives 50), and the card voucher count are formatted into the HTML string resource. This
     * check ignores mBuiltInVoucherInstanceID, so a built-in voucher gives a tip whose voucher
     * count is 0.
     */
    public CharSequence getTopUpCardCheckTip() {
        if (mUseVoucherPrice > 0) {
            return Html.fromHtml(String.format(APP.getString(R.string.use_top_up_card_tip_in_read),
                    (int) (mUseVoucherPrice * 100), getTopupCardIVouchers()));
        }
        return null;
    }

    public int getTopupCardIVouchers() {
        // Uses the same truncating product as getTotalIVouchers, so the two agree on the card
        // bonus. It is 0 whenever canUserTopUpCard is false.
        return canUserTopUpCard() ? (int) (mUseVoucherPrice * getICoins()) : 0;
    }

    public int getmCountDown() {
        return mCountDown;
    }

    public int getmCountDownStatus() {
        return mCountDownStatus;
    }

    public String getmCountDownKey() {
        return mCountDownKey;
    }

    /**
     * One gift attached to a recharge option. Within this class only mCoin of the first gift is
     * read, in getICoins.
     */
    public static class ChargeGift implements Serializable {
        public static final long serialVersionUID = 4384671708093135894L;
        @SerializedName("voucher")
        public int mVoucher;
        @SerializedName("coin")
        public int mCoin;
        @SerializedName("base_gift")
        public int mBaseGift;
        @SerializedName("name")
        public String mName;
    }

    @Override
    public String toString() {
        // Lists every field except mTimeTemp.
        return "ChargeBean{" +
                "mCurrency='" + mCurrency + '\'' +
                ", mFeeID='" + mFeeID + '\'' +
                ", mGifts=" + mGifts +
                ", mAmount=" + mAmount +
                ", mID='" + mID + '\'' +
                ", mVoucher=" + mVoucher +
                ", mDoloar=" + mDoloar +
                ", mCoin=" + mCoin +
                ", mCorner='" + mCorner + '\'' +
                ", mAmoutShow='" + mAmoutShow + '\'' +
                ", mBaseAmoutShow='" + mBaseAmoutShow + '\'' +
                ", mIsRecommend=" + mIsRecommend +
                ", mDefaultSelected=" + mDefaultSelected +
                ", mCornerStyle='" + mCornerStyle + '\'' +
                ", mCornerContent='" + mCornerContent + '\'' +
                ", mUseVoucherId=" + mUseVoucherId +
                ", mVoucherKey='" + mVoucherKey + '\'' +
                ", mUseVoucherPrice=" + mUseVoucherPrice +
                ", mVoucherPrice=" + mVoucherPrice +
                ", mDisplayVoucher=" + mDisplayVoucher +
                ", mBuiltInVoucherInstanceID=" + mBuiltInVoucherInstanceID +
                ", mTradePrice=" + mTradePrice +
                ", mTradePriceCurrency='" + mTradePriceCurrency + '\'' +
                ", mCountDown=" + mCountDown +
                ", mCountDownStatus=" + mCountDownStatus +
                ", mCountDownKey='" + mCountDownKey + '\'' +
                ", mRechargeType=" + mRechargeType +
                ", mGiftDayNum='" + mGiftDayNum + '\'' +
                ", mGiftVoucherPerDay='" + mGiftVoucherPerDay + '\'' +
                ", mCoinUnit='" + mCoinUnit + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mVipItem=" + mVipItem +
                '}';
    }

    /**
     * The constant 1 is what CashierItemType consumers receive for every charge option.
     */
    @Override
    public int getType() {
        return 1;
    }
}
