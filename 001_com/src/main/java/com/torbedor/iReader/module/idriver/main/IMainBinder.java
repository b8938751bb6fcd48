package com.torbedor.iReader.module.idriver.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;

/** The main module's service (MainProxy): app state, apk downloads, preferences, dialogs and events. */
public interface IMainBinder extends IBinder {
    boolean isSdkInit();

    boolean isInMultiWindowMode();

    String getCacheDir();

    String getReadingPendantDir();

    boolean enableNight();

    DownloadInfo getDownloadInfo(String appId);

    int getDownloadStatus(String url);

    void changeDownloadStatus(String type);

    void downloadApk(String url, String firstTaskType, String secondTaskType, String x, String y, String apkFrom,
                     boolean doNotifyNetStatus, boolean isDownLoadImmediately);

    void showDialog(String title, String value, IDefaultFooterListener listener, Object obj);

    void showToast(String msg);

    long getServerTimeOrPhoneTime();

    void setSpInt(String sp, String key, int value);

    void setSpString(String sp, String key, String value);

    void setSpBoolean(String sp, String key, boolean value);

    void setSpLong(String sp, String key, long value);

    String getSpString(String sp, String key, String defaultVlaue);

    int getSpInt(String sp, String key, int defaultVlaue);

    long getSpLong(String sp, String key, long defaultVlaue);

    boolean getSpBoolean(String sp, String key, boolean defaultVlaue);

    Handler getCurrentHandler();

    void event(String key);

    void bEvent(boolean isCount, Map eventMap, boolean isOnly);

    void bEvent1(String eventId, Object obj);

    void bEventExt(boolean isOnly, EventMapData data);

    boolean isApkInstalled(String packageName);

    boolean startActivityOrFragment(Activity activity, String clsname, Bundle bundle);

    boolean isWelcomeStop();
}
