/*
 * Keeps app-wide settings in the GeneralSetting shared-preferences file and mirrors them in public
 * fields. load builds an instance and fills the fields from stored values or defaults, but it
 * forces a few fields to fixed values regardless of what is stored. Each setter updates its field
 * and writes the same value through the preferences opened in the constructor. A few setters also
 * notify other parts of the app: the skin loader, the task manager and the night theme manager.
 * save writes a subset of the fields to a stream, and reset and clear empty the file.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;

import jd.LanguageUtil;

/**
 * 保存用户设置
 */
public class Config_General {
    /**
     * The same name is used by the constructor and by load; ConfigMgr.exportSettings zips this
     * file as GeneralSetting.xml.
     */
    public static final String PREFS_NAME = "GeneralSetting";
    public int screenOrientation;                   // 阅读界面展示方向
    public boolean mEnableNight;                    // 夜间模式
    public boolean mEnableSoftOpenBookEffect;       // 打开书的动画效果
    public boolean reserved;

    public int recentListSortType;
    public int recentListFilterType;

    public int fileBrowserSortType;
    public int fileBrowserFilterType;

    public String backupPath;
    public String lastBrowseDir;

    public boolean drawRenderArea;                  // 是否显示排版区域
    public boolean drawMarginArea;                  // 是否显示边距区域
    public boolean drawSectArea;                    // 是否显示绘制区域
    public boolean drawLineArea;                    // 是否显示行区域
    public boolean disableShelfCover;               // 关闭书架封面显示
    public boolean disableCoverFlow;
    public boolean mDisableAnimation;               // 关闭动画
    public boolean shakeOpenBook;                   // 摇一摇打开书
    public boolean shakeSortBook;                   // 摇一摇排列书籍
    public int shakeSortMode;                       // 排列模式
    public boolean shakeSortFirst;                  // 排列图书总是排在前面
    public boolean disableOnlineCover;              // 是否禁止联网获取封面
    public boolean autoNightEnabled;                   // 自动夜间模式
    public boolean shakeOpenNoTip;
    public boolean shakeRecoverBook;                // 摇一摇恢复书籍
    public int restInterval;

    public int screenBrightnessStep;

    // 推送提醒
    public boolean noticeUpdate;
    public boolean mRecommendPushEnabled;
    public boolean mActivityPushEnabled;                  // 活动通知
    public boolean noticeTicket;
    public boolean mSignPushEnabled;

    public String mBookShlefClassList;               // 书架列表
    public String mBookShlefCurrClass;
    public String mReaderSkin;

    // 阅读界面控制项
    public boolean showReadProgress;
    public boolean showOptionMenu;
    public boolean showUpdateInfo;

    public String mReadCurrStyle;

    // 应用锁
    public boolean enableAppLock;
    public String appLockPassword;
    public boolean mEnablePush;
    public boolean mEnableMsgBanner;                // 消息横幅
    public boolean mEnableCommunityTip;             // 社区提醒
    public boolean mEnableNotificationNum;          // 桌面图标角标
    public boolean mAutoDownloadFont;               // 自动下载字体

    /**
     * Opened once per instance; every setter writes through it, and reset and clear empty it.
     */
    public SharedPreferences preferences;

    public Config_General() {
        preferences = APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
    }

    /**
     * If a step throws, the exception is printed and the instance is still returned. Fields set
     * after the failing step keep Java defaults (0, false, null), not the defaults written below.
     */
    public static Config_General load() {
        Config_General item = new Config_General();
        try {
            SharedPreferences preferences = APP.getAppContext().getSharedPreferences(PREFS_NAME,
                    APP.getPreferenceMode());
            item.recentListSortType = Util.getIntValue(preferences, "RecentListSortType", 0);
            item.recentListFilterType = Util.getIntValue(preferences, "RecentListFilterType", 0);

            item.fileBrowserSortType = Util.getIntValue(preferences, "FileBrowserSortType", 0);
            item.fileBrowserFilterType = Util.getIntValue(preferences, "FileBrowserFilterType", 8);
            item.screenOrientation = Util.getIntValue(preferences, "ScreenOrientation", 2);
            // With nothing stored, the backup path falls back to the storage directory that SDCARD
            // reports, and the browse directory falls back to the root.
            item.backupPath = Util.getStrValue(preferences, "BackupPath", SDCARD
                    .getStorageDir());
            item.lastBrowseDir = Util.getStrValue(preferences, "LastBrowseDir", "/");

            // 排版区域
            item.drawRenderArea = preferences.getBoolean("EnableDrawRenderArea", false);
            // 边距区域
            item.drawMarginArea = preferences.getBoolean("EnableDrawMarginArea", false);
            // 绘制区域
            item.drawSectArea = preferences.getBoolean("EnableDrawSectArea", false);
            // 行区域
            item.drawLineArea = preferences.getBoolean("EnableDrawLineArea", false);
            // 关闭动画
            item.mDisableAnimation = preferences.getBoolean("DisableAntimation", true);
            // 阅读进度
            item.showReadProgress = preferences.getBoolean("showReadProgress", true);
            item.autoNightEnabled = preferences.getBoolean("AutoNightMode", false);
            item.disableOnlineCover = preferences.getBoolean("DisableOnlineCover", false);
            item.mEnableMsgBanner = preferences.getBoolean("MsgBanner", true);
            item.mEnableCommunityTip = preferences.getBoolean("CommunityTip", true);
            item.mEnableNotificationNum = preferences.getBoolean("DesktopIcon", true);
            item.mAutoDownloadFont = preferences.getBoolean("AutoDownloadFont", true);
            item.disableShelfCover = preferences.getBoolean("DisableShelfCover", false);
            item.disableCoverFlow = preferences.getBoolean("DisableCoverFlow", false);

            item.mReaderSkin = Util.getStrValue(preferences, "ReaderTheme", "经典木纹");
            item.mBookShlefClassList = Util.getStrValue(preferences, "BookShlefClassList", "[{className:全部图书,classType:0}]");
            item.mBookShlefCurrClass = Util.getStrValue(preferences, "BookShlefClassName", "全部图书");

            item.mEnableNight = preferences.getBoolean("EnableNight", false);
            item.mEnableSoftOpenBookEffect = preferences.getBoolean("EnableSoftOpenBookEffect", true);
            // The default style depends on the language tag: a tag that starts with "th-" and does
            // not end in "MY" gets theme_new_bg2, and every other tag gets theme_new_bg1. Example:
            // "th-TH" gives bg2, while "th-MY" and "en-US" give bg1.
            String language = LanguageUtil.getLanguage();
            String newRes = "theme_new_bg1";
            if (!language.endsWith("MY") && language.startsWith("th-")) {
                newRes = "theme_new_bg2";
            }

            item.mReadCurrStyle = Util.getStrValue(preferences, "ReadStyleRec", newRes);
            // The stored style is narrowed to two families. Any name containing theme_bg_yejian
            // becomes theme_bg_yejian7, a name containing theme_new is kept, and anything else
            // falls back to the language default. Example: "theme_bg_yejian3" becomes
            // theme_bg_yejian7, "theme_new_bg4" stays, and "theme_old" becomes newRes.
            if (item.mReadCurrStyle.contains("theme_bg_yejian")) {
                item.mReadCurrStyle = "theme_bg_yejian7";
            } else if (!item.mReadCurrStyle.contains("theme_new")) {
                item.mReadCurrStyle = newRes;
            }

            // 是否启用推送
            item.mEnablePush = preferences.getBoolean("EnablePush", true);
            // 是否设置应用锁
            item.enableAppLock = preferences.getBoolean("EnableAppLock", false);
            // 应用锁密码
            item.appLockPassword = preferences.getString("AppLockPassword", null);

            // 摇一摇打开书
            item.shakeOpenBook = false;
            // 摇一摇打开书不提示
            item.shakeOpenNoTip = true;
            // 摇一摇恢复书籍
            item.shakeRecoverBook = false;
            // 摇一摇排列书籍
            item.shakeSortBook = false;
            // 排列模式
            item.shakeSortMode = -1;
            // 摇一摇排列总是排在前面
            item.shakeSortFirst = true;

            // 版本更新通知
            item.noticeUpdate = preferences.getBoolean("notice_update", true);
            // 图书章节推荐通知
            item.mRecommendPushEnabled = preferences.getBoolean("notice_recommend", true);
            // 活动通知
            item.mActivityPushEnabled = preferences.getBoolean("notice_activity", true);
            // 票券通知
            item.noticeTicket = preferences.getBoolean("notice_ticket", true);
            // 签到通知
            item.mSignPushEnabled = preferences.getBoolean("notice_sign", true);

            // The four push flags read just above are overwritten with true here, so a stored
            // false for ticket, activity, recommend or sign notices doesn't survive load. The
            // shake settings above are likewise fixed values that are never read from the file,
            // even though their setters write shake_* keys.
            item.noticeTicket = true;
            item.mActivityPushEnabled = true;
            item.mRecommendPushEnabled = true;
            item.mSignPushEnabled = true;

            // Whatever DisableAntimation holds, load ends with animation disabled.
            item.mDisableAnimation = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * load reads EnableDrawSectArea back, so the value survives a reload, but save does not write
     * it to the stream.
     */
    public void enableDebugDrawSectArea(boolean value) {
        drawSectArea = value;
        Util.setSetting(preferences, "EnableDrawSectArea", drawSectArea);
    }

    /**
     * Only the keys listed here go to the stream; app lock, the notice flags, the draw-area flags
     * and the open-book effect are left out.
     */
    public void save(OutputStream os) throws IOException {
        Util.saveSetting(os, "BackupPath", backupPath);
        Util.saveSetting(os, "LastBrowseDir", lastBrowseDir);
        Util.saveSetting(os, "RecentListSortType", recentListSortType);
        Util.saveSetting(os, "RecentListFilterType", recentListFilterType);
        // Orientation and the brightness step are written as strings, while the other ints use the
        // int form.
        Util.saveSetting(os, "ScreenOrientation", String.valueOf(screenOrientation));
        Util.saveSetting(os, "FileBrowserSortType", fileBrowserSortType);
        Util.saveSetting(os, "FileBrowserFilterType", fileBrowserFilterType);
        // load doesn't read ShowOptionMenu, IsShowUpdateInfo, ScreenBrightnessStep or
        // RestInterval, so these are written from whatever the fields currently hold, which is
        // false or 0 unless other code set them.
        Util.saveSetting(os, "ShowOptionMenu", showOptionMenu);
        Util.saveSetting(os, "IsShowUpdateInfo", showUpdateInfo);
        Util.saveSetting(os, "ScreenBrightnessStep", String.valueOf(screenBrightnessStep));
        Util.saveSetting(os, "DisableShelfCover", disableShelfCover);
        Util.saveSetting(os, "DisableAntimation", mDisableAnimation);
        Util.saveSetting(os, "showReadProgress", showReadProgress);
        Util.saveSetting(os, "AutoNightMode", autoNightEnabled);
        Util.saveSetting(os, "DisableOnlineCover", disableOnlineCover);
        Util.saveSetting(os, "ReaderTheme", mReaderSkin);
        Util.saveSetting(os, "RestInterval", restInterval);
        Util.saveSetting(os, "DisableCoverFlow", disableCoverFlow);
        Util.saveSetting(os, "BookShlefClassName", mBookShlefCurrClass);
        Util.saveSetting(os, "BookShlefClassList", mBookShlefClassList);
        Util.saveSetting(os, "EnableNight", mEnableNight);
        Util.saveSetting(os, "ReadStyleRec", mReadCurrStyle);
        Util.saveSetting(os, "EnablePush", mEnablePush);
    }

    /**
     * 关闭动画
     */
    public void enableSoftOpenBookEffect(boolean enable) {
        // load reads this key back with true as the default, but save does not include it.
        mEnableSoftOpenBookEffect = enable;
        Util.setSetting(preferences, "EnableSoftOpenBookEffect", enable);
    }

    /**
     * The stored key is still written, but the next load sets mDisableAnimation to true whatever
     * was stored.
     */
    public void disableAnimation(boolean value) {
        mDisableAnimation = value;
        Util.setSetting(preferences, "DisableAntimation", value);
    }

    public void enableDebugDrawLineArea(boolean drawLine) {
        drawLineArea = drawLine;
        Util.setSetting(preferences, "EnableDrawLineArea", drawLine);
    }

    public void enableDebugDrawRenderArea(boolean drawRender) {
        drawRenderArea = drawRender;
        Util.setSetting(preferences, "EnableDrawRenderArea", drawRender);
    }

    /** Clears every general preference; the next load gives the defaults. */
    public void reset() {
        preferences.edit().clear().apply();
    }

    /**
     * Turns night mode on or off without restarting the current activity; the work is done by
     * applyNight.
     */
    public void changeNight(boolean enableNight) {
        applyNight(enableNight, false);
    }

    /**
     * The name is stored as given, without the narrowing load applies. An unrecognized name
     * therefore stays in effect until the next load replaces it with the language default.
     */
    public void changeReadStyleRec(String mReadCurrStyle) {
        this.mReadCurrStyle = mReadCurrStyle;
        Util.setSetting(preferences, "ReadStyleRec", this.mReadCurrStyle);
    }

    /**
     * Unlike the other four notice flags, noticeUpdate keeps its stored value across load.
     */
    public void setNoticeUpdate(boolean is) {
        noticeUpdate = is;
        Util.setSetting(preferences, "notice_update", is);
    }

    // 实际控制的是边距区域的显示
    public void enableDebugDrawMarginArea(boolean showMargin) {
        drawMarginArea = showMargin;
        Util.setSetting(preferences, "EnableDrawMarginArea", showMargin);
    }

    public void setShowReadProgress(boolean show) {
        showReadProgress = show;
        Util.setSetting(preferences, "showReadProgress", show);
    }

    /**
     * load doesn't read shake_recover_book, so after a reload the field is false again.
     */
    public void setShakeRecoverBook(boolean shake) {
        shakeRecoverBook = shake;
        Util.setSetting(preferences, "shake_recover_book", shake);
    }

    /**
     * 是否显示图片(节约流量)
     */
    public void setOnlineShowImage(boolean enable) {
        // The argument goes straight into disableShelfCover, under the same DisableShelfCover key
        // that load reads and save writes.
        disableShelfCover = enable;
        Util.setSetting(preferences, "DisableShelfCover", disableShelfCover);
    }

    public void disableBookShelfCoverFlow(boolean disable) {
        disableCoverFlow = disable;
        Util.setSetting(preferences, "DisableCoverFlow", disable);
    }

    /**
     * notice_ticket is persisted, but load resets noticeTicket to true, so the change lasts only
     * for this instance's field.
     */
    public void setNoticeTicket(boolean is) {
        noticeTicket = is;
        Util.setSetting(preferences, "notice_ticket", is);
    }

    /**
     * Read back by load with true as the default, and included in save.
     */
    public void changePush(boolean enable) {
        mEnablePush = enable;
        Util.setSetting(preferences, "EnablePush", enable);
    }

    /**
     * Like the ticket flag, the value lasts only until load, which forces it back to true.
     */
    public void enableSignPush(boolean is) {
        mSignPushEnabled = is;
        Util.setSetting(preferences, "notice_sign", is);
    }

    /**
     * load ignores shake_open_no_tip and always sets the field to true.
     */
    public void setShakeOpenNoTip(boolean value) {
        shakeOpenNoTip = value;
        Util.setSetting(preferences, "shake_open_no_tip", shakeOpenNoTip);
    }

    public void changeRecentListSortTypeTo(int value) {
        this.recentListSortType = value;
        Util.setSetting(preferences, "RecentListSortType", recentListSortType);
    }

    public void setAutoNightMode(boolean is) {
        autoNightEnabled = is;
        Util.setSetting(preferences, "AutoNightMode", is);
    }

    /**
     * After a reload shakeOpenBook is false again, because load never reads shake_open_book.
     */
    public void setShakeOpenBook(boolean is) {
        shakeOpenBook = is;
        Util.setSetting(preferences, "shake_open_book", shakeOpenBook);
    }

    public void setShakeSortBook(boolean shakeSortBook) {
        this.shakeSortBook = shakeSortBook;
        Util.setSetting(preferences, "shake_sort_book", shakeSortBook);
    }

    /**
     * The image loader is switched to the new skin first, and then the name is stored under
     * ReaderTheme, which load reads back.
     */
    public void setReaderSkin(String skin) {
        this.mReaderSkin = skin;
        VolleyLoader.getInstance().switchSkinName(skin);
        Util.setSetting(preferences, "ReaderTheme", skin);
    }

    /**
     * The list string is stored as given; when nothing is stored, load uses a one-class list whose
     * class matches the default current class name.
     */
    public void changeBookShelfClassList(String list) {
        this.mBookShlefClassList = list;
        Util.setSetting(preferences, "BookShlefClassList", list);
    }

    public void enableActivityPush(boolean is) {
        mActivityPushEnabled = is;
        Util.setSetting(preferences, "notice_activity", is);
    }

    /**
     * Only switches the flag off; nothing here turns it back on except load, which always sets
     * shakeSortFirst to true.
     */
    public void disableShakeSortFirst() {
        shakeSortFirst = false;
        Util.setSetting(preferences, "shake_sort_first", shakeSortFirst);
    }

    public void setRecentListFilterType(int value) {
        recentListFilterType = value;
        Util.setSetting(preferences, "RecentListFilterType", recentListFilterType);
    }

    /**
     * Stores the flag first, then queues feature task 9 and has NightThemeManager update the
     * current activity, passing restart through.
     */
    public void applyNight(boolean enable, boolean restart) {
        mEnableNight = enable;
        Util.setSetting(preferences, "EnableNight", mEnableNight);

        TaskMgr.getInstance().addFeatureTask(9);
        NightThemeManager.updateNightMode(APP.getCurrActivity(), restart, false);
    }

    public void changeAppLockSwitch(boolean enable) {
        enableAppLock = enable;
        Util.setSetting(preferences, "EnableAppLock", enable);
    }

    /**
     * The password is stored as given, then feature task 14 is queued; load reads the key back
     * with null as the default.
     */
    public void changeAppLockPassword(String pwd) {
        appLockPassword = pwd;
        Util.setSetting(preferences, "AppLockPassword", pwd);
        TaskMgr.getInstance().addFeatureTask(14);
    }

    public void clear() {
        // Has the same effect as reset. apply writes to disk asynchronously, and this object's
        // fields keep their current values.
        preferences.edit().clear().apply();
    }

    public void enableRecommendPush(boolean is) {
        // The stored value is replaced by true on the next load, like the other forced notice
        // flags.
        mRecommendPushEnabled = is;
        Util.setSetting(preferences, "notice_recommend", is);
    }

    public void setBookShelfClassName(String name) {
        this.mBookShlefCurrClass = name;
        Util.setSetting(preferences, "BookShlefClassName", name);
    }

    public void setShakeSortMode(int originMode) {
        // load doesn't read shake_sort_mode and always resets the mode to -1.
        shakeSortMode = originMode;
        Util.setSetting(preferences, "shake_sort_mode", shakeSortMode);
    }

    public void disableOnlineCover(boolean disable) {
        disableOnlineCover = disable;
        Util.setSetting(preferences, "DisableOnlineCover", disable);
    }

    public void changeMsgBanner(boolean enable) {
        mEnableMsgBanner = enable;
        Util.setSetting(preferences, "MsgBanner", enable);
    }

    public void changeCommunityTip(boolean enable) {
        mEnableCommunityTip = enable;
        Util.setSetting(preferences, "CommunityTip", enable);
    }

    public void changeDesktopIcon(boolean enable) {
        mEnableNotificationNum = enable;
        Util.setSetting(preferences, "DesktopIcon", enable);
    }

    public void changeAutoDownloadFontSwitch(boolean enable) {
        mAutoDownloadFont = enable;
        Util.setSetting(preferences, "AutoDownloadFont", enable);
    }
}
