/*
 * Holds a user's personal account data (coin and voucher amounts, two coupon-expiry values, level,
 * a binding flag, contact and profile strings, registration type, status, version id, creation
 * time and a VIP info object) as public mutable fields with plain getters and setters. The
 * accessors neither check nor convert values, so writing a field directly and calling its setter
 * have the same effect. Until set, int fields read 0, the boolean reads false and object fields
 * read null.
 */
package com.torbedor.iReader.persional.model;

import v7.VipUserInfo;

public class PersionalBean {

    public int mCoinAmount;
    public int mVouncherAmount;
    public int mRechargeVoucher;
    /**
     * Kept apart from mCouponExpire, with its own getter and setter. Nothing here copies one into
     * the other, so callers must set each one they read.
     */
    public int mRealCouponExpire;
    public int mLevel;
    //优惠券过期时间
    public int mCouponExpire;
    public boolean mHasBindings;
    public String mPhone;// 注册手机号
    public String mImageAvatar; // 头像
    public String mMail; // 邮箱
    public String mNick;// 昵称
    public int mRegType; //注册类型
    public String mStatus;// 状态
    public String mVersionId;
    /**
     * Still stored and returned by setVipInfo and getVipInfo. The annotation only adds a
     * compile-time warning for code that uses it.
     */
    @Deprecated
    public VipUserInfo mVipInfo;
    /**
     * Kept as the String the caller supplies and never parsed, so its format is set by whoever
     * fills the bean.
     */
    public String mCreateTime;

    public int getRealCouponExpire() {
        return mRealCouponExpire;
    }

    public void setRealCouponExpire(int realCouponExpire) {
        mRealCouponExpire = realCouponExpire;
    }

    public void setCoinAmount(int coinAmount) {
        mCoinAmount = coinAmount;
    }

    public void setVouncherAmount(int vouncherAmount) {
        mVouncherAmount = vouncherAmount;
    }

    public void setRechargeVoucher(int rechargeVoucher) {
        mRechargeVoucher = rechargeVoucher;
    }

    public void setCouponExpire(int couponExpire) {
        mCouponExpire = couponExpire;
    }

    public void setHasBindings(boolean hasBindings) {
        mHasBindings = hasBindings;
    }

    public void setImageAvatar(String imageAvatar) {
        mImageAvatar = imageAvatar;
    }

    public void setMail(String mail) {
        mMail = mail;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setRegType(int regType) {
        mRegType = regType;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setVersionId(String versionId) {
        mVersionId = versionId;
    }

    public void setVipInfo(VipUserInfo vipInfo) {
        this.mVipInfo = vipInfo;
    }

    public int getCoinAmount() {
        return mCoinAmount;
    }

    public int getVouncherAmount() {
        return mVouncherAmount;
    }

    public int getRechargeVoucher() {
        return mRechargeVoucher;
    }

    public int getCouponExpire() {
        return mCouponExpire;
    }

    public boolean isHasBindings() {
        return mHasBindings;
    }

    public String getImageAvatar() {
        return mImageAvatar;
    }

    public String getMail() {
        return mMail;
    }

    public String getNick() {
        return mNick;
    }

    public String getPhone() {
        return mPhone;
    }

    public int getRegType() {
        return mRegType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getVersionId() {
        return mVersionId;
    }

    public VipUserInfo getVipInfo() {
        return mVipInfo;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }
}
