/*
 * Implements IMainBinder by passing each call to the host app's static helpers and singletons.
 * These cover analytics through BEvent and Util; dialogs, toasts, multi-window state and the
 * current Handler through APP; APK downloads and download state through AutoDownloadManager and
 * FileDownloadManager; and page opening through PageRouter. The class keeps no state of its own,
 * so each answer reflects those shared objects at the moment of the call. The shared-preference
 * getters and setters choose one of two stores by an exact name string, and only those two names
 * reach storage.
 */
package app.binder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.collection.ArrayMap;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import download.AppInstallInfo;

import app.autodownload.AutoDownloadManager;

import app.navigation.PageRouter;

import app.util5.PackageUtil;

import thirdparty.SdkManager;

import java.util.HashMap;
import java.util.Map;

public class MainBinderImpl implements IMainBinder {
    @Override
    public Object transactObject(int code, Object obj, Callback callback) {
        return null;
    }
    
    @Override
    public Bundle transact(Bundle params, Callback callback) {
        return null;
    }
    
    @Override
    public String getReadingPendantDir() {
        return PATH.getReadingPendantDir();
    }
    
    @Override
    public String getCacheDir() {
        return PATH.getCacheDir();
    }
    
    @Override
    public void event(String e) {
        BEvent.event(e);
    }
    
    @Override
    public void bEvent(boolean isClick, Map params, boolean appendDefaultParams) {
        // isClick alone decides between a click and a show event; the same map and default-params
        // flag go to either, with null as the third argument.
        if (isClick) {
            BEvent.clickEvent(params, appendDefaultParams, null);
        } else {
            BEvent.showEvent(params, appendDefaultParams, null);
        }
    }
    
    @Override
    public void bEvent1(String event, Object params) {
        // Dispatch is by runtime type: a HashMap is copied into an ArrayMap before sending, a
        // String is sent as a single value, and null sends only the event name. Any other type,
        // including Map classes that are not HashMap, sends nothing.
        if (params instanceof HashMap) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.putAll(((HashMap<? extends String, ? extends String>) params));
            BEvent.event(event, map);
        } else if (params instanceof String) {
            BEvent.event(event, (String) params);
        } else if (params == null) {
            BEvent.event(event);
        }
    }
    
    @Override
    public void bEventExt(boolean isClick, EventMapData params) {
        // Same click or show split as bEvent, but for EventMapData, and routed through Util
        // instead of BEvent.
        if (isClick) {
            Util.clickEvent(params);
        } else {
            Util.showEvent(params);
        }
    }
    
    @Override
    public boolean isInMultiWindowMode() {
        // Reads the static flag directly, so the value is whatever APP last stored.
        return APP.isInMultiWindowMode;
    }
    
    @Override
    public void showDialog(String title, String msg, IDefaultFooterListener footer, Object tag) {
        APP.showDialog(title, msg, footer, tag);
    }
    
    @Override
    public void showToast(String msg) {
        APP.showToast(msg);
    }
    
    @Override
    public void downloadApk(String name, String pkgName, String version, String path, String iconUrl,
                            String link1, boolean isAutoStart, boolean extraFlag) {
        AppInstallInfo info = new AppInstallInfo();
        // Package and display name come from the caller, with the fixed values "1.0", 1 and false,
        // plus the caller's isAutoStart and extraFlag.
        info.fillParams(pkgName, name, "1.0", 1, false, isAutoStart, extraFlag);
        // Most constructor arguments are constants. Only link1, pkgName, version, iconUrl and path
        // come from the caller, together with the install info built above.
        FileDownloadInfor downloadInfor = new FileDownloadInfor(6,
                link1, 0, pkgName,
                null, version,
                iconUrl, "", "",
                "", 1.0, path, true, info);
        // The application instance is the context here, not an Activity supplied by the caller.
        AutoDownloadManager.downloadFile(IreaderApplication.getInstance(), downloadInfor, true);
    }
    
    @Override
    public boolean isSdkInit() {
        return SdkManager.isInitialized();
    }
    
    @Override
    public boolean startActivityOrFragment(Activity activity, String className, Bundle bundle) {
        // PageRouter's boolean result is returned unchanged.
        return PageRouter.open(activity, className, bundle);
    }
    
    @Override
    public boolean enableNight() {
        // Read from the general config on every call, so a config change shows up at once.
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }
    
    @Override
    public long getServerTimeOrPhoneTime() {
        return Util.getServerTimeOrPhoneTime();
    }
    
    @Override
    public boolean isWelcomeStop() {
        return WelcomeActivity.isPaused;
    }
    
    @Override
    public DownloadInfo getDownloadInfo(String url) {
        // The result is never null. With no task for the url, or a task without DOWNLOAD_INFO, the
        // caller gets a DownloadInfo with default field values.
        DownloadInfo downloadInfo = new DownloadInfo();
        Download task = FileDownloadManager.getInstance().getTask(url);
        if (task != null && task.mDownloadInfo != null) {
            downloadInfo = new DownloadInfo();
            DOWNLOAD_INFO info = task.mDownloadInfo;
            downloadInfo.mStatus = info.downloadStatus;
            downloadInfo.mCurrSize = info.fileCurrSize;
            downloadInfo.mTotalSize = info.fileTotalSize;
            // Turns the task's percentage into a fraction, e.g. 45 becomes 0.45.
            downloadInfo.mPercentage = info.mPercentage / 100.0;
        }
        return downloadInfo;
    }
    
    @Override
    public int getDownloadStatus(String url) {
        // Returns 0 when the url has no property or no DOWNLOAD_INFO, so callers cannot tell an
        // unknown url from a task whose status is 0.
        FileDownloadInfor property = FileDownloadManager.getInstance().getProperty(url);
        if (property != null && property.mDownload_INFO != null) {
            return property.mDownload_INFO.downloadStatus;
        }
        return 0;
    }
    
    @Override
    public void changeDownloadStatus(String url) {
        FileDownloadManager.getInstance().changeStatus(url);
    }
    
    @Override
    public boolean isApkInstalled(String packageName) {
        return PackageUtil.isInstalled(IreaderApplication.getInstance(), packageName);
    }
    
    @Override
    public boolean getSpBoolean(String spName, String key, boolean defValue) {
        // Matches the store name exactly. An unknown name returns defValue without touching
        // storage, and a null spName throws NullPointerException from the String switch.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                return SPHelperTemp.getInstance().getBoolean(key, defValue);
            case "com.torbedor.iReader.SharedPreferences":
                return SPHelper.getInstance().getBoolean(key, defValue);
            default:
                return defValue;
        }
    }
    
    @Override
    public void setSpBoolean(String spName, String key, boolean value) {
        // A store name matching neither case writes nothing and raises no error.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                SPHelperTemp.getInstance().setBoolean(key, value);
                break;
            case "com.torbedor.iReader.SharedPreferences":
                SPHelper.getInstance().setBoolean(key, value);
                break;
        }
    }
    
    @Override
    public int getSpInt(String spName, String key, int defValue) {
        // Same two-store routing and defValue fallback as getSpBoolean.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                return SPHelperTemp.getInstance().getInt(key, defValue);
            case "com.torbedor.iReader.SharedPreferences":
                return SPHelper.getInstance().getInt(key, defValue);
            default:
                return defValue;
        }
    }
    
    @Override
    public void setSpInt(String spName, String key, int value) {
        // Same routing as setSpBoolean; an unknown store name is ignored.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                SPHelperTemp.getInstance().setInt(key, value);
                break;
            case "com.torbedor.iReader.SharedPreferences":
                SPHelper.getInstance().setInt(key, value);
                break;
        }
    }
    
    @Override
    public long getSpLong(String spName, String key, long defValue) {
        // Same two-store routing and defValue fallback as getSpBoolean.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                return SPHelperTemp.getInstance().getLong(key, defValue);
            case "com.torbedor.iReader.SharedPreferences":
                return SPHelper.getInstance().getLong(key, defValue);
            default:
                return defValue;
        }
    }
    
    @Override
    public void setSpLong(String spName, String key, long value) {
        // Same routing as setSpBoolean; an unknown store name is ignored.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                SPHelperTemp.getInstance().setLong(key, value);
                break;
            case "com.torbedor.iReader.SharedPreferences":
                SPHelper.getInstance().setLong(key, value);
                break;
        }
    }
    
    @Override
    public String getSpString(String spName, String key, String defValue) {
        // Same two-store routing and defValue fallback as getSpBoolean.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                return SPHelperTemp.getInstance().getString(key, defValue);
            case "com.torbedor.iReader.SharedPreferences":
                return SPHelper.getInstance().getString(key, defValue);
            default:
                return defValue;
        }
    }
    
    @Override
    public void setSpString(String spName, String key, String value) {
        // Same routing as setSpBoolean; an unknown store name is ignored.
        switch (spName) {
            case "com.torbedor.iReader.SharedPreferences.temp":
                SPHelperTemp.getInstance().setString(key, value);
                break;
            case "com.torbedor.iReader.SharedPreferences":
                SPHelper.getInstance().setString(key, value);
                break;
        }
    }
    
    @Override
    public Handler getCurrentHandler() {
        return APP.getCurrHandler();
    }
}
