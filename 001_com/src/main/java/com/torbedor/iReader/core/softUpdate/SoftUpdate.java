/*
 * Runs the app's self-update flow: it fetches update metadata over HTTP, stores it as preference
 * values, decides whether to prompt, and downloads and installs either a full package or a ".diff"
 * patch. All state is shared through SPHelper under the KEY_ constants, so every method reads what
 * the last parse wrote. parseUpdateJson persists a response and then calls checkAndShowUpdate,
 * which may start an automatic Wi-Fi download or send message 1111113 through APP to prompt.
 * Download tasks go to FileDownloadManager as type 6, and the install methods either install the
 * full APK or patch the installed package with the diff and validate the result first. The
 * KEY_BY_AUTO flag, rewritten by each entry point, separates background checks from user ones and
 * changes toasts and pop limits.
 */
package com.torbedor.iReader.core.softUpdate;

import app.download.WebActionHandler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import dalvik.system.DexClassLoader;

import download.AppInstallInfo;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.jalvovia.HttpEventListener;

import app.stat.SensorsAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.upgrade.SoftUpdateDialog;
import app.upgrade.VivoUpgradeHelper;

import app.util5.PackageUtil;
import app.util5.StorageUtils;
import app.util2.StringUtil;

/**
 * Only static members, so callers never hold an instance; each call reads and writes the shared
 * preferences directly.
 */
public class SoftUpdate {

    public static final String TAG = "SoftUpdate";

    /**
     * Stored file name of the package; getDownloadFilePath builds the local path from it and
     * rejects names that are not a single path component.
     */
    public static final String KEY_DOWNLOAD_FILE_NAME = "SoftUpdateDownloadFileNAME";// 文件名

    public static final String KEY_DOWNLOAD_URL = "SoftUpdateDownloadURL";
    public static final String KEY_APP_SIZE = "SoftUpdateAppSize";

    public static final String KEY_DIFF_DOWNLOAD_URL = "SoftUpdateDiffDownloadURL";
    public static final String KEY_WIFI_START_DOWNLOAD = "SoftUpdateWifiStartDownload";// 是否Wifi自动下载

    public static final String KEY_DOWNLOAD_DES = "SoftUpdateDownloadDes";// 更新说明

    public static final String KEY_DOWNLOAD_VERSION = "SoftUpdateDownloadVersion";// 更新版本
    public static final String KEY_DOWNLOAD_FORCE = "SoftUpdateDownloadForce";// 是否强制更新

    /**
     * KEY_DOWNLOAD_P2 and KEY_DOWNLOAD_P3 hold the Device.P2 and Device.APP_UPDATE_VERSION values
     * last seen by refreshVersionState, which compares against them to detect that the app itself
     * changed.
     */
    public static final String KEY_DOWNLOAD_P2 = "SoftUpdateDownloadP2";
    public static final String KEY_DOWNLOAD_P3 = "SoftUpdateDownloadP3";// 应用更新版本号

    /**
     * Holds the int from DATE.currDate(), not a timestamp, so canShowUpdateTips compares whole
     * days.
     */
    public static final String KEY_TIPS_TIME = "SoftUpdateTipstime";// 上次提示更新的日期
    public static final String KEY_BY_AUTO = "SoftUpdateByAuto";         // 是否自动更新

    /**
     * Millisecond time of the last popup; isWithinMaxPopLimit measures its 24-hour window from
     * this value.
     */
    public static final String KEY_SHOW_TIME = "SoftUpdateShowTime";

    /**
     * Popups counted within the current window; only non-automatic shows increment it, and
     * isWithinMaxPopLimit resets it to 0 once the window has passed.
     */
    public static final String KEY_SHOW_NUMS = "SoftUpdateShowNums";
    /**
     * Maximum popups per window, taken from max_pop_limit in the response; 0 means no popup unless
     * the update is forced.
     */
    public static final String KEY_MAX_POP_LIMIT = "SoftUpdateMaxPopLimit";
    /**
     * Button sets passed to reportPopWindowEvent to choose which button entries go into the
     * analytics payload.
     */
    public static final int BUTTONS_BOTH = 0;
    public static final int BUTTONS_CLOSE_ONLY = 1;
    public static final int BUTTONS_UPDATE_ONLY = 2;

    /**
     * Marks the button-state parameter of reportPopWindowEvent; source retention means it has no
     * runtime effect and checks no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IContentType {
    }

    /**
     * Receives true only when the response passed parseUpdateInfo's "code"/"body" checks.
     */
    public interface ResultCallback {
        void onResult(boolean b);
    }

    /**
     * User-triggered check. refreshVersionState runs first so tasks left from an older app version
     * are cancelled before their status is read.
     */
    public static final void checkUpdateManually() {
        refreshVersionState();

        // Only the full-package task is checked here; isDownloading also looks at the diff task.
        final FileDownloadInfor tempInfor = FileDownloadManager.getInstance().getProperty(getDownloadFilePath());
        if (tempInfor != null && tempInfor.mDownload_INFO.downloadStatus == 1) {// 下载中
            APP.showToast(R.string.soft_update_downloading_status);
            return;
        }

        // 手动检测
        setUpdateByAuto(false);

        // 如果之前有存更新信息 就检测后就返回
        if (hasUpdateInfo()) {
            // Stored info is used without a network call. The flag was just set to manual, so
            // checkAndShowUpdate will show the downloading toast or hide the progress dialog
            // rather than stay silent.
            checkAndShowUpdate();
            return;
        }

        // 网络断开
        if (Device.getNetType() == -1) {
            // Net type -1 is the disconnected case; otherwise requestUpdateInfo shows a progress
            // dialog and parses with updateAuto false.
            showNetErrorToast();
        } else {
            // 获取更新信息
            requestUpdateInfo();
        }
    }

    /**
     * Launch-time check that never hits the network. It only acts on info stored by an earlier
     * parse, and the auto flag is set first so the later tip and pop-limit checks treat it as a
     * background check.
     */
    public static final void checkUpdateOnLaunch() {
        setUpdateByAuto(true);

        // 刷新版本变量
        refreshVersionState();

        if (!hasUpdateInfo()) {
            return;
        }

        // 下载中就返回
        if (isDownloading()) {
            return;
        }

        // 可以更新提示
        if (canShowUpdateTips()) {

            // startDownloadIfNeeded returns true when a Wi-Fi auto download began, in which case
            // no prompt is sent. Otherwise message 1111113 is posted to APP.
            if (!startDownloadIfNeeded()) {
                APP.sendEmptyMessage(1111113);
            }
        }
    }

    /**
     * Has no fallback when offline: it only toasts. With a network it hands the useDiff choice to
     * the upgrade helper singleton.
     */
    public static final void checkUpdateWithPrompt(boolean useDiff) {
        // 网络断开 提醒断开
        if (Device.getNetType() == -1) {
            showNetErrorToast();
        } else {
            VivoUpgradeHelper.getInstance().checkForUpgrade(useDiff);
        }
    }

    /**
     * The popup is recorded before the dialog appears. Passing isauto true updates the tip date
     * and show time but leaves KEY_SHOW_NUMS unchanged.
     */
    public static final void showUpdateActivityDialog(Activity ac, boolean isauto) {
        String des = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
        markPopupShown(isauto);
        SoftUpdateDialog dialog = new SoftUpdateDialog(null);
        dialog.showNow(ac, des, SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, ""));
        reportPopWindowEvent("pop_window","1767", BUTTONS_BOTH);
    }

    /**
     * A null fragment returns before anything is recorded or reported. A non-null one always
     * counts as a user show and increments KEY_SHOW_NUMS.
     */
    public static final void showUpdateFragmentDialog(BaseFragment fragment) {
        if (fragment == null) return;

        String des = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
        markPopupShownByUser();
        SoftUpdateDialog dialog = new SoftUpdateDialog(fragment);
        dialog.enqueueShow(fragment.getActivity(), des, SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, ""));
        reportPopWindowEvent("pop_window","1767", BUTTONS_BOTH);
    }

    /**
     * P2 and P3 are set back to "0", so the next refreshVersionState sees a mismatch, unless the
     * current values are themselves "0", and cancels type-6 tasks again. That comes on top of the
     * direct cancellation here.
     */
    public static void resetUpdateState() {
        SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, "0");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, "0");
        clearUpdatePreferences();
        // 取消任务
        cancelDownloadTasks();
    }

    /**
     * Emptying the version, file name and both URLs makes hasUpdateInfo return false afterwards.
     * KEY_BY_AUTO, the tip date, the show time and the show count are left untouched.
     */
    public static void clearUpdatePreferences() {
        SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, false);
        SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, false);
        SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, "");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, "");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_FILE_NAME, "");
        SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, "");
        SPHelper.getInstance().setString(KEY_APP_SIZE, "");
        SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, "");
        SPHelper.getInstance().setInt(KEY_MAX_POP_LIMIT, 0);
    }

    /**
     * Covers every type-6 task whose extra info reports isIreader, so full and diff downloads are
     * both removed. The file is deleted before its task is cancelled.
     */
    public static void cancelDownloadTasks() {
        try {
            ArrayList<FileDownloadInfor> tempList = FileDownloadManager.getInstance().getFilePropertys(6);
            if (tempList != null && tempList.size() > 0) {
                for (FileDownloadInfor infor : tempList) {
                    AppInstallInfo installInfo = infor.mFileInforExt;
                    if (installInfo != null && installInfo.isIreader()) {
                        String filePathName = infor.mDownload_INFO.filePathName;
                        FILE.delete(filePathName);
                        FileDownloadManager.getInstance().cancel(filePathName, true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early, so some matching tasks may stay in place; the
            // error is only logged.
            LOG.e(e);
        }
    }

    /**
     * Rewrites mAutoDownload on existing update tasks to the current auto-and-Wi-Fi result and
     * persists each with saveTask. The install methods later read that flag to decide between
     * installing and prompting.
     */
    public static void updateDownloadTasksAuto() {
        try {
            boolean updateAuto = SoftUpdate.isAutoUpdate() && SoftUpdate.isWifiStartDownload();
            ArrayList<FileDownloadInfor> tempList = FileDownloadManager.getInstance().getFilePropertys(6);
            if (tempList != null && tempList.size() > 0) {
                for (FileDownloadInfor infor : tempList) {
                    AppInstallInfo installInfo = infor.mFileInforExt;
                    if (installInfo != null && installInfo.isIreader()) {
                        infor.mAutoDownload = updateAuto;
                        String path = infor.mDownload_INFO.filePathName;
                        FileDownloadManager.getInstance().saveTask(path);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 标记是否为自动检测更新
     */
    public static void setUpdateByAuto(boolean b) {
        // Read back by isAutoUpdate. Each entry point overwrites it, so it reflects whichever
        // caller ran last.
        SPHelper.getInstance().setBoolean(KEY_BY_AUTO, b);
    }

    /**
     * 当前是否有下载
     */
    public static boolean isDownloading() {
        // Status 1 means running, per getDownloadStatus. Both the full and the diff task are
        // checked because startDownload may have stored either path.
        final FileDownloadInfor tempInfor = FileDownloadManager.getInstance().getProperty(getDownloadFilePath());
        final String diffPath = SoftUpdate.getDiffFilePath();
        final FileDownloadInfor diffInfor = FileDownloadManager.getInstance()
                .getProperty(diffPath);
        //下载中
        if (tempInfor != null && tempInfor.mDownload_INFO != null
                && tempInfor.mDownload_INFO.downloadStatus == 1) {
            return true;
        }

        if (diffInfor != null && diffInfor.mDownload_INFO != null
                && diffInfor.mDownload_INFO.downloadStatus == 1) {
            return true;
        }

        return false;
    }

    /**
     * 是否可以提示更新
     */
    public static boolean canShowUpdateTips() {

        // A manual check may always show the tip.
        if (!SoftUpdate.isAutoUpdate()) {//手动点击更新
            return true;
        }

        // isWithinMaxPopLimit also returns true for a forced update, so forced updates always pass
        // here.
        if (isWithinMaxPopLimit()) {
            LOG.D(TAG, "isCanUpdateTips: 在最大展示数范围内，不能屏蔽");
            return true;
        }

        // Past the pop limit, a tip is suppressed only when one was already shown today and the
        // update is not forced. Example: stored date equals today and force is false, so
        // isCanUpdate is true and the method returns false.
        boolean isCanUpdate = SPHelper.getInstance().getInt(KEY_TIPS_TIME, 0) == DATE.currDate()
                && SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false) == false;

        return !isCanUpdate;
    }

    public static void handleUpdateClick(Context context) {
        boolean isSD = false;
        boolean isNotMinSize = false;

        // Status codes follow getDownloadStatus: -1 failed, 1 running, 4 file present, and 0 or
        // any other value falls to the default branch.
        int status = getDownloadStatus(context);
        switch (status) {
            case -1:
                // error
                APP.showToast(R.string.update_apk_error);
                break;
            case 1://running
                // "正在下载"
                APP.showToast(R.string.update_downloading_msg);
                break;
            case 4:
                // 安装
                SoftUpdate.installExistingPackage(context);
                break;
            default:
                // 重新下载
                isSD = StorageUtils.isExternalStorageMounted();
                isNotMinSize = StorageUtils.hasMinimumFreeSpace();
                if (!isSD) {
                    // "SD卡还未安装，无法下载！"
                    APP.showToast(R.string.tip_sdcard_error);
                } else if (!isNotMinSize) {
                    APP.showToast(R.string.storage_not_min_freeSpcae);
                } else if (Device.getNetType() == -1) {
                    APP.showToast(R.string.tip_net_error);
                } else {
                    // "开始下载"
                    APP.showToast(R.string.soft_update_start_download);
                    // The flag is switched to manual so startDownload marks the task as not
                    // auto-downloaded; installation will then go straight ahead instead of
                    // prompting again.
                    SoftUpdate.setUpdateByAuto(false);
                    SoftUpdate.startDownload(true);
                }
                break;
        }
    }

    /**
     * Sends one analytics event describing the popup. Button entries follow updateButtonState:
     * BUTTONS_BOTH adds the upgrade entry and then the close entry, BUTTONS_CLOSE_ONLY adds just
     * the close entry.
     */
    public static void reportPopWindowEvent(String eventName,String elementId,@IContentType int updateButtonState) {
        try {
            JSONObject object = new JSONObject();
            object.put("pointId", elementId);
            object.put("block", "none");
            object.put("position", "none");
            object.put("window_name", "Nova客户端自升级弹窗");
            List<SensorChildParam.Content> list = new ArrayList<>();
            if (updateButtonState == BUTTONS_BOTH || updateButtonState == BUTTONS_UPDATE_ONLY) {
                SensorChildParam.Content updateContent = new SensorChildParam.Content();
                updateContent.setContent("立即升级按钮");
                updateContent.setContent_id("none");
                updateContent.setContent_type("button");
                list.add(updateContent);
            }
            if (updateButtonState == BUTTONS_BOTH || updateButtonState == BUTTONS_CLOSE_ONLY) {
                SensorChildParam.Content closeContent = new SensorChildParam.Content();
                closeContent.setContent("关闭按钮");
                closeContent.setContent_id("none");
                closeContent.setContent_type("button");
                list.add(closeContent);
            }
            object.put("contents", SensorChildParam.toBuryContentsData(list));
            // Any exception while building or sending the event is swallowed with nothing logged.
            SensorsAnalytics.track(eventName, object);
        } catch (Exception e) {
        }
    }

    /**
     * 获取下载状态
     *
     * @param context
     * @return return: -1：下载失败； 0：开始下载； 1：下载中； 4：已下载,可以安装.
     */
    public static final int getDownloadStatus(final Context context) {
        // Refreshing first means an app-version change cancels stale tasks before their status is
        // read.
        refreshVersionState();

        String savePath = SoftUpdate.getDownloadFilePath();
        boolean isExist = FILE.isExist(savePath);
        // An existing file at the package path is taken as status 4, whatever its task reports.
        int status = 4;
        FileDownloadInfor infor;
        // With no file, the task's status is used, or 0 when no task exists.
        if (!isExist) {
            infor = FileDownloadManager.getInstance().getProperty(savePath);
            if (infor != null) {
                status = infor.mDownload_INFO.downloadStatus;
            } else {
                status = 0;
            }
            // status：4-已下载，文件却不存在了
            if (status == 4 && !FILE.isExist(savePath)) {
                status = 0;
            }
        }
        return status;
    }

    public static void showNetErrorToast() {
        APP.showToast(R.string.tip_net_error);
    }

    /**
     * Accepts only an envelope whose "code" is 0 and that has a "body" object. Automatic download
     * is allowed only if is_wifi_auth is true and net type is 3, the Wi-Fi value used by
     * startDownloadIfNeeded. That value also becomes KEY_BY_AUTO in parseUpdateJson, so a check
     * made off Wi-Fi is treated as manual.
     */
    public static boolean parseUpdateInfo(String response) {
        boolean result = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("code") && object.optInt("code", -1) == 0) {
                    JSONObject body = object.optJSONObject("body");
                    if (body != null) {
                        LOG.D(TAG, "onUpdateInfoParser: " + object);
                        boolean updateAuto = body.optBoolean("is_wifi_auth", false) && (Device.getNetType() == 3);
                        SoftUpdate.parseUpdateJson(body.toString(), updateAuto);
                        // True as soon as the body is handed on. parseUpdateJson catches its own
                        // failures, so a body without update_url still yields true.
                        result = true;
                    }
                }
            } catch (JSONException e) {
                LOG.D(TAG, "onUpdateInfoParser: " + e.getMessage());
            }
        }
        return result;
    }

    public static boolean handleUpdateInfo(String jsonStr) {
        return parseUpdateInfo(jsonStr);
    }

    public static void onNoNetwork() {
        showNetErrorToast();
    }

    public static void showAlreadyUpdatedDialog() {
        APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.updated), null, null);
    }

    /**
     * Legacy request: the response is passed raw to parseUpdateJson, with no "code"/"body"
     * envelope. Cancelling the progress dialog cancels the HTTP channel.
     */
    public static HttpChannel requestUpdateInfo() {
        final HttpChannel c = new HttpChannel();
        APP.showProgressDialog(APP.getString(R.string.request_software_update), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                if (c != null) {
                    c.cancel();
                }
            }
        }, null);

        c.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object eventMessage) {
                // Event 0 is failure and 5 is completion, per the case comments. Unlike
                // requestUpdateInfoWithCallback, these handlers run directly in the listener
                // without posting to the main thread.
                switch (event) {
                    case 0:// 失败
                        APP.hideProgressDialog();
                        onNoNetwork();
                        break;
                    case 5:// 完成
                        APP.hideProgressDialog();
                        // updateAuto false records this as a manual check, so checkAndShowUpdate
                        // toasts and hides the dialog when needed.
                        SoftUpdate.parseUpdateJson((String) eventMessage, false);
                        break;
                }
            }
        });
        c.getString(URL.appendURLParam(URL.getUpdateURl()));
        return c;
    }

    /**
     * Shows no progress dialog itself but hides one on both outcomes, so a dialog shown by the
     * caller is dismissed. Both outcomes are posted to the main thread before the callback runs.
     */
    public static HttpChannel requestUpdateInfoWithCallback(final ResultCallback callback) {
        final HttpChannel c = new HttpChannel();
        c.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object eventMessage) {
                switch (event) {
                    case 0:// 失败
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                APP.hideProgressDialog();
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        });
                        break;
                    case 5:// 完成
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                APP.hideProgressDialog();
                                // parser json
                                boolean isSuccess = SoftUpdate.handleUpdateInfo((String) eventMessage);
                                if (callback != null) {
                                    callback.onResult(isSuccess);
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Uses the newer update URL, whose response is parsed through parseUpdateInfo.
        c.getString(URL.appendURLParam(URL.getUpdateUrlNEW()));
        return c;
    }

    /**
     * Each field is read from its snake_case key, or from the alternate spelling when that key is
     * absent. The method persists the result and always ends in checkAndShowUpdate, even after a
     * parse failure.
     */
    public static final void parseUpdateJson(String msg, boolean updateAuto) {
        final String versionIdKey = "version_id";
        final String versionIdKey1 = "VesionId";
        final String fileNameKey = "file_name";
        final String fileNameKey1 = "FileName";
        final String updateUrlKey = "update_url";
        final String updateUrlKey1 = "UpdateUrl";
        final String diffFileUrlKey = "diff_file_url";
        final String diffFileUrlKey1 = "diffFileUrl";
        final String maxPopLimitKey = "max_pop_limit";
        final String maxPopLimitKey1 = "maxPopLimit";

        final String updateInfoKey = "update_info";
        final String updateInfoKey1 = "Updateinfo";
        final String forceKey = "force";
        final String forceKey1 = "Force";
        final String isWifiAuthKey = "is_wifi_auth";
        final String isWifiAuthKey1 = "IsWIFIAuth";
        final String packageSizeKey = "package_size";
        final String packageSizeKey1 = "PackageSize";
        // set default
        SoftUpdate.setUpdateByAuto(updateAuto);
        // KEY_BY_AUTO was written from updateAuto just before, so later steps here, including
        // updateDownloadTasksAuto and checkAndShowUpdate, see this call's mode.
        String versionId = "", fileName = "", updateUrl = "", diffFileUrl = "";
        int maxPopLimit = 0;
        JSONArray infoArray = null;
        boolean force = false;
        boolean isWifiAuth = false;
        String packageSize = "";

        LOG.E(TAG, "onParser msg:" + msg + " isAuto:" + updateAuto); // isAuto:是后台请求更新 不是用户点击
        // An empty body, ok, or "ok" in quotes means no new metadata. Stored info is re-evaluated
        // instead, and nothing is overwritten.
        if (StringUtil.isEmpty(msg) || msg.equalsIgnoreCase("ok") || msg.equalsIgnoreCase("\"ok\"")) {
            SoftUpdate.refreshVersionState();
            checkAndShowUpdate();
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);

            if (json.has(versionIdKey)) {
                versionId = json.optString(versionIdKey, "");
            } else {
                versionId = json.optString(versionIdKey1, "");
            }

            if (json.has(fileNameKey)) {
                fileName = json.optString(fileNameKey, "");
            } else {
                fileName = json.optString(fileNameKey1, "");
            }

            if (TextUtils.isEmpty(fileName)) {
                // Without a file name one is built from the version, for example version_id
                // "7.2.1" gives "ireader_7_2_1.apk".
                fileName = "ireader_" + versionId.replace(".", "_") + ".apk";
            }

            if (json.has(updateUrlKey)) {
                updateUrl = json.optString(updateUrlKey, "");
            } else {
                updateUrl = json.optString(updateUrlKey1, "");
            }

            if (json.has(diffFileUrlKey)) {
                diffFileUrl = json.optString(diffFileUrlKey, "");
            } else {
                diffFileUrl = json.optString(diffFileUrlKey1, "");
            }

            if (json.has(maxPopLimitKey)) {
                maxPopLimit = json.optInt(maxPopLimitKey, 0);
            } else {
                maxPopLimit = json.optInt(maxPopLimitKey1, 0);
            }

            // A missing update URL, or a file name that is blank or not a single path component,
            // throws. The catch below then leaves all stored values unchanged.
            if (StringUtil.isBlank(updateUrl) || StringUtil.isBlank(fileName) || !isPlainFileName(fileName)) {
                throw new JSONException("---JSON Parser Fail---");
            }

            if (json.has(updateInfoKey)) {
                infoArray = json.optJSONArray(updateInfoKey);
            } else {
                infoArray = json.optJSONArray(updateInfoKey1);
            }

            String savePath = FileDownloadConfig.getDownloadFilePath(fileName);
            // 强制
            if (json.has(forceKey)) {
                force = json.optBoolean(forceKey, false);
            } else {
                force = json.optBoolean(forceKey1, false);
            }

            // wifi自动下载
            if (json.has(isWifiAuthKey)) {
                isWifiAuth = json.optBoolean(isWifiAuthKey, false);
            } else {
                isWifiAuth = json.optBoolean(isWifiAuthKey1, false);
            }

            if (json.has(packageSizeKey)) {
                packageSize = json.optString(packageSizeKey, "");
            } else {
                packageSize = json.optString(packageSizeKey1, "");
            }

            // A different file name from the stored one means a new package. resetUpdateState
            // cancels old tasks and clears old values before the new ones are written.
            String tempDownloadName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
            if (!StringUtil.isEmpty(tempDownloadName) && !tempDownloadName.equals(fileName)) {
                // reset upgrade info
                SoftUpdate.resetUpdateState();
            }
            SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, isWifiAuth);
            SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, force);
            SPHelper.getInstance().setString(KEY_DOWNLOAD_FILE_NAME, fileName);
            SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, versionId);
            // The description is stored as the JSON array's text and is later passed to the dialog
            // and the download task as-is.
            SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, infoArray != null ? infoArray.toString() : "");
            SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, updateUrl);
            SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, diffFileUrl);
            SPHelper.getInstance().setString(KEY_APP_SIZE, packageSize);
            SPHelper.getInstance().setInt(KEY_MAX_POP_LIMIT, maxPopLimit);

            // Existing tasks take on the new auto-download mode right after the Wi-Fi flag is
            // saved.
            updateDownloadTasksAuto();
        } catch (Exception ex) {
            LOG.e(ex);
            SoftUpdate.refreshVersionState();
        }

        checkAndShowUpdate();
    }

    /**
     * Decides what follows once update info is stored: stay silent, toast, auto-download or
     * prompt. canShowUpdateTips is not consulted here; the pop limit and the current screen decide
     * instead.
     */
    public static void checkAndShowUpdate() {
        // 刷新变量
        SoftUpdate.refreshVersionState();

        boolean hasinfo = SoftUpdate.hasUpdateInfo();

        boolean isAuto = SoftUpdate.isAutoUpdate();// true自动 false手动

        // 没有更新信息
        if (hasinfo == false) {
            // Only a manual check has the progress dialog from requestUpdateInfo to dismiss.
            if (!isAuto) {
                APP.hideProgressDialog();
            }
            return;
        }

        // 获取下载状态
        String tempDownloadName = SoftUpdate.getDownloadFilePath();
        FileDownloadInfor tempInfor = FileDownloadManager.getInstance().getProperty(tempDownloadName);

        String diffPath = SoftUpdate.getDiffFilePath();
        FileDownloadInfor diffInfor = FileDownloadManager.getInstance()
                .getProperty(diffPath);//下载diff文件
        // A running full or diff download stops here. A toast appears only for manual checks.
        if ((tempInfor != null && tempInfor.mDownload_INFO.downloadStatus == 1) ||
                (diffInfor != null && diffInfor.mDownload_INFO.downloadStatus == 1)) {
            //下载中
            if (!isAuto) {
                APP.showToast(R.string.soft_update_downloading_status);
            }
            return;
        }

        // Wifi开始自动下载
        if (startDownloadIfNeeded()) {
            return;
        }

        // 当前页面为设置页，或最大屏蔽数大于展示数才提醒
        if (APP.getCurrActivity() instanceof ActivityMySetting || isWithinMaxPopLimit()) {
            APP.sendEmptyMessage(1111113);
        } else {
            LOG.D(TAG, "checkHaveUpdate: 超过最大展示数同时不是强制更新");
        }
    }

    /**
     * Returns true when a download is already running as well as when one is started, so callers
     * treat both as handled. It starts one only for an automatic check with the Wi-Fi flag set, no
     * package file present and net type 3. The download may then use the diff.
     */
    public static boolean startDownloadIfNeeded() {
        if (isDownloading())
            return true;

        if (isAutoUpdate()) {
            if (isWifiStartDownload() && !FILE.isExist(getDownloadFilePath())
                    && (Device.getNetType() == 3)) {// WIFI下且安装包不存在时自动下载
                APP.showToast(R.string.update_downloading_reminder);
                startDownload(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Has a side effect: outside the window it resets KEY_SHOW_NUMS. Example with limit 3: shown
     * within the last day with count 3 gives false, and with count 2 gives true. If never shown,
     * KEY_SHOW_TIME is 0, so the window has passed and the result is simply limit greater than 0.
     */
    public static boolean isWithinMaxPopLimit() {
        int maxPopLimit = SPHelper.getInstance().getInt(KEY_MAX_POP_LIMIT, 0);
        if (SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false))
            return true;
        boolean isNoLimit = (System.currentTimeMillis() - SPHelper.getInstance().getLong(KEY_SHOW_TIME, 0)) <= DateUtils.DAY_IN_MILLIS;
        boolean result;
        if (isNoLimit) {
            result = !(maxPopLimit <= SPHelper.getInstance().getInt(KEY_SHOW_NUMS, 0));
            LOG.D(TAG, "inMaxPopLimit: " + (result ? "没超过最大展示次数" : "超过最大展示次数"));
        } else {
            result = maxPopLimit > 0;
            SPHelper.getInstance().setInt(KEY_SHOW_NUMS, 0);
        }
        return result;
    }

    public static final boolean isForceUpdate() {
        return SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false);
    }

    public static final void markPopupShownByUser() {
        markPopupShown(false);
    }

    /**
     * The date feeds canShowUpdateTips' once-a-day rule and the millisecond time starts a new pop
     * window. Every show restarts the window, but only non-automatic shows add to the count.
     */
    public static final void markPopupShown(boolean isAuto) {
        SPHelper.getInstance().setInt(KEY_TIPS_TIME, DATE.currDate()); // 标记，一天只弹一次
        SPHelper.getInstance().setLong(KEY_SHOW_TIME, System.currentTimeMillis());
        if (!isAuto) {
            SPHelper.getInstance().setInt(KEY_SHOW_NUMS, SPHelper.getInstance().getInt(KEY_SHOW_NUMS, 0) + 1);
        }
    }

    public static final void showUpdateActivityDialogDefault(Activity ac) {
        showUpdateActivityDialog(ac, false);
    }

    /**
     * A package fetched silently is not installed straight from a manual action.
     * checkAndShowUpdate runs instead so the user confirms through the prompt.
     */
    public static final void installDownloadedApk(final Context context) {
        String tempDownloadName = SoftUpdate.getDownloadFilePath();
        FileDownloadInfor tempInfor = FileDownloadManager.getInstance().getProperty(tempDownloadName);
        boolean autoInstall = tempInfor != null && tempInfor.mAutoDownload;
        if (autoInstall && !isAutoUpdate()) {// 静默下载的包手动安装时，弹框重新确认
            checkAndShowUpdate();
            return;
        }
        // getDownloadStatus returns 4 whenever the file exists, so -1 arises only when the file is
        // missing and the task reports failure.
        if (getDownloadStatus(context) == -1) {
            APP.showToast(R.string.update_apk_error);
        } else {
            PackageUtil.installApkIfApk(context, tempDownloadName);
        }

    }

    /**
     * Rebuilds the full APK from the installed package's code path plus the diff. The diff file is
     * removed whether or not the patch worked.
     */
    public static final void applyPatchAndInstall(final Context context) {
        String tempDownloadName = SoftUpdate.getDownloadFilePath();
        String diffPath = SoftUpdate.getDiffFilePath();
        PatchUtil.patch(context.getPackageCodePath(), tempDownloadName, diffPath);
        FILE.deleteFileSafe(new File(diffPath));

        // 检查apk是否有效的
        PackageManager pm = IreaderApplication.getInstance().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(tempDownloadName, PackageManager.GET_META_DATA);

        // An output the package manager cannot read is deleted, both tasks are cancelled, and a
        // full download without diff is started.
        if (info == null || info.applicationInfo == null) {
            FILE.deleteFileSafe(new File(tempDownloadName));
            FileDownloadManager.getInstance().cancel(diffPath, true);
            FileDownloadManager.getInstance().cancel(tempDownloadName, true);
            startDownload(false);
            return;
        }

        // The diff task's record is still present at this point because it is cancelled only on
        // failure, so its auto flag can be read.
        FileDownloadInfor diffInfor = FileDownloadManager.getInstance().getProperty(diffPath);
        boolean autoInstall = diffInfor != null && diffInfor.mAutoDownload;
        if (autoInstall) { // 静默下载
            checkAndShowUpdate();
            return;
        }

        if (getDownloadStatus(context) == -1) {
            APP.showToast(R.string.update_apk_error);
        } else {
            PackageUtil.installApkIfApk(context, tempDownloadName);
        }

    }

    /**
     * Loads the Device class from the APK at newPath and reads its public APP_UPDATE_VERSION
     * field. It returns false when the file is missing, or when that value is not above the
     * running app's; in that case update state is reset and the file deleted. A newer value
     * returns true, and so does any thrown error, because result starts as true. Example: "120"
     * against a running "121" resets, deletes and returns false.
     */
    public static boolean isPluginVersionOutdated(final Context context, String newPath) {
        boolean result = true;
        try {
            String packageName = context.getApplicationInfo().dataDir;
            if (!FILE.isExist(newPath)) {
                return false;
            }

            // The app's data directory is passed as the optimized-output directory, and the system
            // class loader is the parent so the running app's own Device class is not resolved
            // instead.
            DexClassLoader classLoder = new DexClassLoader(newPath, packageName, null, ClassLoader.getSystemClassLoader());
            Class newClass = classLoder.loadClass("com.torbedor.iReader.app.Device");
            Object newDevice = newClass.newInstance();
            Field f = newClass.getField("APP_UPDATE_VERSION");
            String value = (String) f.get(newDevice);

            // 是否存在最新版本 值相等即不存在
            if (Integer.parseInt(value) <= Integer.parseInt(Device.APP_UPDATE_VERSION)) {
                SoftUpdate.resetUpdateState();
                FILE.delete(newPath);
                result = false;
            } else {
                result = true;
            }

        } catch (Throwable e) {
            LOG.e(e);
        }
        return result;
    }

    /**
     * Prefers an existing full package. Otherwise it patches from the diff, deletes the diff, and
     * installs only if the output parses. An invalid output is deleted with no re-download, unlike
     * applyPatchAndInstall.
     */
    public static void installExistingPackage(final Context context) {
        if (FILE.isExist(SoftUpdate.getDownloadFilePath())) {
            PackageUtil.installApkIfApk(context, SoftUpdate.getDownloadFilePath());
        } else if (FILE.isExist(SoftUpdate.getDiffFilePath())) {
            PatchUtil.patch(context.getPackageCodePath(), SoftUpdate.getDownloadFilePath(), SoftUpdate.getDiffFilePath());
            FILE.deleteFileSafe(new File(SoftUpdate.getDiffFilePath()));
            // 检查apk是否有效的
            PackageInfo info = IreaderApplication.getInstance().getPackageManager()
                    .getPackageArchiveInfo(SoftUpdate.getDownloadFilePath(), PackageManager.GET_META_DATA);
            if (info != null && info.applicationInfo != null) {
                PackageUtil.installApkIfApk(context, SoftUpdate.getDownloadFilePath());
            } else {
                FILE.deleteFileSafe(new File(SoftUpdate.getDownloadFilePath()));
            }
        }
    }

    /**
     * Stored values default to "0", so a first run always counts as a change and cancels type-6
     * tasks. Only the task list is touched; stored update info stays.
     */
    public static void refreshVersionState() {
        String p2 = SPHelper.getInstance().getString(KEY_DOWNLOAD_P2, "0");
        String p3 = SPHelper.getInstance().getString(KEY_DOWNLOAD_P3, "0");
        String nowP2 = Device.P2;
        String nowP3 = Device.APP_UPDATE_VERSION;

        if (!nowP3.equals(p3) || !nowP2.equals(p2)) {// 当前环境和p2设置的不同即版本变化 取消任务
            SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, nowP2);
            SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, nowP3);
            cancelDownloadTasks();
        }
    }

    /**
     * Returns early only when the full-package task is running; a running diff task is not checked
     * here. The task path is the diff path when a diff is used, otherwise the full path.
     */
    public static final void startDownload(boolean useDiff) {
        final String path = SoftUpdate.getDownloadFilePath();
        String tempPath = path;
        FileDownloadInfor infor = FileDownloadManager.getInstance().getProperty(tempPath);
        if (infor != null && infor.mDownload_INFO.downloadStatus == 1) {
            return;
        }
        String appSize = SPHelper.getInstance().getString(KEY_APP_SIZE, "");
        String url = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
        String urlPic = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");

        AppInstallInfo installinfor = new AppInstallInfo();
        // A diff is used only when requested and a diff URL is stored. The task records
        // isDiffUpdate and the full URL, and urlPic keeps the diff URL.
        if (useDiff && !TextUtils.isEmpty(urlPic)) {//使用差分增量, 标记
            installinfor.put("isDiffUpdate", "true");
            installinfor.put("updateURL", url);
            tempPath = SoftUpdate.getDiffFilePath();
        } else {
            // From here on urlPic holds whichever URL is actually downloaded.
            urlPic = url;//完整升级包
        }
        String desc = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
        String version = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, "");
        String name = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
        boolean updateAuto = SoftUpdate.isAutoUpdate() && SoftUpdate.isWifiStartDownload();

        String reportUrl = WebActionHandler.getApkReportUrl(version);
        infor = new FileDownloadInfor(6, tempPath, urlPic, "", name, appSize, 0.0, "书香", true);
        // The install methods read this flag to decide between installing directly and prompting
        // first.
        infor.mAutoDownload = updateAuto;
        installinfor.fillParams(reportUrl, "", version, -1,
                true, true, false);
        installinfor.put("appId", version);
        infor.mFileInforExt = installinfor;
        infor.mIntroduce = desc;

        FileDownloadManager.getInstance().add(infor);
        // The task is started by its stored file path, which is the diff path in the diff case.
        FileDownloadManager.getInstance().start(infor.mDownload_INFO.filePathName);
    }

    /**
     * Returns an empty string when no name is stored or the stored name is not a single path
     * component; callers then look up tasks and files under that empty path.
     */
    public static final String getDownloadFilePath() {
        String tempDownloadName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
        if (StringUtil.isEmpty(tempDownloadName) || !isPlainFileName(tempDownloadName)) {
            return "";
        }
        return FileDownloadConfig.getDownloadFilePath(tempDownloadName);
    }

    /**
     * Rejects empty names, "." and "..", and any name containing '/', '\\' or NUL, so only a
     * single path component is accepted. Example: "../x.apk" fails, "ireader_7_2_1.apk" passes.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * The diff path always sits beside the full package with ".diff" appended, which
     * applyPatchAndInstall and installExistingPackage rely on when pairing them.
     */
    public static final String getDiffFilePath() {
        String temp = getDownloadFilePath();
        return temp + ".diff";
    }

    /**
     * Same suffix rule applied to any given path, so it matches getDiffFilePath for the update
     * package.
     */
    public static final String getDiffFilePathOf(String originPath) {
        return originPath + ".diff";
    }

    public static boolean isAutoUpdate() {
        // False by default, so before any entry point sets it, checks behave as manual.
        return SPHelper.getInstance().getBoolean(KEY_BY_AUTO, false);
    }

    public static boolean isWifiStartDownload() {
        return SPHelper.getInstance().getBoolean(KEY_WIFI_START_DOWNLOAD, false);
    }

    /**
     * Requires a version, a file name, and at least one of the full or diff URLs.
     * clearUpdatePreferences empties all of these, so a reset always makes this false.
     */
    public static boolean hasUpdateInfo() {
        String tempVersionName = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, "");
        String tempDownloadName = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
        String tempDiffDownloadName = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");
        String tempFileName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");

        if (StringUtil.isEmpty(tempVersionName) ||
                (StringUtil.isEmpty(tempDownloadName) && StringUtil.isEmpty(tempDiffDownloadName)) ||
                StringUtil.isEmpty(tempFileName)) {
            return false;
        }

        return true;
    }

}
