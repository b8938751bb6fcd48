/*
 * Wraps a VipInfo holder in a store item bean. VipInfo only stores what its setters are given:
 * expiry and renew times stay unparsed strings, and remaining days and level are ints.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StoreVipItem extends BaseStoreItemBean {

    public VipInfo mVipInfo;

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    public void setVipInfo(VipInfo mVipInfo) {
        this.mVipInfo = mVipInfo;
    }

    /**
     * vip信息
     */
    public static class VipInfo {

        /**
         * None of these fields is checked or derived here. For example, the remaining days are not
         * computed from mExpireAt, so the two agree only if whoever sets them keeps them in step.
         */
        public boolean mIsRenewEnable;
        public String  mExpireAt;
        public String  mRenewTime;
        public int     mRemaningDays;
        public int     mLevel;

        public String getExpireAt() {
            return mExpireAt;
        }

        public int getLevel() {
            return mLevel;
        }

        public int getRemaningDays() {
            return mRemaningDays;
        }

        public String getRenewTime() {
            return mRenewTime;
        }

        public boolean isRenewEnable() {
            return mIsRenewEnable;
        }

        public void setExpireAt(String expireAt) {
            this.mExpireAt = expireAt;
        }

        public void setIsRenewEnable(boolean enable) {
            this.mIsRenewEnable = enable;
        }

        public void setLevel(int level) {
            this.mLevel = level;
        }

        public void setRemaningDays(int remaningDays) {
            this.mRemaningDays = remaningDays;
        }

        public void setRenewTime(String renewTime) {
            this.mRenewTime = renewTime;
        }

    }

}
