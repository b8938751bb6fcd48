/*
 * Keeps the app-update state in SPHelper preferences and drives checking, downloading, patching
 * and installing a newer APK. requestUpdateInfo fetches server JSON, and parseUpdateInfo stores
 * the version, URLs, file name, notes and flags. onUpdateCheckFinished then compares versions and
 * either downloads in the background on WiFi, sends the message that opens the update dialog, or
 * reports the app as up to date. updateTask queues a type-6 download of either the full APK or a
 * .diff file beside it, which applyDiffPatch or installDownloaded merge with the installed package
 * code before installing. KEY_BY_AUTO separates launch checks from manual ones and decides silent
 * mode, toasts and the up-to-date dialog.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.read.R;

import dalvik.system.DexClassLoader;

import net.UrlRewritingHttpClient;

import callback.Consumer;
import com.torbedor.iReader.tools.DATE;
import app.util5.PackageUtil;
import app.util2.StringUtil;

import download.ExtraInfo;
import download.FileDownloadManager;
import download.DownloadItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateManager {

	/**
	 * Each of these keys holds one field of the last parsed server response. clearUpdateInfo wipes
	 * them all at once, but never touches KEY_BY_AUTO, KEY_P2, KEY_P3 or KEY_TIPS_TIME.
	 */
	public static final String KEY_WIFI_START = "SoftUpdateWifiStartDownload";
	public static final String KEY_FORCE = "SoftUpdateDownloadForce";
	public static final String KEY_VERSION = "SoftUpdateDownloadVersion";
	public static final String KEY_DES = "SoftUpdateDownloadDes";
	public static final String KEY_URL = "SoftUpdateDownloadURL";
	public static final String KEY_P2 = "SoftUpdateDownloadP2";// customer id
	public static final String KEY_P3 = "SoftUpdateDownloadP3";// version. Used for check if device updgrade to new version, 
	public static final String KEY_FILE_NAME = "SoftUpdateDownloadFileNAME";
	/**
	 * True while the current check came from checkUpdateOnLaunch or an auto parse. checkForUpdate
	 * and promptDownload set it back to false.
	 */
	public static final String KEY_BY_AUTO = "SoftUpdateByAuto";

	public static UrlRewritingHttpClient httpClient = null;
	/**
	 * Holds DATE.currDate() from the last time the dialog was shown, so an auto check prompts only
	 * once per date unless the update is forced.
	 */
	public static final String KEY_TIPS_TIME = "SoftUpdateTipstime";

	public static final String KEY_DIFF_URL = "SoftUpdateDiffDownloadURL";


	public static void stopUpdate() {
		cancelUpdateTask();
	}

	public static boolean isDownloading() {
		DownloadItem downloadTask = null;
		// Both the full APK path and the diff path are checked, because updateTask may have queued
		// either one.
		downloadTask = FileDownloadManager.getInstance().getInfo(getApkFilePath());
		// 1: 下载中
		if (downloadTask != null && downloadTask.task.status == 1) {
			return true;
		}

		downloadTask = FileDownloadManager.getInstance().getInfo(getDiffFilePath());
		if (downloadTask != null && downloadTask.task.status == 1) {
			return true;
		}
		return false;
	}

	public static String getDiffFilePath() {
		// The diff sits beside the APK, so .../ireader_6.apk gives .../ireader_6.apk.diff.
		return getApkFilePath() + ".diff";
	}

	public static boolean tryAutoDownload() {
		// Returns true for a download that is already running as well, so callers treat it as
		// handled and skip the dialog.
		if (isDownloading()) {
			return true;
		}
		if (isAutoUpdate() && isWifiAutoDownload()) {
			// 3: WiFi
			if (!FILE.isExist(getApkFilePath()) && Device.getNetType() == 3) {
				// Starts only when the check is automatic, the server allowed WiFi auto-start, the
				// APK is not yet on disk, and the network type is 3.
				updateTask(true);
				return true;
			}
		}
		return false;
	}

	public static void cleanupFinishedTasks() {
		try {
			// Stored info is cleared first, so even an empty task list leaves no update recorded.
			clearUpdateInfo();
			// 6: apk 下载任务
			List<DownloadItem> list = FileDownloadManager.getInstance().getInfosByType(6);
			if (list == null || list.size() <= 0) {
				return;
			}
			for (DownloadItem infoObj : list) {
				// Only tasks whose extra reports the package as installed lose their file and
				// their task entry.
				if (infoObj.extra != null && infoObj.extra.isInstalled()) {
					final String filePath = infoObj.task.filePath;
					FILE.delete(filePath);
					FileDownloadManager.getInstance().removeTask(filePath, true);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	public static boolean isAutoUpdate(){
		return SPHelper.getInstance().getBoolean(KEY_BY_AUTO, false);
	}

	public static void saveTipsTime() {
		SPHelper.getInstance().setInt(KEY_TIPS_TIME, DATE.currDate());
	}

	public static void resetUpdateInfo() {
		// Writing "0" makes the next syncDeviceInfo store the device values again and clean up,
		// unless those values are themselves "0".
		SPHelper.getInstance().setString(KEY_P2, "0");
		SPHelper.getInstance().setString(KEY_P3, "0");
		clearUpdateInfo();
		cleanupFinishedTasks();
	}

	public static boolean shouldShowUpdateDialog() {
		// Manual checks always prompt. Auto checks prompt once per date, or every time when the
		// update is forced.
		if (!isAutoUpdate()) {
			return true;
		}
		if(SPHelper.getInstance().getInt(KEY_TIPS_TIME, 0) != DATE.currDate() || SPHelper.getInstance().getBoolean(KEY_FORCE, false)){
			return true;
		}
		return false;
	}


	public static void showUpToDateDialog() {
		APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.updated), null, null);
	}
	
	public static void runSilentUpdate() throws Exception {
		// Exceptions propagate, so callers can fall back to startUpdateIfNeeded or promptDownload.
		PackageUtil.installApkIfApk(APP.getAppContext(), getApkFilePath());
	}

	public static void showNetError(){
		APP.showToast(R.string.tip_net_error);
	}

	/**
	 * 判断正式服返回的版本是否比已安装的版本更高
	 * */
	public static boolean hasNewerVersion() {
		// Needs a version, a file name and at least one of the two URLs. Dot-separated parts are
		// compared as integers from left to right, and a missing own part counts as 0. So "5.2.1"
		// against "5.2" is true, "5.2" against "5.2.1" is false, and equal versions are false.
		String updateVersion = SPHelper.getInstance().getString(KEY_VERSION, "");
		String updateUrl = SPHelper.getInstance().getString(KEY_URL, "");
		String downloadUrl = SPHelper.getInstance().getString(KEY_DIFF_URL, "");
		String fileName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
		if (!StringUtil.isEmpty(updateVersion) && (!StringUtil.isEmpty(updateUrl) || (!StringUtil.isEmpty(downloadUrl)))
				&& !StringUtil.isEmpty(fileName)) {
			try {
				String[] updateVersions = updateVersion.split("\\.");
				String[] ownVersions = PackageUtil.getVersionName(APP.getAppContext()).split("\\.");
				for (int i = 0; i < updateVersions.length; i++) {
					
					int updateIdx = Integer.parseInt(updateVersions[i]);
					int ownIdx = i < ownVersions.length ? Integer.parseInt(ownVersions[i]) : 0;
					if (updateIdx < ownIdx) {
						return false;
					} else if (updateIdx > ownIdx) {
						return true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 从正式服获取更新信息
	 * */
	public static void requestUpdateInfo() {
		// Drops any earlier request handle before the new request starts.
		cancelUpdateTask();
		RequestUtil.onGetData(false, URL.getSoftUpdateUrl(), new OnHttpsEventCacheListener() {
			@Override
			public void onHttpEvent(boolean cacheType, int action, Object data) {
				// 0: 请求失败, 5: 请求成功
				if (action == 0) {
					APP.hideProgressDialog();
					notifyUpdateFailed();
				 
				} else if (action == 5) {
					APP.hideProgressDialog();
					parseUpdateInfo((String) data, false);

				}
			}
		});
	}

	public static String getApkFilePath() {
		String fileName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
			// Falls back to "iReader_new.apk" when the stored name is empty or is not a plain
			// name, so the path stays inside the download base directory.
			fileName = FileDownloadConfig.getBasePath( TextUtils.isEmpty(fileName) || !isPlainFileName(fileName) ? "iReader_new.apk" : fileName);
		return fileName;
	}

	private static boolean isPlainFileName(String name) {
		return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}


	/**
	 * 手动检查更新：已有新版本信息时直接处理，否则向服务器请求更新信息
	 */
	public static void checkForUpdate() {
		// Syncing first lets a changed customer id or update version clear stale info before
		// hasNewerVersion reads it.
		syncDeviceInfo();
		DownloadItem task = null;
		// Only the full APK task is checked here, so a running diff download is not reported.
		task = FileDownloadManager.getInstance().getInfo(getApkFilePath());
		if (task != null && task.task.status == 1) {
			APP.showToast(R.string.soft_update_downloading_status);
			return;
		}

		// Marks the check as manual, so later steps show toasts and the up-to-date dialog.
		setAutoUpdate(false);

		if (hasNewerVersion()) {
			// Stored info already names a newer version, so no request is made.
			onUpdateCheckFinished();
		} else if (Device.getNetType() == -1) {// -1: 无网络
			showNetError();
		} else {
			APP.showProgressDialog(APP.getString(R.string.request_software_update), new Consumer() {
				@Override
				public void accept(Object o) {
					// Cancelling the progress dialog cancels the pending request.
					SoftUpdateManager.stopUpdate();
				}
			},null);
			requestUpdateInfo();


		}

	}

	public static void clearUpdateInfo() {
		SPHelper.getInstance().setBoolean(KEY_WIFI_START, false);
		SPHelper.getInstance().setBoolean(KEY_FORCE, false);
		SPHelper.getInstance().setString(KEY_VERSION, "");
		SPHelper.getInstance().setString(KEY_DES, "");
		SPHelper.getInstance().setString(KEY_FILE_NAME, "");
		SPHelper.getInstance().setString(KEY_URL, "");
		SPHelper.getInstance().setString(KEY_DIFF_URL, "");
	}

	public static void applyDiffPatch(Context context) {

		// Rebuilds the full APK from the installed package code plus the diff, then deletes the
		// diff. The result is valid only if the package manager can read its archive info.
		String apkPath = getApkFilePath();
		String diffPath = getDiffFilePath();
		PatchUtil.patch(context.getPackageCodePath(), apkPath, diffPath);
		FILE.deleteFileSafe(new File(diffPath));

		PackageManager pm = IreaderApplication.getInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);

		if (info != null && info.applicationInfo != null) {
			// The diff task record is still registered here, so its silentMode flag decides
			// between the silent path and the installer.
			DownloadItem downloadTask = FileDownloadManager.getInstance().getInfo(diffPath);
			boolean isSilentInstall = false;
			if (downloadTask != null && downloadTask.silentMode) {
				isSilentInstall = true;
			}
			if (isSilentInstall) {
				onUpdateCheckFinished();
			} else {
				if (getInstallState(context) == -1) {
					APP.showToast(R.string.update_apk_error);
					return;
				}
				PackageUtil.installApkIfApk(context, apkPath);
			}
		} else {
			// An unreadable patched APK is deleted, both task records are removed, and
			// updateTask(false) then downloads the full APK without using the diff URL.
			FILE.deleteFileSafe(new File(apkPath));
			FileDownloadManager.getInstance().removeTask(diffPath, true);
			FileDownloadManager.getInstance().removeTask(apkPath, true);
			updateTask(false);
		}
	}

	public static boolean isWifiAutoDownload() {
		return SPHelper.getInstance().getBoolean(KEY_WIFI_START, false);
	}

	public static void setAutoUpdate(boolean auto){
		SPHelper.getInstance().setBoolean(KEY_BY_AUTO, auto);
	}

	public static void notifyUpdateFailed() {
		showNetError();
	}

	public static void syncDeviceInfo() {
		// Stored values default to "0", so a first run always counts as a change. When Device.P2
		// or APP_UPDATE_VERSION differs from what was stored, the new values are saved and
		// finished tasks and stored info are cleaned up.
		String cusId = SPHelper.getInstance().getString(KEY_P2, "0");
		String version = SPHelper.getInstance().getString(KEY_P3, "0");

		String newIds = Device.P2;
		String ver = Device.APP_UPDATE_VERSION;

		if (!ver.equals(version) || !newIds.equals(cusId)) {
			SPHelper.getInstance().setString(KEY_P2, newIds);
			SPHelper.getInstance().setString(KEY_P3, ver);
			cleanupFinishedTasks();
		}
	}

	public static boolean isForceUpdate() {
		return SPHelper.getInstance().getBoolean(KEY_FORCE, false);
	}

	/**
	 * 自动检查更新：有新版本时在WiFi下自动下载，或弹出更新提示对话框
	 */
	public static void checkUpdateOnLaunch() {
		setAutoUpdate(true);
		syncDeviceInfo();

		// Relies on info stored by an earlier parse and makes no network request.
		if (!hasNewerVersion()) {
			return;
		}
		if (isDownloading()) {
			return;
		}

		// Because of the short-circuit, a same-date auto check neither prompts nor starts a
		// background download.
		if (shouldShowUpdateDialog() && !tryAutoDownload()) {
			// 弹出更新对话框
			APP.sendEmptyMessage(1111113);
		}
	}

	public static void showUpdateDialog(Activity context) {
		String fileName = getApkFilePath();
		String des = SPHelper.getInstance().getString(KEY_DES, "");
		// Recording the date here is what suppresses auto prompts for the rest of that date.
		saveTipsTime();
		SoftUpdateDialog.show(context, fileName, des, SPHelper.getInstance().getString(KEY_VERSION, ""));
	}

	public static void cancelUpdateTask() {
		if (httpClient != null) {
			httpClient.cancel();
			httpClient = null;
		}

	}

	public static void startUpdateIfNeeded(boolean auto){
		DownloadItem task = null;
		task = FileDownloadManager.getInstance().getInfo(getApkFilePath());
		DownloadItem diffTask = null;
		diffTask = FileDownloadManager.getInstance().getInfo(getDiffFilePath());
		// A running download of either file ends the call, with a toast only for manual checks.
		if ((task != null && task.task.status == 1) || (diffTask != null && diffTask.task.status == 1)) {
			if(!auto)APP.showToast(R.string.soft_update_downloading_status);
			return;
		}

		if (shouldShowUpdateDialog() && !tryAutoDownload()) {
			APP.sendEmptyMessage(1111113);
		}
	}

	public static void installDownloaded(Context context) {

		// A complete APK is preferred. Otherwise the diff is patched, and an unreadable result is
		// deleted without any new download.
		if (FILE.isExist(getApkFilePath())) {
			PackageUtil.installApkIfApk(context, getApkFilePath());
		}  else if (FILE.isExist(getDiffFilePath())) {
				PatchUtil.patch(context.getPackageCodePath(), getApkFilePath(), getDiffFilePath());
				FILE.deleteFileSafe(new File(getDiffFilePath()));

				PackageManager pm = IreaderApplication.getInstance().getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(getApkFilePath(), PackageManager.GET_META_DATA);

				if (info == null || info.applicationInfo == null) {
					FILE.deleteFileSafe(new File(getApkFilePath()));
				} else {
					PackageUtil.installApkIfApk(context, getApkFilePath());
				}
			}
		}

	

	

	/**
	 * 记录提示时间并开始下载更新
	 * */
	public static void beginUpdate(Context context) {
		saveTipsTime();
		promptDownload(context);
	}

	/**
	 * 解析服务端返回的JSON并更新信息
	 * */
	public static void parseUpdateInfo(String json, boolean byAuto) {
		// An empty body or the literal "ok" means no update info, and that path only syncs. Every
		// path ends in onUpdateCheckFinished.
		setAutoUpdate(byAuto);
		if(!StringUtil.isEmpty(json) && !json.equalsIgnoreCase("\"ok\"")) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// Accepts the fields either at the top level or inside a "body" object.
				JSONObject jsonBody = jsonObj.optJSONObject("body");
				if (jsonBody != null) {
					jsonObj = jsonBody;
				}
				final String vesionID = jsonObj.optString("VesionId", "");
				String fileName = jsonObj.optString("FileName", "");
				// Without a FileName, the name comes from the version, so VesionId "6.1" gives
				// "ireader_6.1.apk".
				if(TextUtils.isEmpty(fileName))fileName = "ireader_" + vesionID + ".apk";
				final String downloadUrl = jsonObj.optString("UpdateUrl", "");
				
				final String diffDownloadUrl = jsonObj.optString("diffFileUrl", "");
				
				// The full URL is required even when a diff URL is present. Names with path parts
				// are rejected, and the throw lands in the catch so the previously stored info is
				// kept.
				if (StringUtil.isInvalid(downloadUrl) || StringUtil.isInvalid(fileName) || !isPlainFileName(fileName)) {
					throw new JSONException("---JSON Parser Fail---");
				}
				JSONArray updateInfoJsonArray = jsonObj.optJSONArray("Updateinfo");
				String downloadFileName = FileDownloadConfig.getDownloadFilePath(fileName);
				boolean forceUpdate = jsonObj.optBoolean("Force", false);
				boolean onlyWifiUpdate = jsonObj.optBoolean("IsWIFIAuth", false);
				String oldDownloadFileName = SPHelper.getInstance().getString(KEY_FILE_NAME, "");
				if (!StringUtil.isEmpty(oldDownloadFileName) && oldDownloadFileName.equals(downloadFileName)) {
					resetUpdateInfo();
				}
				// All fields are written together, so hasNewerVersion and updateTask see one
				// consistent response.
				SPHelper.getInstance().setBoolean(KEY_WIFI_START, onlyWifiUpdate);
				SPHelper.getInstance().setBoolean(KEY_FORCE, forceUpdate);
				SPHelper.getInstance().setString(KEY_FILE_NAME, fileName);
				SPHelper.getInstance().setString(KEY_VERSION, vesionID);
				SPHelper.getInstance().setString(KEY_DES, updateInfoJsonArray != null ? updateInfoJsonArray.toString() : "");
				SPHelper.getInstance().setString(KEY_URL, downloadUrl);
				SPHelper.getInstance().setString(KEY_DIFF_URL, diffDownloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
				syncDeviceInfo();
			}

		} else {
			syncDeviceInfo();
		}
		onUpdateCheckFinished();
	}

	/**
	 * 根据当前安装状态安装或开始下载更新
	 * */
	public static void promptDownload(Context context) {

		// States -1, 1 and 4 are handled above. Any other state goes on to the storage and network
		// checks.
		int installState = getInstallState(context);
		// 安装包异常
		if (installState == -1) {
			APP.showToast(R.string.update_apk_error);
			return;
		} else if (installState == 1) {
			// 下载中
			APP.showToast(R.string.update_downloading_msg);
			return;
		} else if (installState == 4) {
			// 下载成功
			installDownloaded(context);
			return;
		}

		// Card availability is checked first, then free space, then the network, and the first
		// failure shows its toast and stops.
		final boolean sdCardLive = SDCARD.isAvailable();
		final boolean notEnoughSpace = SDCARD.hasEnoughSpace();
		if (!sdCardLive) {
			APP.showToast(R.string.tip_sdcard_error);
			return;
		}
		if (!notEnoughSpace) {
			APP.showToast(R.string.storage_not_min_freeSpcae);
			return;
		}
		if(Device.getNetType() == -1){
			APP.showToast(R.string.tip_net_error);
			return;
		}

		APP.showToast(R.string.apk_download_tip);
		setAutoUpdate(false);
		// Passing true lets updateTask prefer the diff when a diff URL is stored.
		updateTask(true);
	}

	public static void installApk(Context context) {
		// 安装当前记录的最新版本apk
		String fileName = getApkFilePath();
		DownloadItem downloadTask = FileDownloadManager.getInstance().getInfo(fileName);
		boolean isSilentInstall = false;
		// A silent task goes back through onUpdateCheckFinished instead of opening the installer.
		if (downloadTask != null && downloadTask.silentMode) {
			isSilentInstall = true;
		}

		if (isSilentInstall) {
			// 静默安装
			onUpdateCheckFinished();

		} else {
			if (getInstallState(context) == -1) {
				APP.showToast(R.string.update_apk_error);
				return;
			}
			PackageUtil.installApkIfApk(context, fileName);
		}
	}

	public static void onUpdateCheckFinished() {
		// Syncing first can clear the stored info, in which case hasNewerVersion is false.
		syncDeviceInfo();
		final boolean hasNewer = hasNewerVersion();
		final boolean byAuto = isAutoUpdate();
		if (hasNewer) {// 有更新版本
			try {
				if (Device.CUSTOMER_ID.equals("120161")) {
					runSilentUpdate();
				} else {
					startUpdateIfNeeded(byAuto);
				}
			} catch (Exception e) {
				e.printStackTrace();
				startUpdateIfNeeded(byAuto);
			}
		} else {// 当前为最新版本
			// Auto checks stay quiet when the app is already current.
			if (!byAuto) {// 非自动更新才提示当前是最新版本
				showUpToDateDialog();
			}
		}

	}

	/**
	 * 创建并开始下载任务
	 * 
	 * @param notfy 有差分包地址时是否下载差分包
	 * */
	 public static void updateTask(boolean notfy) {

		// 当前记录的最新版本apk路径
		String fileName = getApkFilePath();
		// Skips queuing only while the full APK task is downloading.
		DownloadItem downloadTask = FileDownloadManager.getInstance().getInfo(fileName);
		if (downloadTask != null && downloadTask.task.status == 1) {
			return ;
		}
		String updateURL = SPHelper.getInstance().getString(KEY_URL, "");
		String diffDownloadUrl= SPHelper.getInstance().getString(KEY_DIFF_URL, "");
		ExtraInfo extra = new ExtraInfo();
		// With a diff URL, the diff goes to the .diff path and the full URL is kept in extra for
		// later use.
		if (notfy && !TextUtils.isEmpty(diffDownloadUrl)) {
			extra.putValue("isDiffUpdate", "true");
			extra.putValue("updateURL", updateURL);
			updateURL = diffDownloadUrl;
			fileName = getDiffFilePath();
			
		}
		String desc =  SPHelper.getInstance().getString(KEY_DES, "");
		String version =  SPHelper.getInstance().getString(KEY_VERSION, "");
		String fName = SPHelper.getInstance().getString(KEY_FILE_NAME, "iReader_new.apk");

		boolean silentMode = false;
		// Silent mode is on only when the check is automatic and the server allowed WiFi
		// auto-start.
		if (!isAutoUpdate() || !isWifiAutoDownload()) {
			silentMode = false;
		} else {
			silentMode = true;
		}

		String pkgName = PackageUtil.getPackageNameOf(APP.getAppContext());
		downloadTask = new DownloadItem(6, fileName, updateURL, "", fName, "17M", 0.0,
				"iReader", true);
		downloadTask.silentMode = silentMode;

		extra.setFields("", pkgName, version, -1, true, true, false);
		downloadTask.extra = extra;
		downloadTask.introduce = desc;
		FileDownloadManager.getInstance().addTask(downloadTask);
		// Starts the task by its file path, which is the APK or diff path chosen above.
		FileDownloadManager.getInstance().startTask(downloadTask.task.filePath);
	}


	/**
	 * 获取当前安装状态
	 * */
	public static int getInstallState(Context context) {
		// An APK on disk always gives 4, whatever the task says. Otherwise the full APK task's
		// status is used, and 0 means no task. A diff-only download therefore reads as 0.
		syncDeviceInfo();
		DownloadItem task = null;
		String fileName = getApkFilePath();
		boolean apkExist = FILE.isExist(fileName);
		int status = 0;

		if (apkExist) {// 已经下载完成
			status = 4;
		} else {
			task = FileDownloadManager.getInstance().getInfo(fileName);
			if (task != null) {
				status = task.task.status;
				if (status == 4 && !FILE.isExist(fileName)) {
					status = 0;
				}
			}
		}
		return status;
	}

	public static boolean checkPluginVersion(Context context, String pluginPath) {
		// Loads the Device class from the given dex and compares its APP_UPDATE_VERSION with the
		// app's own APP_VERSION as integers. For example, "120" against "119" returns true.
		boolean ret = true;
		try {
			String pluginDataDir = context.getApplicationInfo().dataDir;
			String dexPath = pluginPath;
			if (!FILE.isExist(dexPath)) {
				return false;
			}
			DexClassLoader classloader = new DexClassLoader(dexPath, pluginDataDir, null, ClassLoader.getSystemClassLoader());
			Class<?> libProviderClazz = classloader.loadClass("com.torbedor.iReader.app.Device");
			Object libProvider = libProviderClazz.newInstance();
			Field field = libProviderClazz.getField("APP_UPDATE_VERSION");
			String appVersion = (String) field.get(libProvider);
			int iVersion = Integer.parseInt(appVersion);
			int iAppVersion = Integer.parseInt(Device.APP_VERSION);
			if (iVersion > iAppVersion) {
				ret = true;
			} else {
				ret = false;
				// An APK that is not newer is discarded along with the stored update info.
				resetUpdateInfo();
				FILE.delete(dexPath);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any load, reflection or parse error returns false and leaves the file in place.
			ret = false;
		}
		return ret;
	}
}
