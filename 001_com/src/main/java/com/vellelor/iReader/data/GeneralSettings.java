/*
 * Keeps the reader's general preferences, list sort and filter choices, paths, screen options,
 * brightness and font path, in public fields. load pulls each from UserData with a default, the
 * setters update a field and its UserData entry together, and saveSettings writes every key load
 * reads to a stream. getSortSql and getFilterSql turn the recent-list choices into query
 * fragments, and setScreenOrientation(Activity) applies the stored orientation index. IconType,
 * ScreenOrientation and ScreenBrightnessStep are kept as strings and parsed on load, so their save
 * and set paths write strings.
 */
package com.vellelor.iReader.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import java.io.IOException;
import java.io.OutputStream;

public final class GeneralSettings
{
    public void load(UserData ud, boolean isLo, Context ctx)
    {
        /* Read user setting from configure file, if error return default setting */
        mIconType = Integer.parseInt(ud.getStrSetting("IconType", String.valueOf(2)));
        mRecentListSortType = ud.getIntSetting("RecentListSortType", 2);
        mRecentListFilterType = ud.getIntSetting("RecentListFilterType", 0);
        mFileBrowserSortType = ud.getIntSetting("FileBrowserSortType", 0);
        mFileBrowserFilterType = ud.getIntSetting("FileBrowserFilterType", 6);
        // Stored as text; a value that is not a decimal integer makes parseInt throw
        // NumberFormatException, which ends load before the later fields are read.
        mScreenOrientation = Integer.parseInt(ud.getStrSetting("ScreenOrientation", "2"));
        mBackupPath = ud.getStrSetting("BackupPath", "/sdcard");
        mLastBrowseDir = ud.getStrSetting("LastBrowseDir", "/sdcard");
        mBookLibrary = ud.getStrSetting("BookLibrary", "/sdcard/Book");
        mScreenBrightness = ud.getIntSetting("ScreenBrightness", 0);
        mEnableScreenOn = ud.getBooleanSetting("KeepScreenOn", true);
        mEnableFullScreen = ud.getBooleanSetting("FullScreenEnable", true);
        mEnableShowOptionMenu = ud.getBooleanSetting("ShowOptionMenu", true);
        mScreenOffHour = ud.getIntSetting("ScreenOffHourKey", 0);
        mScreenOffMin = ud.getIntSetting("ScreenOffMinKey", 0);

        //ScreenBrightnessStep 可能存为字串，也可能存为整型
        try
        {
            // saveSettings writes this key as a string, which the first attempt reads; the catch
            // covers a value held as an integer.
            mScreenBrightnessStep = Integer.parseInt(ud.getStrSetting("ScreenBrightnessStep", "10"));
        }
        catch(ClassCastException ex)
        {
            mScreenBrightnessStep = ud.getIntSetting("ScreenBrightnessStep", 10);
        }

        mIsShowUpdateInfo = ud.getBooleanSetting("IsShowUpdateInfo", true);
        mFontPath = ud.getStrSetting("FontPath", "/sdcard");

        // Caps the icon type at 2, the default; lower values, negatives included, pass unchanged.
        if (mIconType > 2)
        {
            mIconType = 2;
        }
    }

    /**
     * This and the other three list setters store the raw int with no range check.
     */
    public void setRecentListSort(UserData ud, int type)
    {
        mRecentListSortType = type;
        ud.setSetting("RecentListSortType", type);
    }

    public void setRecentListFilter(UserData ud, int type)
    {
        mRecentListFilterType = type;
        ud.setSetting("RecentListFilterType", type);
    }

    public void setFileBrowserSort(UserData ud, int type)
    {
        mFileBrowserSortType = type;
        ud.setSetting("FileBrowserSortType", type);
    }

    public void setFileBrowserFilter(UserData ud, int type)
    {
        mFileBrowserFilterType = type;
        ud.setSetting("FileBrowserFilterType", type);
    }

    public String getSortSql()
    {
        // 0 sorts by name, 1 by author and any other value, including the default 2, by last_date;
        // each is followed by DESC, so 1 gives "author DESC".
        String sortBy = 0 == mRecentListSortType ? "name" : (1 == mRecentListSortType ? "author" : "last_date");
        return sortBy + " DESC";
    }

    public String getFilterSql()
    {
        // Stays null for 0, the default, and for any value outside 1 to 4, so no condition string
        // is produced.
        String filterSql = null;

        if (1 == mRecentListFilterType)
        {
            filterSql =  "type=1";
        }
        else if (2 == mRecentListFilterType)
        {
            filterSql = "type=2";
        }
        else if (3 == mRecentListFilterType)
        {
            // Filter 3 maps to type=4, and filter 4 to the range of type values 5 through 8.
            filterSql =  "type=4";
        }
        else if (4 == mRecentListFilterType)
		{
	       filterSql =  "type>=5 and type<=8";
	    }

        return filterSql;
    }

    public void setScreenOrientation(UserData ud, int oriantation)
    {
        mScreenOrientation = oriantation;
        // Appending "" stores the int as a string, the form load parses with Integer.parseInt.
        ud.setSetting("ScreenOrientation", mScreenOrientation + "");
    }
    
    /**
     * Indexed by mScreenOrientation: 0 portrait, 1 landscape, 2 unspecified, the default.
     */
    static final int[] mScreenOrientationMap = {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    };

    public final void setScreenOrientation(Activity av)
    {
        // An mScreenOrientation outside 0 to 2 throws ArrayIndexOutOfBoundsException here; load
        // does not range-check it.
        av.setRequestedOrientation(mScreenOrientationMap[mScreenOrientation]);
    }

    public void setScreenOn(UserData ud, boolean screenOn)
    {
        mEnableScreenOn = screenOn;
        ud.setSetting("KeepScreenOn", Boolean.valueOf(screenOn));
    }

    public final void saveScreenBrightness(UserData ud)
    {
        // Only persists the current mScreenBrightness; apart from load, no method here assigns
        // that field.
        ud.setSetting("ScreenBrightness", mScreenBrightness);
    }

    public final int getSystemScreenBrightness(Context ctx)
    {
        int res = 0;
        try
        {
            // Scales the system value from 0..255 to 0..100 with integer division, e.g. 128 gives
            // 12800 / 255 = 50; if the setting is missing the catch leaves 0.
            res = Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        }
        catch (Settings.SettingNotFoundException e)
        {
        }

        return res;
    }

    public void setBackupPath(UserData ud, String path)
    {
        // A null path is ignored, keeping the previous value in both the field and ud; the other
        // path setters use the same guard.
        if (null != path)
        {
            mBackupPath = path;
            ud.setSetting("BackupPath", path);
        }
    }

    public void setLastBrowseDir(UserData ud, String path)
    {
        if (null != path)
        {
            mLastBrowseDir = path;
            ud.setSetting("LastBrowseDir", path);
        }
    }

    public void setBookLibrary(UserData ud, String path)
    {
        if (null != path)
        {
            mBookLibrary = path;
            ud.setSetting("BookLibrary", path);
        }
    }

    public void setFullScreenEnable(UserData ud, boolean isFullScreen)
    {
        mEnableFullScreen = isFullScreen;
        ud.setSetting("FullScreenEnable", Boolean.valueOf(isFullScreen));
    }

    public final void setShowUpdateInfo(UserData ud, boolean isShowUpdateInfo)
    {
        mIsShowUpdateInfo = isShowUpdateInfo;
        ud.setSetting("IsShowUpdateInfo", Boolean.valueOf(isShowUpdateInfo));
    }

    public final void setFontPath(UserData ud, String path)
    {
        if (null != path)
        {
            mFontPath = path;
            ud.setSetting("FontPath", path);
        }
    }

    public String mBackupPath;
    public String mBookLibrary;
    public int mIconType;
    public int mRecentListSortType;
    public int mRecentListFilterType;
    public int mFileBrowserSortType;
    public int mFileBrowserFilterType;
    public int mScreenOrientation;
    public boolean mEnableScreenOn;
    int mOriScreenOffTime;
    public boolean mEnableFullScreen;
    public int mScreenBrightness;
    public String mLastBrowseDir;
    public boolean mEnableShowOptionMenu;
    public int mScreenOffHour;
    public int mScreenOffMin;
    public int mScreenBrightnessStep;
    public boolean mIsShowUpdateInfo;
    public String mFontPath;
    public boolean mEnableBGImage;
    
    /*—————Save settings —————*/
    public void saveSettings(OutputStream os) throws IOException
    {
        // Writes the same eighteen keys load reads, with IconType, ScreenOrientation and
        // ScreenBrightnessStep turned into strings to match the parsing in load.
        UserData.saveSetting(os, "BackupPath", this.mBackupPath);
        UserData.saveSetting(os, "IconType", String.valueOf(this.mIconType));
        UserData.saveSetting(os, "LastBrowseDir", this.mLastBrowseDir);
        UserData.saveSetting(os, "RecentListSortType", this.mRecentListSortType);
        UserData.saveSetting(os, "RecentListFilterType", this.mRecentListFilterType);
        UserData.saveSetting(os, "ScreenOrientation", String.valueOf(this.mScreenOrientation));
        UserData.saveSetting(os, "KeepScreenOn", this.mEnableScreenOn);
        UserData.saveSetting(os, "FileBrowserSortType", this.mFileBrowserSortType);
        UserData.saveSetting(os, "FileBrowserFilterType", this.mFileBrowserFilterType);
        UserData.saveSetting(os, "BookLibrary", this.mBookLibrary);
        UserData.saveSetting(os, "ScreenBrightness", this.mScreenBrightness);
        UserData.saveSetting(os, "FullScreenEnable", this.mEnableFullScreen);
        UserData.saveSetting(os, "ShowOptionMenu", this.mEnableShowOptionMenu);
        UserData.saveSetting(os, "ScreenOffHourKey", this.mScreenOffHour);
        UserData.saveSetting(os, "ScreenOffMinKey", this.mScreenOffMin);
        UserData.saveSetting(os, "IsShowUpdateInfo", this.mIsShowUpdateInfo);
        UserData.saveSetting(os, "ScreenBrightnessStep", String.valueOf(this.mScreenBrightnessStep));
        UserData.saveSetting(os, "FontPath", this.mFontPath);
    }
}
