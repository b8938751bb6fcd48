/*
 * A user's check-in state: whether today is signed, counts, today's date, per-day records, gift
 * books and ad visibility. parase builds an instance from JSON and computes mSignedCount from the
 * week records instead of reading a count field. It never sets mSignBookItemBeans, which stays
 * null until its setter is called.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignBean {

    /**
     * 是否已经签到
     */
    public boolean mIsSigned;
    /**
     * 已签到天数
     */
    public int mSignedCount;
    /**
     * 可抽奖次数
     */
    public int mDrawTimes;
    /**
     * 今天日期
     */
    public String mToday;
    /**
     * 重新签到次数
     */
    public int mResignTimes;
    /**
     * 签到日期信息集合
     */
    public List<SignItemBean> mItemBeans;

    /**
     * 签到赠送书籍返回参数
     */
    public List<SignBookItemBean> mSignBookItemBeans;

    /**
     * 广告信息，是否展示
     */
    public AdInfo mAdInfo;

    public boolean isSigned() {
        return mIsSigned;
    }

    public void setIsSigned(boolean isSigned) {
        mIsSigned = isSigned;
    }

    public int getSignedCount() {
        return mSignedCount;
    }

    public void setSignedCount(int signedCount) {
        mSignedCount = signedCount;
    }

    public int getDrawTimes() {
        return mDrawTimes;
    }

    public void setDrawTimes(int drawTimes) {
        mDrawTimes = drawTimes;
    }

    public String getToday() {
        return mToday;
    }

    public void setToday(String today) {
        mToday = today;
    }

    public int getResignTimes() {
        return mResignTimes;
    }

    public void setResignTimes(int resignTimes) {
        mResignTimes = resignTimes;
    }

    public List<SignItemBean> getItemBeans() {
        return mItemBeans;
    }

    public void setItemBeans(List<SignItemBean> itemBeans) {
        mItemBeans = itemBeans;
    }


    public List<SignBookItemBean> getSignBookItemBeans() {
        return mSignBookItemBeans;
    }

    public void setSignBookItemBeans(List<SignBookItemBean> signBookItemBeans) {
        mSignBookItemBeans = signBookItemBeans;
    }

    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    /**
     * Missing scalar keys fall back to the opt defaults (false, 0, empty string). ad_info is
     * optional, and mAdInfo stays null without it. week_records must be present, since
     * optJSONArray returns null when it is absent and the length call then throws. States 1 and 4
     * count as signed, so states [1,0,4,2] give a count of 2. Every record is kept in order
     * whatever its state.
     */
    public static SignBean parase(JSONObject json) throws Exception {
        SignBean signBean = new SignBean();
        signBean.setIsSigned(json.optBoolean("is_signed"));
        signBean.setDrawTimes(json.optInt("draw_times"));
        signBean.setResignTimes(json.optInt("resign_times"));
        signBean.setToday(json.optString("today"));
        JSONObject adInfoObject = json.optJSONObject("ad_info");
        if (adInfoObject != null) {
            // is_show defaults to false when the ad_info object lacks it.
            AdInfo adInfo = new AdInfo(adInfoObject.optBoolean("is_show", false));
            signBean.setAdInfo(adInfo);
        }

        JSONArray jsonArray = json.optJSONArray("week_records");
        int signCount = 0;
        List<SignItemBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJsonObj = jsonArray.getJSONObject(i);
            SignItemBean itemBean = new SignItemBean();
            itemBean.setDate(itemJsonObj.optString("date"));
            itemBean.setState(itemJsonObj.optInt("state"));
            if (itemBean.getState() == 1 || itemBean.getState() == 4) {
                signCount += 1;
            }
            list.add(itemBean);
        }

        signBean.setSignedCount(signCount);
        signBean.setItemBeans(list);
        return signBean;
    }

    /**
     * One day of the week record: the displayed date string and a state code.
     */
    public static class SignItemBean {
        /**
         * 列表数据显示的日期
         */
        public String mDate;
        /**
         * 签到状态，1 和 4 计为已签到
         */
        public int mState;

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            mState = state;
        }
    }

}
