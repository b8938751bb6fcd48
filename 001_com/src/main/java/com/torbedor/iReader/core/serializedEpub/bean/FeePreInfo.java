/*
 * Binds the payment popup reply, reusing FeeButton both for the button array and for the single
 * adInfo entry.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 支付弹窗的 info
 */

public class FeePreInfo {

    @JSONField(name = "amount")
    public String mAmount;
    @JSONField(name = "price")
    public String mPrice;
    @JSONField(name = "button")
    public FeeButton[] mFeeButtons;
    @JSONField(name = "card")
    public FeeCard mCard;
    @JSONField(name = "adInfo")
    public FeeButton mAdInfo;
    @JSONField(name = "total")
    public int mTotalBalance;

    /**
     * Has no JSONField name and starts as true, so it stays true unless something sets it.
     */
    public boolean mAutoBuySwitch = true;

    @JSONField(name = "IsNotShowAppReason")
    public String mIsNotShowAppReason;
}
