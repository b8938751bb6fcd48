/*
 * Keeps a second SharedPreferences file, separate from SPHelper's, with the same lazily set
 * preferences and editor pair and a set of key constants that callers pass to it. getInstance
 * creates the instance on first call, and its constructor loads the file through the application
 * instance. Each getter and setter is synchronized on that instance and calls initPreferences
 * first, so the first successful init decides the context. Setters save with apply(), so reads see
 * a new value at once while the disk write happens in the background.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class SPHelperTemp {
    public final static String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences.temp";
    public static final String SP_KEY_IS_HAS_REQUESTED_STORAGE_PERMISSION="SP_KEY_IS_HAS_REQUESTED_STORAGE_PERMISSION";
    public static final String SP_KEY_IS_HAS_REQUESTED_PHONE_STATE_PERMISSION = "SP_KEY_IS_HAS_REQUESTED_PHONE_STATE_PERMISSION";
    public static final String SP_KEY_IS_TOAST_SVIP_VOUCHER="SP_KEY_IS_TOAST_SVIP_VOUCHER";
    public static final String SP_KEY_LIMIT_VOUCHER_COUNT="SP_KEY_LIMIT_VOUCHER_COUNT";
    public static final String SP_KEY_LIMIT_VOUCHER_TIME="SP_KEY_LIMIT_VOUCHER_TIME";
    public static final String SP_KEY_TIME_SHOW_PREFERENCE_DIALOG="SP_KEY_TIME_SHOW_PREFERENCE_DIALOG";
    public static final String SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG="SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG";
    public static final String SP_KEY_READ_CONTINUE_NO_CLICK_DAY="SP_KEY_READ_CONTINUE_NO_CLICK_DAY";
    public static final String SP_KEY_INFORMATION_INSERT_AD_INDEX="SP_KEY_INFORMATION_INSERT_AD_INDEX";
    public static final String SP_KEY_INFORMATION_INSERT_OPRATE_INDEX="SP_KEY_INFORMATION_INSERT_OPRATE_INDEX";
    public static final String SP_KEY_USE_NEW_SVIP_TAB="SP_KEY_USE_NEW_SVIP_TAB";
    public static final String SP_KEY_IS_AUTO_BIND_WITHDRAW_WX = "sp_key_is_auto_bind_withdraw_wx_";
    public static final String SP_KEY_LOGIN_PLATFORM = "sp_key_login_platform_";
    public static final String SP_KEY_SHOW_WITHSRAW_PUSH = "sp_key_show_withsraw_push";
    public static final String SP_KEY_SHOW_REAWRD_PUSH = "sp_key_show_reawrd_push";
    public static final String SP_KEY_DELETE_REAWRD_OR_WITHSRAW_PUSH = "sp_key_delete_reawrd_or_withsraw_push";
    public static final String SP_KEY_DEFAULT_BOOKS_NUM = "sp_key_default_books_num";
    public static final String SP_KEY_ENTER_FREEMODE_APP_VERSION = "sp_key_enter_freemode_app_version";
    public static final String SP_KEY_WELFARE_MSG = "SP_KEY_WELFARE_MSG";
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH = "SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH";
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST = "SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST";
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_DATA = "SP_KEY_BOOKSHELF_REC_VIDEO_DATA";
    public static final String SP_KEY_LISTEN_SPEED = "SP_KEY_LISTEN_SPEED";
    public static final String SP_KEY_IS_TEENAGERMODE = "SP_KEY_IS_TEENAGERMODE";
    public static final String SP_KEY_HAS_SHOW_EVA_WELFARE_PAGE_POP = "sp_key_has_show_eva_welfare_page_pop";
    public static final String SP_KEY_HAS_SHOW_EVA_COIN_TIP_IN_RALVOLIA = "sp_key_has_show_eva_coin_tip_in_ralvolia";
    public static final String SP_KEY_HAS_SHOW_EVA_WELFARE_EXCHANGE_PAGEEND = "sp_key_has_show_eva_welfare_exchange_pageend";

    //是否展示SVIP Tab的小气泡标识
    public static final String SP_KEY_SHOW_SVIP_TAB_BUBBLE = "SP_KEY_SHOW_SVIP_TAB_BUBBLE";
    public static final String SP_KEY_NEW_SVIP_INFO = "SP_KEY_NEW_SVIP_INFO";
    /**
     * Assigned by getInstance on first call; being public and non-final, it can also be read or
     * replaced directly.
     */
    public static SPHelperTemp instance;
    public SharedPreferences preferences;
    /**
     * One editor, created together with preferences, is reused by every setter; since all setters
     * are synchronized on the instance, one setter's put and apply cannot interleave with
     * another's.
     */
    public SharedPreferences.Editor editor;

    /**
     * Creates the instance lazily, so the temp file is not loaded until a caller first asks for
     * it.
     */
    public static SPHelperTemp getInstance() {
        if (instance == null) {
            instance = new SPHelperTemp();
        }
        return instance;
    }
    @SuppressLint("CommitPrefEdits")
    public final void initPreferences() {
        if (preferences == null) {
            preferences = (IreaderApplication.getInstance()).getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
            editor = preferences.edit();
        }
    }
    @SuppressLint("CommitPrefEdits")
    public final void initPreferences(Context context) {
        // Only the first call that finds preferences null uses its context; later calls, including
        // those after the constructor has loaded the file, change nothing.
        if (preferences == null) {
            preferences = context.getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
            editor = preferences.edit();
        }
    }
    public SPHelperTemp() {
        super();
        init();
    }

    public void init() {
        initPreferences();
    }

    public void init(Context context) {
        initPreferences(context);
    }
    /**
     * Returns defaultValue when the key is absent; a stored value of another type makes
     * SharedPreferences throw ClassCastException.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        initPreferences();
        preferences.getBoolean(key, defaultValue);
        return preferences.getBoolean(key, defaultValue);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        initPreferences();
        return preferences.getFloat(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        initPreferences();
        return preferences.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        initPreferences();
        return preferences.getLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        initPreferences();
        return preferences.getString(key, defaultValue);
    }

    /**
     * Removing a key that is not stored changes nothing, though apply still runs.
     */
    public synchronized void remove(String key) {
        initPreferences();
        editor.remove(key);
        editor.apply();
    }

    public synchronized void seFloat(String key, float value) {
        initPreferences();
        editor.putFloat(key, value);
        editor.apply();
    }

    public synchronized void setBoolean(String key, boolean value) {
        initPreferences();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public synchronized void setInt(String key, int value) {
        initPreferences();
        editor.putInt(key, value);
        editor.apply();
    }

    public synchronized void setLong(String key, long value) {
        initPreferences();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * A null value removes the key, per SharedPreferences.Editor.putString; unlike the other
     * setters, any exception from apply() is swallowed here.
     */
    public synchronized void setString(String key, String value) {
        initPreferences();
        editor.putString(key, value);
        try {
            editor.apply();
        }catch (Exception e){}
    }
    /**
     * Returns the underlying object without calling initPreferences first, so it reflects whatever
     * the constructor or an earlier init loaded.
     */
    public SharedPreferences getSharedPreferences(){
        return preferences;
    }
}
