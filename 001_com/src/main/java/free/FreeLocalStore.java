/*
 * Keeps free-mode flags and timestamps on the device. The mode values, the free-ad flag and the
 * fourth-tab name live in the shared preferences file and are cached in volatile fields, where -1
 * or an empty string means not yet loaded. Each getter reads the file once, and each setter
 * updates the field, then writes with apply(). Dialog times and reward time go through SPHelper
 * under keys suffixed with the current user name, so each account keeps its own values. Read
 * failures fall back to defaults instead of throwing.
 */
package free;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

public class FreeLocalStore {

    public static final String logTag = "LocalFether_tag";
    public volatile int freeMode = -1;
    public volatile int currentFreeMode = -1;
    public volatile String expireDate;

    public boolean isNoFreeMode() {
        // With the default mode 2, both this and isFreeModeActive return false.
        return getCurrentFreeMode() == FreeInfo.FREE_STATUS_NONE;
    }

    public boolean isFreeModeActive() {
        return getCurrentFreeMode() == FreeInfo.FREE_STATUS_FREE;
    }

    public int getCurrentFreeMode() {
        // Loaded once, so a later change to the file made without setCurrentFreeMode is not seen.
        // A missing key or any failure gives 2, the market mode.
        if (currentFreeMode == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(
                        "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                currentFreeMode = sp.getInt("current_free_mode", 2);
            } catch (Throwable e) {
                currentFreeMode = 2;
            }
        }
        return currentFreeMode;
    }

    public void clearRewardTime() {
        freeAdRewardTime = 0;
        // Writes 0 for the current user and resets the cache, so getRewardTime rereads storage on
        // the next call.
        SPHelper.getInstance().setLong("free_ad_reward_time" + Account.getInstance().getUserName(),
                freeAdRewardTime);
    }

    /**
     * 获取 退出免费模式弹窗 时间
     *
     * @return
     */
    public int getExitDialogTime() {
        // Returns 0 when saveExitDialogTime has never run for this user, and otherwise the saved
        // time in seconds.
        return SPHelper.getInstance().getInt("exit_dialog_time" + Account.getInstance().getUserName(), 0);
    }


    public String getFreeAdDialogUrl() {
        return SPHelper.getInstance().getString("free_ad_dialog_url", "");
    }

    public String getExpireDate() {
        return SPHelper.getInstance().getString("expire_date_free_mode", "");
    }

    public String getFreeAdUrl() {
        return SPHelper.getInstance().getString("free_ad_url", "");
    }

    public volatile int freeAd = -1;

    /**
     * Returns the raw stored int, which is 0 when missing or on failure, not a boolean.
     */
    public int isFreeAd() {
        if (freeAd == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(
                        "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                freeAd = sp.getInt("free_ad", 0);
                LOG.D(logTag, "isFreeAd isFreeAd : " + freeAd);
            } catch (Throwable e) {
                LOG.D(logTag, "isFreeAd type : " + e.getMessage());
                LOG.D(logTag, "isFreeAd type : " + 0);
                freeAd = 0;
            }
        }
        return freeAd;
    }

    /**
     * 获取 免费模式 推介弹窗 时间
     *
     * @return
     */
    public int getRecommendDialogTime() {
        return SPHelper.getInstance().getInt("recommend_dialog_time" + Account.getInstance().getUserName(), 0);
    }

    /**
     * 保存 退出免费模式弹窗 时间
     */
    public void saveExitDialogTime() {
        SPHelper.getInstance().setInt("exit_dialog_time" + Account.getInstance().getUserName(), (int) Util.currentTimeSecond());
    }

    public void setFreeAdDialogUrl(String dialogUrl) {
        SPHelper.getInstance().setString("free_ad_dialog_url", dialogUrl);
    }

    public void setExpireDate(String expireDate) {
        SPHelper.getInstance().setString("expire_date_free_mode", expireDate);
    }

    /**
     * Writes its own key in the preferences file, separate from the expire_date_free_mode key that
     * setExpireDate and getExpireDate use through SPHelper.
     */
    public void setExpireDateStr(String expireDateStr) {
        try {
            SharedPreferences.Editor e = IreaderApplication.getInstance().getSharedPreferences(
                    "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode()).edit();
            e.putString("expire_date_free_mode_str", expireDateStr);
            e.apply();
        } catch (Throwable e) {

        }
    }

    /**
     * 保存 免费模式推荐弹窗 时间
     */
    public void saveRecommendDialogTime() {
        // Seconds, as with saveExitDialogTime, stored as an int.
        SPHelper.getInstance().setInt("recommend_dialog_time" + Account.getInstance().getUserName(), (int) (System.currentTimeMillis()/1000));
    }

    public void setFreeAdUrl(String freeAdUrl) {
        SPHelper.getInstance().setString("free_ad_url", freeAdUrl);
    }

    public void setFreeAd(int free) {
        freeAd = free;
        try {
            LOG.D(logTag, "saveFreeAd type : " + free);
            SharedPreferences.Editor e = IreaderApplication.getInstance().getSharedPreferences(
                    "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode()).edit();
            e.putInt("free_ad", free);
            e.apply();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public int getFreeMode() {
        if (freeMode == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(
                        "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                freeMode = sp.getInt("free_mode", 2);
            } catch (Throwable e) {
                LOG.E("LocalFether", "getMode is Error");
                freeMode = 2;
            }
        }
        return freeMode;
    }

    public volatile long freeAdRewardTime = 0;

    public long getRewardTime() {
        // Only positive values are cached, so while the stored time is 0, each call reads SPHelper
        // again.
        if (freeAdRewardTime > 0) {
            return freeAdRewardTime;
        }
        freeAdRewardTime = SPHelper.getInstance().getLong("free_ad_reward_time" + Account.getInstance().getUserName(), 0);
        return freeAdRewardTime;
    }

    public void addRewardTime(int day) {
        long rewardTime = getRewardTime();
        // With no reward stored, the extension starts from core's current timestamp instead of
        // from zero.
        if (rewardTime == 0) {
            rewardTime = getCurrentTimeStamp();
        }
        rewardTime = rewardTime + day * 1000;
        freeAdRewardTime = rewardTime;
        SPHelper.getInstance().setLong("free_ad_reward_time" + Account.getInstance().getUserName(), rewardTime);
    }

    public final long getCurrentTimeStamp() {
        return core.getTimeStamp();
    }

    /**
     * free_mode and current_free_mode are separate keys with separate caches, and setting one
     * leaves the other unchanged.
     */
    public void setFreeMode(int status) {
        freeMode = status;
        try {
            SharedPreferences.Editor e = IreaderApplication.getInstance().getSharedPreferences(
                    "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode()).edit();
            e.putInt("free_mode", freeMode);
            e.apply();
        } catch (Throwable e) {

        }

    }

    public void setCurrentFreeMode(int status) {
        currentFreeMode = status;
        try {
            SharedPreferences.Editor e = IreaderApplication.getInstance().getSharedPreferences(
                    "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode()).edit();
            e.putInt("current_free_mode", currentFreeMode);
            e.apply();
        } catch (Throwable e) {

        }


    }

    public volatile String fourthTab;

    public String getFourthTab() {
        // An empty cached value triggers a reload on each call; a missing key or a failure gives
        // listen.
        if (StringUtil.isEmpty(fourthTab)) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(
                        "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                fourthTab = sp.getString("fee_tab_fourth", "listen");
            } catch (Throwable e) {
                LOG.E("LocalFether", "getMode is Error");
                fourthTab = "listen";
            }
        }
        return fourthTab;
    }

    /**
     * Setting an empty string persists it, and getFourthTab then reads that empty string back on
     * every call.
     */
    public void setFourthTab(String fourthTab) {
        this.fourthTab = fourthTab;
        try {
            SharedPreferences.Editor e = IreaderApplication.getInstance().getSharedPreferences(
                    "com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode()).edit();
            e.putString("fee_tab_fourth", this.fourthTab);
            e.apply();
        } catch (Throwable ignored) {

        }
    }

}
