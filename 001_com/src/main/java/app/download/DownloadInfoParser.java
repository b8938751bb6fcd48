/*
 * Builds FileDownloadInfor descriptors for app downloads from five inputs: a JSONObject, a Bundle,
 * a JSONObject plus URL, a query-string URI and a raw JSON string. Each builder reads its fields
 * and rejects file names that contain a path separator or equal "." or "..". It then resolves the
 * target path through getDownloadPath and attaches an AppInstallInfo. startFromUri then hands the
 * result to AutoDownloadManager, or opens the market page instead. Failures mostly yield null or a
 * silent return rather than an exception.
 */
package app.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.tools.LOG;

import download.AppInstallInfo;
import app.autodownload.AutoDownloadManager;
import app.util2.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfoParser {

	/**
	 * 从应用 JSON 数据构造下载信息
	 */
	public static final FileDownloadInfor fromJson(JSONObject json) {
		// Any exception, such as a missing required key or a null json, ends in a null result.
		try {

			// getString throws when downloadurl or filename_apk is absent, so only these two keys
			// are required; the opt reads below fall back to an empty string or 0.
			String url = json.getString("downloadurl");
			String filename = json.getString("filename_apk");
			String softname = json.optString("softname");
			String packagename = json.optString("packagename");
			int versioncode = json.optInt("versioncode");
			String softicon = json.optString("softicon");
			String size = json.optString("size");
			String introduce = json.optString("introduce");
			String callback_url = json.optString("callback_url");
			String version = json.optString("version");

			// Rejects names that would point into another directory, e.g. "../x.apk" or "a/b.apk",
			// before any path is built.
			if (!isPlainFileName(filename)) {
				return null;
			}

			AppInstallInfo appInfo = new AppInstallInfo();
			// The callback URL from the JSON is stored as-is, whereas the other builders derive it
			// from an id through WebActionHandler.
			appInfo.fillParams(callback_url, packagename, version, versioncode,
					false, true, true);

			String showname = softname;

			String path = getDownloadPath(filename);

			FileDownloadInfor fileInfo = new FileDownloadInfor(
					6, path, 0, url, softicon,
					filename, size, "", "", introduce, versioncode, showname,
					true, appInfo);
			return fileInfo;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 从 Bundle 构造下载信息，地址或文件名无效时返回 null
	 */
	public static final FileDownloadInfor fromBundle(Bundle data) {

		FileDownloadInfor fileDownloadInfor = null;

		if (data == null) {
			return null;
		}

		try {
			// Bundle.getString returns null for an absent key; a NullPointerException from any
			// later step is swallowed and null is returned.
			String downloadUrl = data.getString("URL");
			String fileName = data.getString("FileName");
			String packageName = data.getString("PackageName");
			String showName = data.getString("ShowName");
			String iconUrl = data.getString("IconURL");
			String apkSize = data.getString("ApkSize");
			String id = data.getString("Id");

			if (StringUtil.isBlank(downloadUrl)) {
				return null;
			}
			if (StringUtil.isBlank(fileName)) {
				return null;
			}
			if (!isPlainFileName(fileName)) {
				return null;
			}

			String path = getDownloadPath(fileName);

			String appId = WebActionHandler.getApkReportUrl(id);

			AppInstallInfo appInfo = new AppInstallInfo();
			appInfo.fillParams(appId, packageName, "", 0, false, true, true);
			appInfo.put("appId", id);

			fileDownloadInfor = new FileDownloadInfor(
					6, path, downloadUrl,
					iconUrl, fileName, apkSize, 0.0, showName, true);
			fileDownloadInfor.mFileInforExt = appInfo;
		} catch (NullPointerException e) {
		}
		return fileDownloadInfor;
	}

	/**
	 * 从应用 JSON 数据和下载地址构造下载信息
	 */
	public static final FileDownloadInfor fromAppJson(JSONObject json, String downloadUrl) {
		try {
			String fileName = json.optString("ApkName", "");
			String showName = json.optString("ShowName", "");
			String iconUrl = json.optString("IconUrl", "");
			String apkSize = json.optString("ApkSize", "");
			int versionCode = json.optInt("versioncode");
			String packageName = json.optString("ApkPackageName", "");
			// IsInstall defaults to "1" and Is2Manager to empty, so when absent the first becomes
			// true and the second false in fillParams.
			String isInstall = json.optString("IsInstall", "1");
			String isToManager = json.optString("Is2Manager", "");
			String id = json.optString("id", "");
			String version = json.optString("version");

			if (StringUtil.isBlank(fileName) || !isPlainFileName(fileName)) {
				return null;
			}

			String path = getDownloadPath(fileName);

			String appId = WebActionHandler.getApkReportUrl(id);

			AppInstallInfo appInfo = new AppInstallInfo();
			appInfo.fillParams(appId, packageName, version, versionCode, false,
					isInstall.equals("1"), isToManager.equals("1"));
			appInfo.put("appId", id);

			return new FileDownloadInfor(
					6, path, 0, downloadUrl, iconUrl,
					fileName, apkSize, "", "", "", versionCode, showName,
					true, appInfo);
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 处理下载链接：type 为 1 时打开应用市场页面，否则开始下载应用
	 */
	public static final void startFromUri(Activity context, String uri) {
		// Empty input is ignored, and parse failures below are caught, so the caller gets no sign
		// of whether a download started.
		if (StringUtil.isEmpty(uri)) {
			return;
		}

		try {
			Uri data = Uri.parse(uri);
			String id = data.getQueryParameter("id");

			String type_str = data.getQueryParameter("type");

			String appurl = data.getQueryParameter("appurl");

			// APK的名称
			String appname = data.getQueryParameter("appname");

			// APK的文件名称
			String filename = data.getQueryParameter("filename");

			String packagename = data.getQueryParameter("packagename");

			String softicon = data.getQueryParameter("softicon");

			String versionCode = data.getQueryParameter("versionCode");

			// A missing or non-numeric type makes parseInt throw NumberFormatException, which is
			// caught and ends the method silently; e.g. type=abc does nothing.
			int type = Integer.parseInt(type_str);
			if (type == 1) {
				Online.startOnlineURL(context, URL.URL_MARKET, true);
				return;
			}

			if (TextUtils.isEmpty(appurl) || TextUtils.isEmpty(filename)) {
				return;
			}
			if (!isPlainFileName(filename)) {
				return;
			}

			String path = getDownloadPath(filename);

			FileDownloadInfor spiateButtonval = new FileDownloadInfor(
					6, path, appurl,
					softicon, filename, "", -1.0, appname, true);

			String appId = WebActionHandler.getApkReportUrl(id);

			AppInstallInfo appInfo = new AppInstallInfo();
			// An absent versionCode leaves -1; a non-numeric one throws and aborts before any
			// download starts.
			int versionCodeInt = -1;
			if (StringUtil.isEmpty(versionCode)) {
			} else {
				versionCodeInt = Integer.parseInt(versionCode);
			}
			// The last flag is true only for type 2, e.g. type=2 gives true and type=3 gives
			// false.
			appInfo.fillParams(appId, packagename, "", versionCodeInt, false,
					true, type == 2);
			appInfo.put("appId", id);
			spiateButtonval.mFileInforExt = appInfo;

			AutoDownloadManager.startDownload(context, spiateButtonval);
		} catch (NullPointerException e) {
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Returns the url member of the JSON-object argument, or an empty string for empty input,
	 * invalid JSON or a missing key; e.g. {"url":"a"} gives "a".
	 */
	public static String extractUrl(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return "";
		}

		String url = "";
		try {
			JSONObject jsonObject = new JSONObject(uri);
			url = jsonObject.optString("url", "");
		} catch (JSONException e) {
			LOG.e(e);
		} catch (Exception e) {
			LOG.e(e);
		}

		return url;
	}

	/**
	 * Like fromBundle, but reads the short keys url, file, pk, name, icon, size and appid from a
	 * JSON string; invalid JSON is logged and yields null.
	 */
	public static final FileDownloadInfor fromJsonString(String json) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}

		FileDownloadInfor fileDownloadInfor = null;

		try {
			JSONObject data = new JSONObject(json);
			String downloadUrl = data.optString("url");
			String fileName = data.optString("file");
			String packageName = data.optString("pk");
			String showName = data.optString("name");
			String iconUrl = data.optString("icon");
			String apkSize = data.optString("size");
			String id = data.optString("appid");

			if (TextUtils.isEmpty(downloadUrl)
					|| TextUtils.isEmpty(fileName)) {
				return null;
			}

			if (StringUtil.isBlank(downloadUrl)) {
				return null;
			}
			if (StringUtil.isBlank(fileName)) {
				return null;
			}
			if (!isPlainFileName(fileName)) {
				return null;
			}

			String path = getDownloadPath(fileName);

			String appId = WebActionHandler.getApkReportUrl(id);

			AppInstallInfo appInfo = new AppInstallInfo();
			appInfo.fillParams(appId, packageName, "", 0, false, true, true);
			appInfo.put("appId", id);

			fileDownloadInfor = new FileDownloadInfor(
					6, path, downloadUrl,
					iconUrl, fileName, apkSize, 0.0, showName, true);
			fileDownloadInfor.mFileInforExt = appInfo;
		} catch (NullPointerException e) {
		} catch (JSONException e) {
			LOG.e(e);
		}
		return fileDownloadInfor;
	}

	/**
	 * 获取文件绝对路径
	 */
	public final static String getDownloadPath(String fileName) {
		return FileDownloadConfig.getDownloadFilePath(fileName);
	}

	/**
	 * True only when the name has no slash or backslash and is not "." or ".."; e.g. "app.apk"
	 * passes, while "dir/app.apk" and ".." fail. A null name throws NullPointerException, which
	 * every caller catches.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}

}
