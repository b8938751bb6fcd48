/*
 * Stores string key-value options for a download and reads typed flags from them: whether the file
 * is the app's own, the install flag, package name, version code and callback URL. It converts to
 * and from JSON so it can be saved with DownloadItem. Its static helpers send callback requests:
 * sendCallback when a download completes, and reportInstalledPackage, which on the thread pool
 * matches an installed package against downloads in status 4, deletes that download's file and
 * sends an install callback.
 */
package download;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

import com.torbedor.net.BaseHttpRequest;
import net.UrlRewritingHttpClient;
import app.util2.StringUtil;
import com.torbedor.iReader.threadpool.ThreadPool;

public class ExtraInfo {

	/**
	 * Backs every getter and setter; when a key is absent the getters return false, 0 or an empty
	 * string.
	 */
	public HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Holds the same text as KEY_CALLBACK_URL, so both names address a single entry; fromJson
	 * reads the value under one name and writes it under the other.
	 */
	public static final String KEY_CALLBACK = "callback_url";
	public static final String KEY_VERSION = "version";
	public static final String KEY_IREADER = "ireader";
	
	public static final String KEY_IS_INSTALL = "IsInstall";
	public static final String KEY_APK_PACKAGE_NAME = "ApkPackageName";
	public static final String KEY_IS_2_MANAGER = "Is2Manager";
	public static final String KEY_VERSION_CODE = "versioncode";
	public static final String KEY_CALLBACK_URL = "callback_url";
	
	public void putValue(String key, String value) {
		params.put(key, value);
	}
	
	public boolean isFromIreader(){
		if(params.containsKey(KEY_IREADER)){
			// The comparison ignores case, so TRUE or True also count; any other text, for example
			// yes, gives false.
			String value = params.get(KEY_IREADER);
			return value.equalsIgnoreCase("true");
		}
		return false;
	}
	
	public boolean isInstalled(){
		if(params.containsKey(KEY_IS_INSTALL)){
			String value = params.get(KEY_IS_INSTALL);
			// Only the exact text 1 counts, which is what setFields writes for true.
			return value.equals("1");
		}
		return false;
	}
	
	public boolean isSecondManager(){
		if(params.containsKey(KEY_IS_2_MANAGER)){
			String value = params.get(KEY_IS_2_MANAGER);
			return value.equals("1");
		}
		return false;
	}

	public int getVersionCode(){
		if (params.containsKey(KEY_VERSION_CODE)) {
			String value = params.get(KEY_VERSION_CODE);
			// parseInt throws NumberFormatException on non-numeric text; the values written by
			// setFields and fromJson come from String.valueOf of an int and always parse.
			return Integer.parseInt(value);
		}
		return 0;
	}

	public void removeValue(String key) {
		params.remove(key);
	}

	public String getValue(String key) {
		// An empty key, or a key that is not present, yields an empty string.
		if (StringUtil.isEmpty(key)) {
			return "";
		}
		if (params.containsKey(key)) {
			return params.get(key);
		}
		return "";
	}
	
	public String getApkPackageName(){
		if (params.containsKey(KEY_APK_PACKAGE_NAME)) {
			return params.get(KEY_APK_PACKAGE_NAME);
		}
		return "";
	}
	
	public static void reportInstalledPackage(final String pkgName) {
		if (StringUtil.isNullOrEmpty(pkgName)) {
			return;
		}
		// The work runs on the thread pool, so this call returns at once; any exception inside it
		// is swallowed.
		ThreadPool.submit(new Runnable() {
			public void run() {
				try {
					FileDownloadManager dlManager = FileDownloadManager.getInstance();
					// Only downloads in status 4 are searched. The first one whose package name
					// equals pkgName has its file deleted and, if it carries a callback URL, sends
					// an install callback; the search stops there.
					ArrayList<DownloadTask> tasks = dlManager.getTasksByStatus(4);
					int count = (tasks == null ? 0 : tasks.size());
					for (int i = 0; i < count; i++) {
						DownloadTask task = tasks.get(i);
						if (task.download == null || task.download.extra == null) {
							continue;
						}
						String apkName = task.download.extra.getApkPackageName();
						if (StringUtil.isEmpty(apkName)) {
							continue;
						}
						if (apkName.equals(pkgName)) {
							FILE.delete(task.download.task.filePath);
							String callbackUrl = task.download.extra.getValue(KEY_CALLBACK);
							if (StringUtil.isNullOrEmpty(callbackUrl)) {
								return;
							}
							sendCallback(callbackUrl, "install");
							return;
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void sendCallback(final String url, String type) {
		if (StringUtil.isNullOrEmpty(url)) {
			return;
		}
		// The type is appended as one more query parameter, for example cb?id=7 with type install
		// becomes cb?id=7&app_callback_type=install before URL.buildUrl is applied.
		String callbackUrl = url + "&app_callback_type=" + type;
		UrlRewritingHttpClient client = new UrlRewritingHttpClient();
		// The listener ignores every event, so neither the response nor a failure is acted on.
		client.setListener(new OnHttpEventListener() {
			
			@Override
			public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {

			}
			
		});
		client.get(URL.buildUrl(callbackUrl));
	}

	/**
	 * An empty map gives an empty object; a JSON error is printed and yields null.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject json = new JSONObject();
			if (params == null || params.isEmpty()){
				return json;
			}
			Set<Entry<String, String>> entries = params.entrySet();
			Iterator<Entry<String, String>> ite = entries.iterator();
			while (ite.hasNext()) {
				Entry<String, String> entry = ite.next();
				json.put(entry.getKey(), entry.getValue());
			}
			return json;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The install and manager flags are stored as 1 or 0, but the ireader flag as true or false,
	 * matching what isInstalled, isSecondManager and isFromIreader compare against.
	 */
	public final void setFields(String callbackUrl, String pkg, String version, int versionCode, boolean fromIreader, boolean installed, boolean is2manager){
		// install
		putValue(KEY_IS_INSTALL, installed?"1":"0");
		// apk package name
		putValue(KEY_APK_PACKAGE_NAME, pkg);
		// manager
		putValue(KEY_IS_2_MANAGER, is2manager?"1":"0");
		// version
		putValue(KEY_VERSION, version);
		// version code
		putValue(KEY_VERSION_CODE, String.valueOf(versionCode));
		// version
		putValue(KEY_VERSION, version);
		// ireader
		putValue(KEY_IREADER, String.valueOf(fromIreader));
		// callback
		putValue(KEY_CALLBACK, callbackUrl);
	}

	/**
	 * A null argument gives an empty ExtraInfo. A missing IsInstall defaults to 1, so such items
	 * count as installed.
	 */
	public static ExtraInfo fromJson(JSONObject json) {
		ExtraInfo ext = new ExtraInfo();
		if (json == null) {
			return ext;
		}
		try {
			// install
			String installed = json.optString(KEY_IS_INSTALL, "1");
			// apk package name
			String pname = json.optString(KEY_APK_PACKAGE_NAME, "");
			// manager
			String manager = json.optString(KEY_IS_2_MANAGER, "");
			// version
			String version = json.optString(KEY_VERSION);
			// version code
			int vcode = json.optInt(KEY_VERSION_CODE);
			// ireader
			boolean ireader = json.optBoolean(KEY_IREADER, false);
			// callback
			String callback = json.optString(KEY_CALLBACK_URL, "");
			
			// isDiffUpdate and updateURL are copied only when isDiffUpdate is non-empty, which is
			// the check DownloadEventHandler uses to choose a patch over a full install.
			String diff = json.optString("isDiffUpdate");
			if (!TextUtils.isEmpty(diff)) {
				ext.putValue("isDiffUpdate", diff);
				ext.putValue("updateURL", json.optString("updateURL"));
			}
			// install
			ext.putValue(KEY_IS_INSTALL, installed);
			// apk package name
			ext.putValue(KEY_APK_PACKAGE_NAME, pname);
			// manager
			ext.putValue(KEY_IS_2_MANAGER, manager);
			// version
			ext.putValue(KEY_VERSION, version);
			// version code
			ext.putValue(KEY_VERSION_CODE, String.valueOf(vcode));
			// version
			ext.putValue(KEY_VERSION, version);
			// ireader
			ext.putValue(KEY_IREADER, String.valueOf(ireader));
			// callback
			ext.putValue(KEY_CALLBACK, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext;
	}
}
