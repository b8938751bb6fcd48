/*
 * Keeps a per-user unread message count and its fetch time in SPHelperTemp, and pushes a badge
 * number onto the launcher icon. Each storage key is a fixed prefix plus the user name read from
 * SPHelper. setBadgeNum clamps the count and picks one broadcast format from Build.MANUFACTURER.
 * Every format names the launcher activity through getLauncherClassName. clearIconBadge and
 * setHtcBadge each store a boolean flag in SPHelper, so they send broadcasts only until that flag
 * is set.
 */
package hd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.read.ui.activity.WelcomeActivity;

/**
 * 桌面图标角标及消息数管理
 */
public class BadgeManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    public static BadgeManager instance = null;

    /**
     * 消息设置--->消息数
     */
    public static final String PREF_MSG_NUM = "MsgCenter_MsgNum";

    /**
     * 消息设置--->消息数获取时间
     */
    public static final String PREF_MSG_NUM_TIME = "MsgCenter_MsgNumTime";

    public boolean enabled;

    /**
     * Checks for null outside the lock for the common path, then again inside the class lock, so
     * two threads racing on the first call create only one instance.
     */
    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置消息数[键值按用户名区分]
     */
    public synchronized void setMsgNum(int msgNum) {
        // The key is PREF_MSG_NUM plus the user name, so user "abc" stores under
        // MsgCenter_MsgNumabc. With an empty name nothing is written and the value is dropped.
        String userName = SPHelper.getInstance().getString("UserName", "");

        if (!TextUtils.isEmpty(userName)) {
            SPHelperTemp.getInstance().setInt(PREF_MSG_NUM + userName,
                    msgNum);
        }

    }

    /**
     * 获得消息数[键值按用户名区分]
     */
    public synchronized int getMsgNum() {
        // Returns 0 both when no user name is stored and when that user has no saved count.
        int result = 0;
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            result = SPHelperTemp.getInstance().getInt(PREF_MSG_NUM
                    + userName, 0);
        }


        return result;
    }

    /**
     * 设置消息数获取时间[键值按用户名区分]
     */
    public synchronized void setMsgNumTime(long msgNumTime) {
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            SPHelperTemp.getInstance().setLong(PREF_MSG_NUM_TIME + userName,
                    msgNumTime);
        }

    }

    /**
     * 获得消息数获取时间[键值按用户名区分]
     */
    public synchronized long getMsgNumTime() {
        // 0 means either no user name or no recorded fetch time, because both cases return the
        // same value.
        long result = 0;
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            result = SPHelperTemp.getInstance().getLong(
                    PREF_MSG_NUM_TIME + userName, 0);
        }

        return result;
    }

    /**
     * 获取启动Activity的类名
     *
     * @param context 上下文
     * @return 启动Activity的类名
     */
    public static String getLauncherClassName(Context context) {
        // Ignores the context and returns WelcomeActivity's class name. Each badge broadcast below
        // uses it as the component to mark.
        return WelcomeActivity.class.getName();
    }

    /**
     * 清除桌面图标上的消息数，只执行一次
     */
    public void clearIconBadge(Context context) {
        // Once the iconnumcleared flag is stored, every later call returns here without
        // broadcasting.
        if (SPHelper.getInstance().getBoolean("iconnumcleared", false)) {
            return;
        }

        setBadgeNum(context, 0);

        // The flag is set after setBadgeNum runs, so it is stored even on a device that matches
        // none of the manufacturer branches and received no broadcast.
        SPHelper.getInstance().setBoolean("iconnumcleared", true);
    }

    /**
     * Clamps num into 0..99, so -3 becomes 0 and 150 becomes 99, then sends at most one
     * manufacturer-specific broadcast. A device matching none of the four branches gets nothing.
     */
    public void setBadgeNum(Context context, int num) {
        if (num < 0) {
            num = 0;
        }

        if (num > 99) {
            num = 99;
        }

        // The first two checks compare the whole manufacturer string ignoring case. The last two
        // only require the lowercased string to contain a substring.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            setXiaomiBadge(context, num);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            setSamsungBadge(context, num);
        } else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
            setSonyBadge(context, num);
        } else if (Build.MANUFACTURER.toLowerCase().contains("htc")) {
            setHtcBadge(context, num);
        }

    }

    private void setXiaomiBadge(Context context, int num) {
        Intent localIntent = new Intent(
                "android.intent.action.APPLICATION_MESSAGE_UPDATE");
        // The component extra carries the class name from getLauncherClassName, and the count goes
        // in as an int extra.
        localIntent.putExtra("android.intent.extra.update_application_component_name", getLauncherClassName(context));
        localIntent.putExtra(
                "android.intent.extra.update_application_message_text", num);
        context.sendBroadcast(localIntent);

    }

    private void setSamsungBadge(Context context, int num) {

        Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        localIntent.putExtra("badge_count_package_name", context.getPackageName());
        localIntent.putExtra("badge_count_class_name", getLauncherClassName(context));

        localIntent.putExtra("badge_count", num);
        context.sendBroadcast(localIntent);

    }

    /**
     * Broadcasts a custom action with message under the url extra. A null context returns without
     * sending anything.
     */
    public void notifyPullMsgCenter(Context context, String message) {
        if (context == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction("com.torbedor.readFree_pull_msgcenter_num");
        i.putExtra("url", message);//当前跳转链接
        context.sendBroadcast(i);
    }

    private void setSonyBadge(Context context, int num) {
        Intent badgeIntent = new Intent();
        // Only a count of 0 sets SHOW_MESSAGE to false, which asks for the badge to be hidden.
        boolean isShowBadge = num == 0 ? false : true;
        badgeIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShowBadge);//是否显示
        badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", num);//数字
        badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", getLauncherClassName(context));//activity名称

        badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(badgeIntent);
    }

    private void setHtcBadge(Context context, int num) {
        // num is ignored here. The first call sends both broadcasts with count 0, and once
        // htcnumcleared is set every later call returns at once.
        if (SPHelper.getInstance().getBoolean("htcnumcleared", false)) {
            return;
        }

        // The flag is written before the broadcasts go out, so an exception while sending still
        // leaves it set.
        SPHelper.getInstance().setBoolean("htcnumcleared", true);

        Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("count", 0);
        context.sendBroadcast(intent);

        intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        ComponentName localComponentName = new ComponentName(
                context.getPackageName(), getLauncherClassName(context));
        // flattenToShortString gives the compact package/class string form of the component.
        intent.putExtra("com.htc.launcher.extra.COMPONENT",
                localComponentName.flattenToShortString());
        intent.putExtra("com.htc.launcher.extra.COUNT", 0);
        context.sendBroadcast(intent);

    }
}
