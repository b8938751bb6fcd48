/*
 * Forwards the main module's services to the binder bound under the id "main": SDK and window
 * state, storage paths, downloads, dialogs and toasts, the Sp getters and setters, event reporting
 * and activity launching. Each method checks mBinder for null. When it is unbound, setters and
 * actions do nothing and getters return a fallback. Most fallbacks are fixed values, but
 * getReadingPendantDir, getServerTimeOrPhoneTime and getCurrentHandler fall back to the app's own
 * PATH, Util and APP helpers, so those three still return a value from the app before the module
 * binds. Unlike the business proxy, no method here calls DelayedRunnableManager.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

public class MainProxy extends Proxy<IMainBinder> implements IMainBinder {

    @Override
    public String getModuleId() {

        return "main";
    }

    @Override
    public boolean isSdkInit() {

        // This fallback is inverted: with no binder the SDK is reported as initialized (true),
        // whereas isInMultiWindowMode and the other boolean queries report false.
        return mBinder == null || mBinder.isSdkInit();
    }

    @Override
    public boolean isInMultiWindowMode() {

        return mBinder != null && mBinder.isInMultiWindowMode();
    }

    @Override
    public String getCacheDir() {
        // Returns an empty string, not null, when unbound.
        return mBinder != null ? mBinder.getCacheDir() : "";
    }

    @Override
    public String getReadingPendantDir() {
        return mBinder != null ? mBinder.getReadingPendantDir() : PATH.getReadingPendantDir();
    }

    @Override
    public boolean enableNight() {

        return mBinder != null && mBinder.enableNight();
    }

    @Override
    public DownloadInfo getDownloadInfo(String appId) {
        // Returns null when unbound, unlike the empty-string and zero fallbacks around it, so
        // callers must null-check the result.
        return mBinder != null ? mBinder.getDownloadInfo(appId) : null;
    }

    @Override
    public int getDownloadStatus(String url) {
        // Returns 0 when unbound, so callers cannot tell that case from a binder that itself
        // returns 0.
        return mBinder != null ? mBinder.getDownloadStatus(url) : 0;
    }

    @Override
    public void changeDownloadStatus(String type) {
        if (mBinder != null) {
            mBinder.changeDownloadStatus(type);
        }
    }

    @Override
    public void downloadApk(String url, String firstTaskType, String secondTaskType, String x, String y, String apkFrom,
                                boolean doNotifyNetStatus, boolean isDownLoadImmediately) {
        if (mBinder != null) {
            mBinder.downloadApk(url, firstTaskType, secondTaskType, x, y, apkFrom, doNotifyNetStatus, isDownLoadImmediately);
        }
    }

    @Override
    public void showDialog(String title, String value, final IDefaultFooterListener listener,
                           Object obj) {
        if (mBinder != null) {
            mBinder.showDialog(title, value, listener, obj);
        }
    }


    @Override
    public void showToast(String msg) {
        if (mBinder != null) {
            mBinder.showToast(msg);
        }
    }

    @Override
    public long getServerTimeOrPhoneTime() {

        // Before binding, the time still comes from Util.getServerTimeOrPhoneTime, so callers get
        // a timestamp rather than 0.
        return mBinder != null ? mBinder.getServerTimeOrPhoneTime() : Util.getServerTimeOrPhoneTime();
    }

    @Override
    public void setSpInt(String sp, String key, int value) {
        if (mBinder != null) {
            mBinder.setSpInt(sp, key, value);
        }
    }

    @Override
    public void setSpString(String sp, String key, String value) {
        if (mBinder != null) {
            mBinder.setSpString(sp, key, value);
        }
    }

    @Override
    public void setSpBoolean(String sp, String key, boolean value) {
        if (mBinder != null) {
            mBinder.setSpBoolean(sp, key, value);
        }
    }

    @Override
    public void setSpLong(String sp, String key, long value) {
        if (mBinder != null) {
            mBinder.setSpLong(sp, key, value);
        }
    }

    @Override
    public String getSpString(String sp, String key, String defaultVlaue) {

        // Each Sp getter below returns the caller's default unchanged when unbound. Each Sp setter
        // above drops the write in that case, so values written before binding are not passed on.
        return mBinder != null ? mBinder.getSpString(sp, key, defaultVlaue) : defaultVlaue;
    }

    @Override
    public int getSpInt(String sp, String key, int defaultVlaue) {

        return mBinder != null ? mBinder.getSpInt(sp, key, defaultVlaue) : defaultVlaue;
    }

    @Override
    public long getSpLong(String sp, String key, long defaultVlaue) {

        return mBinder != null ? mBinder.getSpLong(sp, key, defaultVlaue) : defaultVlaue;
    }

    @Override
    public boolean getSpBoolean(String sp, String key, boolean defaultVlaue) {

        return mBinder != null ? mBinder.getSpBoolean(sp, key, defaultVlaue) : defaultVlaue;
    }

    @Override
    public Handler getCurrentHandler() {
        // Falls back to APP.getCurrHandler(), so code that runs before the module binds still gets
        // a Handler from the app.
        return mBinder != null ? mBinder.getCurrentHandler() : APP.getCurrHandler();
    }

    @Override
    public void event(String key) {
        if (mBinder != null) {
            mBinder.event(key);
        }
    }

    @Override
    public void bEvent(boolean isCount, Map eventMap, boolean isOnly) {
        if (mBinder != null) {
            // The raw Map is forwarded untouched; its key and value types are whatever the binder
            // expects.
            mBinder.bEvent(isCount, eventMap, isOnly);
        }
    }

    @Override
    public void bEvent1(String eventId, Object obj) {
        if (mBinder != null) {
            mBinder.bEvent1(eventId, obj);
        }
    }

    @Override
    public void bEventExt(boolean isOnly, EventMapData data) {
        if (mBinder != null) {
            mBinder.bEventExt(isOnly, data);
        }
    }

    @Override
    public boolean isApkInstalled(String packageName) {
        return mBinder != null && mBinder.isApkInstalled(packageName);
    }

    @Override
    public boolean startActivityOrFragment(Activity activity, String clsname, Bundle bundle) {
        // Returns false when unbound, so nothing is started by this call.
        return mBinder != null ? mBinder.startActivityOrFragment(activity, clsname, bundle) : false;
    }

    @Override
    public boolean isWelcomeStop() {
        return mBinder != null ? mBinder.isWelcomeStop() : false;
    }
}
