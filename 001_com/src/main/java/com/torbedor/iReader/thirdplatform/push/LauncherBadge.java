/*
 * Keeps the launcher icon badge count and the badge's attached push data in SPHelperTemp
 * preferences under the keys below, and tells the launcher each new count by broadcast. One lazily
 * built instance is shared, and its methods lock on that instance, so a read-modify-write such as
 * addBadgeNum runs as a whole, including when decrementOrClear calls it. When the general config's
 * mEnableNotificationNum is off, broadcasts and preference writes are skipped, while reads still
 * return whatever is stored.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LauncherBadge {
    /**
     * Preference keys: the count is read with a default of 0, the badge data and push id with a
     * default of null.
     */
    public static final String BADGE_NUM_KEY = "push_badge_num";
    public static final String BADGE_DATA_KEY = "push_badge_data";
    public static final String PUSH_ID_DATA_KEY = "push_id_data";
    public static final int NOTIFICATION_ID = 63029;

    public static LauncherBadge instance;

    /**
     * The instance is created lazily; the class lock is taken only while it is still null, and the
     * second check stops two racing callers from both creating one.
     */
    public static LauncherBadge getInstance() {
        if (instance == null) {
            synchronized (LauncherBadge.class) {
                if (instance == null) {
                    instance = new LauncherBadge();
                }
            }
        }
        return instance;

    }

    /**
     * Adds num (negative to subtract) to the stored count, broadcasts the new total and stores it.
     * The count is not clamped, so subtracting from 0 gives -1. Read and write happen under one
     * lock, so concurrent adds are applied one after another.
     */
    public synchronized int addBadgeNum(int num) {
        // Example: stored 2 and num 1 broadcasts 3, stores 3 and returns 3. When the config flag
        // is off, the broadcast and the write are both skipped, so the return value moves but the
        // stored count does not.
        num = getBadgeNum() + num;
        sendBadgeBroadcast(APP.getAppContext(), num);
        setBadgeNum(num);
        return num;
    }

    /**
     * Resets the count to 0, drops the data and broadcasts 0; each step is subject to the config
     * flag.
     */
    public synchronized void clearAllBadges() {
        resetBadgeNum();
        clearBadgeData();
        sendBadgeBroadcast(APP.getAppContext(), 0);
    }

    /**
     * Clears only once per install: the flag is persisted after the clear, so later calls just
     * log. The flag is written even when the config flag made clearAllBadges change nothing.
     */
    public void clearBadgeWhenFirstUpdate() {
        boolean hasClear = SPHelperTemp.getInstance().getBoolean("key_has_clear_red_dot_for_7_21", false);
        LOG.d("badge2", "hasClear : " + hasClear);
        if (!hasClear) {
            LOG.d("badge2", "clearBadgeWhenFirstUpdate clearAllPushData，clear previous badge");
            clearAllBadges();
            SPHelperTemp.getInstance().setBoolean("key_has_clear_red_dot_for_7_21", true);
        }
    }

    public synchronized void clearBadgeData() {
        setBadgeData(null);
    }

    public synchronized void resetBadgeNum() {
        setBadgeNum(0);
    }

    /**
     * Unlike clearAllBadges, this keeps the stored badge data.
     */
    public void clearBadgeNotification() {
        resetBadgeNum();
        sendBadgeBroadcast(APP.getAppContext(), 0);
    }

    public synchronized String getBadgeData() {
        return SPHelperTemp.getInstance().getString(BADGE_DATA_KEY, null);
    }

    public synchronized int getBadgeNum() {
        return SPHelperTemp.getInstance().getInt(BADGE_NUM_KEY, 0);
    }

    public synchronized String getPushId() {
        return SPHelperTemp.getInstance().getString(PUSH_ID_DATA_KEY, null);
    }

    public synchronized void sendBadgeBroadcast(Context context, int badgeNum) { //发送广播通知桌面刷新角标数

        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum) {
            LOG.d("badge2", "handleBadge notifi not allow, so return");
            return;
        }
        LOG.d("badge2", "handleBadge num: " + badgeNum);
        // The extras name this package, WelcomeActivity as the component and the count, which a
        // launcher that handles the action can apply to that icon.
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", APP.getAppContext().getPackageName());
        intent.putExtra("className", WelcomeActivity.class.getName());
        intent.putExtra("notificationNum", badgeNum);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.addFlags(0x01000000);
        }
        APP.getAppContext().sendBroadcast(intent);
    }

    /**
     * addBadgeNum has already broadcast the new total; it is sent again here and the data then
     * replaces any earlier value. This method is not synchronized, so another thread can change
     * the count between the increment and the data write.
     */
    public void addBadgeWithData(String data) {
        int badgeNum = addBadgeNum(1);

        sendBadgeBroadcast(APP.getAppContext(), badgeNum);
        setBadgeData(data);
    }

    public synchronized void setBadgeData(String badgeData) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum) {
            return;
        }

        SPHelperTemp.getInstance().setString(BADGE_DATA_KEY, badgeData);
    }

    public final synchronized void setBadgeNum(int badgeNum) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum) {

            return;
        }

        SPHelperTemp.getInstance().setInt(BADGE_NUM_KEY, badgeNum);
    }

    public synchronized void setPushId(String pushId) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum) {

            return;
        }
        SPHelperTemp.getInstance().setString(PUSH_ID_DATA_KEY, pushId);
    }

    /**
     * Subtracts one while the count is positive; otherwise clears the count.
     */
    public synchronized void decrementOrClear() {
        // Java locks are reentrant, so calling the other synchronized methods here does not block.
        // Example: count 3 becomes 2 and 2 is broadcast; count -1 is reset to 0 and 0 is
        // broadcast.
        if (getBadgeNum() > 0) {
            addBadgeNum(-1);
        } else {
            clearBadgeNotification();
        }
    }

    public int incrementBadgeNum() {
        return addBadgeNum(1);
    }

    /**
     * A null value and an empty string both count as no data.
     */
    public boolean hasBadgeData() {
        return !TextUtils.isEmpty(getBadgeData());
    }


    /**
     * Lint restricts ints annotated with BadgeRefreshType to these four constants; SOURCE
     * retention keeps the annotation out of the class file.
     */
    @IntDef({REFRESH_TYPE_NONE, REFRESH_TYPE_ADD, REFRESH_TYPE_SET, REFRESH_TYPE_RESET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeRefreshType {
    }

    public static final int REFRESH_TYPE_NONE = 0;
    public static final int REFRESH_TYPE_ADD = 1;
    public static final int REFRESH_TYPE_SET = 2;
    public static final int REFRESH_TYPE_RESET = 3;

}
