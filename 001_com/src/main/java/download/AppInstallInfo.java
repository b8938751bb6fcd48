/*
 * Holds one downloaded app's install metadata as a string-to-string map. The map is filled from
 * JSON by fromJson or from typed arguments by fillParams, and is written back out by toJson. Flags
 * are stored as text: "1"/"0" for the install and manager flags, and "true"/"false" for the
 * ireader flag, which the is* getters read back. reportInstalledByPackage scans finished download
 * tasks on a thread pool for one whose metadata package name matches. It deletes that task's file
 * and passes the task's callback URL to postInstallReport, which sends a signed form post.
 */
package download;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import account.AccountAuthBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;

public class AppInstallInfo {
	public static final String KEY_IS_INSTALL = "IsInstall";
	public static final String KEY_APK_PACKAGE_NAME = "ApkPackageName";
	public static final String KEY_IS_2_MANAGER = "Is2Manager";
	public static final String KEY_VERSION = "version";
	public static final String KEY_VERSION_CODE = "versioncode";
	public static final String KEY_IREADER = "ireader";
	/**
	 * KEY_CALLBACK and KEY_CALLBACK_URL_ALIAS hold the same text "callback_url", so both address
	 * one map entry.
	 */
	public static final String KEY_CALLBACK = "callback_url";
	public static final String KEY_APP_ID = "appId";
	public static final String KEY_CALLBACK_URL_ALIAS = "callback_url";
	public static final String KEY_BOOK_ID = "bookId";

	/**
	 * Backing store for every getter; keys are the constants above plus "isDiffUpdate" and
	 * "updateURL", and put accepts any value, including null.
	 */
	public ArrayMap<String, String> params = new ArrayMap<>();

	/**
	 * A null object yields an empty info. A missing IsInstall defaults to "1", so isInstalled() is
	 * true unless the JSON says otherwise. An exception is logged and whatever was already put is
	 * returned.
	 */
	public static final AppInstallInfo fromJson(JSONObject jo) {
		AppInstallInfo info = new AppInstallInfo();
		if (jo == null)
			return info;
		try {
			String isInstall = jo.optString(KEY_IS_INSTALL, "1");
			String apkPackageName = jo.optString(KEY_APK_PACKAGE_NAME, "");
			String is2Manager = jo.optString(KEY_IS_2_MANAGER, "");
			String version = jo.optString(KEY_VERSION);
			// optInt returns 0 when the key is missing, so the stored version code becomes "0" and
			// getVersionCode() returns 0.
			int vc = jo.optInt(KEY_VERSION_CODE);
			boolean ireader = jo.optBoolean(KEY_IREADER, false);
			String callback = jo.optString(KEY_CALLBACK, "");
			// bookId is stored only when it is present and non-empty; otherwise
			// getString(KEY_BOOK_ID) returns "".
			if (jo.has(KEY_BOOK_ID)) {
				String bookId = jo.optString(KEY_BOOK_ID, "");
				if (!TextUtils.isEmpty(bookId)) {
					info.put(KEY_BOOK_ID, bookId);
				}
			}
			String isDiffUpdate = jo.optString("isDiffUpdate");
			// updateURL is copied only alongside a non-empty isDiffUpdate; if updateURL is absent,
			// optString stores "".
			if (!TextUtils.isEmpty(isDiffUpdate)) {
				info.put("isDiffUpdate", isDiffUpdate);

				String updateURL = jo.optString("updateURL");
				info.put("updateURL", updateURL);
			}
			info.put(KEY_IS_INSTALL, isInstall);
			info.put(KEY_APK_PACKAGE_NAME, apkPackageName);
			info.put(KEY_IS_2_MANAGER, is2Manager);
			info.put(KEY_VERSION, version);
			info.put(KEY_VERSION_CODE, String.valueOf(vc));
			info.put(KEY_VERSION, version);
			info.put(KEY_IREADER, String.valueOf(ireader));
			info.put(KEY_CALLBACK, callback);
		} catch (Exception e) {
			LOG.e(e);
		}

		return info;
	}

	/**
	 * 通过包名上报已安装事件
	 * @param packageName
	 */
	public static final void reportInstalledByPackage(final String packageName) {
		if (StringUtil.isNullOrEmpty(packageName)) {
			return;
		}

		// The scan runs on the pool, so the caller returns at once; any exception inside is
		// swallowed and no report is sent.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<FileDownload> list = FileDownloadManager.getInstance().getTasks(DownloadStateListener.STATE_FINISHED);
					if (list != null) {
						int size=list.size();
						for (int i = 0; i < size; i++) {
							FileDownload fd = list.get(i);
							if (fd.mFileProperty == null || fd.mFileProperty.mFileInforExt == null)
								continue;
							String pn = fd.mFileProperty.mFileInforExt.getPackageName();
							if (StringUtil.isEmpty(pn))
								continue;
							// Only the first finished task with this package is handled. Its file
							// is deleted before the callback is checked, so the file goes even
							// when there is no report.
							if (pn.equals(packageName)) {
								FILE.delete(fd.mFileProperty.mDownload_INFO.filePathName);

								String callback = fd.mFileProperty.mFileInforExt.getString(AppInstallInfo.KEY_CALLBACK);
								String appId = fd.mFileProperty.mFileInforExt.getString(AppInstallInfo.KEY_APP_ID);

								// With no callback_url stored there is nowhere to report, so the
								// scan stops after the delete.
								if (StringUtil.isNullOrEmpty(callback)) {
									break;
								}

								postInstallReport(callback, appId, pn, "install");
								break;
							}
						}
					}
				}catch (Exception e){

				}

			}
		});


	}

	// 上报应用事件
	public static final void postInstallReport(String url, String appId, String packageName, String flag) {
		// An empty URL sends nothing. The form carries flag, IMEI, package name, screen size and,
		// when it is non-empty, appId; these are signed before posting.
		if (StringUtil.isNullOrEmpty(url)) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("flag", flag);
		params.put("imei", DeviceInfor.getOriginIMEI());
		params.put("pkgName", packageName);
		params.put("displayW", String.valueOf(DeviceInfor.DisplayWidth()));
		params.put("displayH", String.valueOf(DeviceInfor.DisplayHeight()));
		if (!TextUtils.isEmpty(appId)) {
			params.put("appId", appId);
		}
		AccountAuthBase.signParams(params);

		HttpChannel channel = new HttpChannel();
		// The listener ignores every event, so the server's reply and any failure are not
		// examined.
		channel.setListener(new HttpEventListener() {
			@Override
			public void onHttpEvent(BaseHttpRequest cmd, int event, Object data) {
			}
		});
		channel.postForm(URL.appendURLParam(url), params);
	}

	public AppInstallInfo() {
	}

	/**
	 * Booleans are encoded so that the getters can read them back: isInstall and is2Manager become
	 * "1"/"0" for isInstalled/isIs2Manager, and ireader becomes "true"/"false" for isIreader's
	 * case-insensitive check.
	 */
	public final void fillParams(String callback, String apkPackageName, String version, int vc, boolean ireader, boolean isInstall, boolean is2Manager) {
		put(KEY_IS_INSTALL, isInstall ? "1" : "0");
		put(KEY_APK_PACKAGE_NAME, apkPackageName);
		put(KEY_IS_2_MANAGER, is2Manager ? "1" : "0");
		put(KEY_VERSION, version);
		put(KEY_VERSION_CODE, String.valueOf(vc));
		put(KEY_VERSION, version);
		put(KEY_IREADER, String.valueOf(ireader));
		put(KEY_CALLBACK, callback);
	}

	/**
	 * Copies each map entry into a new JSON object. It gives an empty object when there are no
	 * params and null if a put throws.
	 */
	public JSONObject toJson() {
		try {
			JSONObject json = new JSONObject();
			if (params != null && !params.isEmpty()) {
				Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					json.put(entry.getKey(), entry.getValue());
				}
			}
			return json;
		} catch (Exception e) {
			LOG.e(e);
		}

		return null;
	}

	/**
	 * Returns "" for an empty key or an absent key; a key stored with a null value returns null.
	 */
	public String getString(String key) {
		if (StringUtil.isEmpty(key))
			return "";
		if (params.containsKey(key))
			return params.get(key);
		return "";
	}

	public String getPackageName() {
		if (params.containsKey(KEY_APK_PACKAGE_NAME))
			return params.get(KEY_APK_PACKAGE_NAME);
		return "";
	}

	/**
	 * Values written by fromJson and fillParams come from String.valueOf(int) and parse back. Text
	 * put under this key by any other caller that is not an integer makes parseInt throw
	 * NumberFormatException.
	 */
	public int getVersionCode() {
		if (params.containsKey(KEY_VERSION_CODE))
			return Integer.parseInt(params.get(KEY_VERSION_CODE));
		return 0;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public boolean isIs2Manager() {
		// True only for exactly "1". fromJson stores the raw Is2Manager text, which defaults to
		// "", so a missing field reads as false.
		return params.containsKey(KEY_IS_2_MANAGER) && params.get(KEY_IS_2_MANAGER).equals("1");
	}

	public boolean isInstalled() {
		return params.containsKey(KEY_IS_INSTALL) && params.get(KEY_IS_INSTALL).equals("1");
	}

	public boolean isIreader() {
		return params.containsKey(KEY_IREADER) && params.get(KEY_IREADER).equalsIgnoreCase("true");
	}

	public void remove(String key) {
		params.remove(key);
	}

}
