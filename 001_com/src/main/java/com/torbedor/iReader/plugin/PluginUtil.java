/*
 * Static helpers for plugin names, paths, files and device details. A plugin name decides its
 * storage: names counted as web or hotfix live under the inner plugin path, and all others live
 * under the plugin base directory. That choice drives getPlugDir, getZipPath and the .apk or .jar
 * suffix. Each plugin's sub-path is kept in a "pathinfo" file in its plugin directory and cached
 * in pathInfoCache. getAPKPath and getLibFileInside build paths from that sub-path, and the
 * library folder comes from the CPU type detected once and cached in cpuType. The rest covers
 * reflective loading of plugin resources, window and activity animations, and deleting files by
 * renaming them first.
 */
package com.torbedor.iReader.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Slide.SlideRow;
import app.slide.PluginInfo;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pdf.SlideConfigManager;
import app.util5.ZipExtractor;
import reflect.ReflectUtils2;

public class PluginUtil {

	public static final int NO_VERSION = 0;

	public static final int CPU_AMR = 1;//AMR
	public static final int CPU_X86 = 2;//x86
	public static final int CPU_MIPS = 3;
	public static final int CPU_V8A = 4;//获取不到cpu信息,判断是否是64位

	public static final String EXP_PLUG_WEB_PREFIX = "pluginweb";
	public static final String EXP_PLUG_WEB_DIFF_PREFIX = "pluginwebdiff";
	public static final String EXP_PLUG_HOT_FIX_PREFIX = "hotfix"; //修BUG

	public static final String PLUGINWEB_APK_SUFF = ".apk";
	public static final String PLUGIN_APK_SUFF = ".jar";
	public static final String PLUGIN_SUFF = ".i";
	public static final String DOWNLOAD_DB_NAME = "ireader_download";
	public static int DB_VERSION = 1;

	/**
	 * PathInfo 文件名
	 */
	public static final String PLUGIN_LIB_PATH = "pathinfo";
	public static final String CRASH_TIME = "hotfix_crash_time";
	public static final String PLUGIN_MAINIFEST_FILE = "plugin.meta";
	public static final String PLUGINWEB_MAINIFEST_FILE = "assets/plugin.meta";
	public static final String PLUGIN_BOOKSTORE_CONFIG = "BookstoreConfig";
	public static final String BOOKDETAIL_MAIN_CLASS = "com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment";
	public static final String COMMON_PLUGIN_MAIN_CLASS = "com.torbedor.common.plugin.CommonPlugin";

	public static final String MAIN = "main";
	public static final String PLUGIN_BOOKSTORE_CONFIG_FILE = "assets/BookstoreConfig.txt";
	public static final String PDF_MAIN_CLASS = "com.torbedor.iReader.PDF2.ui.ActivityPDF2";

	
	public static final int PLUGIN_PDF = 1;
	public static final int PLUGIN_TTS = 2;
	public static final int PLUGIN_DICT = 3;
	public static final int PLUGIN_OFFICE = 4;
	public static final int PLUGIN_WEB = 5;


	public static final String EXP_MOVIE = "pluginwebdiff_movie";
	public static final String EXP_CATEGORY = "pluginwebdiff_bookcategory";
	public static final String EXP_VIDEO = "pluginwebdiff_video";
	public static final String EXP_SEARCH = "pluginweb_search";
	public static final String EXP_BOOKSTORE = "pluginwebdiff_bookstore";
	public static final String EXP_BOOKSTORE2 = "pluginwebdiff_bookstore2";
	public static final String EXP_BOOKSTORE3 = "pluginwebdiff_bookstore3";
	public static final String EXP_BOOKSTORE4 = "pluginwebdiff_bookstore4";
	public static final String EXP_BOOKSHELFCARD = "pluginwebdiff_bookshelfcard";
	public static final String EXP_GAME = "pluginwebdiff_game";
	public static final String EXP_CONFIG = "pluginwebdiff_config";
	public static final String EXP_BUSINESS = "pluginwebdiff_business";
	public static final String EXP_BOOKDETAIL = "pluginwebdiff_bookdetail";
	public static final String EXP_GROUP = "pluginwebdiff_group";
	public static final String EXP_CIRCLEDETAIL = "pluginwebdiff_group";
	public static final String EXP_MINE = "pluginwebdiff_mine";
	public static final String EXP_UI = "pluginwebdiff_ui";
	public static final String EXP_PERSONAL = "pluginwebdiff_personal";
	public static final String EXP_AD = "pluginwebdiff_ad";
	public static final String EXP_RALVOLIA = "pluginweb_ralvolia";
	
	public static final String EXP_ZXING = "pluginwebdiff_zxing";
	public static final String EXP_COMMON = "pluginwebdiff_common";
	public static final String EXP_COMMON2 = "pluginwebdiff_common2";
	public static final String EXP_PDF_NEW = "pluginwebdiff_pdf";

	public static final String EXP_NET = "net";
	public static final String EXP_CLASS = "hotfix_class";
	public static final String EXP_DICT_SP_KEY_VER = "plugin_dict2_version";
	/**
	 * 原本的词典插件
	 */
	public static final String EXP_DICT_OLD = "plugin_dict";
	//插件新的名字
	public static final String EXP_DICT = "plugin_dict2";
	public static final String EXP_PDF = "plugin_pdf";
	public static final String EXP_TTS = "plugin_tts";
	public static final String EXP_OFFICE = "plugin_office";

	/**
	 * Built once when the class loads, from the DB_VERSION value at that moment; changing
	 * DB_VERSION later does not change this path.
	 */
	public static final String EXP_MANIFEST = PATH.getBackupDir() + DOWNLOAD_DB_NAME + DB_VERSION + ".db";

	public static final int EXP_TYPE_FONT = 1;//字体
	public static final int EXP_TYPE_SKIN = 2;//皮肤
	public static final int EXP_TYPE_COMP = 3;//组合
	public static final int EXP_OTHER = 4;//其它
	public static final String EXP_MORE_FILENAME = "ireader_more_path";
	public static final String EXP_DEFAULT_FILENAME = "ireader_default_path";

	/**
	 * 这个Map是记录书籍列表是否已经加载
	 */
	public static Map<String, Boolean> booklistAddedMap = new HashMap<String, Boolean>();

	/**
	 * The shell mkdir process is started but not waited for, so the directory may not exist yet
	 * when this returns; an IOException is rethrown unchecked.
	 */
	public static void makeDirectory(String path) {
		try {
			Runtime.getRuntime().exec("mkdir " + path);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only the first, preferred ABI is checked, and any Throwable gives false.
	 */
	public static boolean isArm64() {
		boolean arm64 = false;
		try {
			String[] supportedABIS = Build.SUPPORTED_ABIS;
			if (supportedABIS != null && supportedABIS.length > 0) {
				String cpuAbi = supportedABIS[0];
				if (cpuAbi != null && "arm64-v8a".equals(cpuAbi)) {
					arm64 = true;
				}
			}
		} catch (Throwable e) {
		}
		return arm64;
	}

	public static void setBooklistAdded(String key) {
		booklistAddedMap.put(key, true);
	}

	public static boolean isBooklistAdded(String key) {
		// The containsKey check means an unknown key returns false instead of unboxing a null.
		return booklistAddedMap.containsKey(key) && booklistAddedMap.get(key);
	}

	public static void closeNavigationBar(Activity act) {
		// When the device supports immersive mode and reading config enables it, the navigation
		// bar is hidden; otherwise a soft bar is only dimmed with the low-profile flag.
		if (DeviceInfor.isCanImmersive(act.getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
			SystemBarUtil.setNavVisibility(false, act, true);
		} else {
			if (DeviceInfor.hasSoftNavBar(act.getApplicationContext())) {
				act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
	}

	/**
	 * A path that is not a directory returns without deleting anything. Children are removed
	 * depth-first before the directory itself, because a non-empty directory cannot be deleted.
	 */
	public static void deleteDirectory(File f) {
		if (!f.isDirectory())
			return;
		File f_files[] = f.listFiles();
		for (File f_f : f_files) {
			if (f_f.isDirectory()) {
				deleteDirectory(f_f);
			} else {
				deleteFile(f_f);
			}
		}
		deleteFile(f);
	}

	public static void deleteFile(File file) {
		// 把文件删除前，先重命名一次
		File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
		file.renameTo(to);
		to.delete();
	}

	/**
	 * Only plain files directly inside the directory are deleted; subdirectories and their
	 * contents stay.
	 */
	public static void deleteFilesInDirectory(String directoryPath) {
		File f = new File(directoryPath);
		File f_files[] = f.listFiles();
		for (File f_f : f_files) {
			if (f_f.isFile()) {
				deleteFile(f_f);
			}
		}
	}

	public static String getAPKPath(String plug_name) {
		String subPath = PluginUtil.getPathInfo(plug_name);
		return getAPKPath(plug_name, subPath);
	}

	public static String getPathInfo(String plug_name) {
		// A cached value is returned without touching the disk. Only non-null results are cached,
		// so a missing file or a read error is checked again on the next call.
		if (pathInfoCache.containsKey(plug_name)) {
			return pathInfoCache.get(plug_name);
		}
		String path = PluginUtil.getPlugDir(plug_name) + PluginUtil.PLUGIN_LIB_PATH;
		String subPath = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			if (FILE.isExist(path)) {
				is = new BufferedInputStream(new FileInputStream(path));
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count = 0;
				// The whole file is read in 4096-byte chunks and decoded as UTF-8 to form the
				// sub-path.
				while ((count = is.read(buffer, 0, 4096)) > -1) {
					baos.write(buffer, 0, count);
				}
				byte[] data = baos.toByteArray();
				subPath = new String(data, "UTF-8");
				baos.close();
			} else {
				return null;
			}
		} catch (Exception e) {
		} finally {
			FILE.close(is);
			FILE.close(baos);
		}
		if (subPath != null) {
			pathInfoCache.put(plug_name, subPath);
		}
		return subPath;
	}

	/**
	 * Concurrent map, filled by both getPathInfo and writePathInfo.
	 */
	public static Map<String, String> pathInfoCache = new ConcurrentHashMap<String, String>();

	public static boolean writePathInfo(String plug_name, String pathInfo) {
		String path = PluginUtil.getPlugDir(plug_name) + PluginUtil.PLUGIN_LIB_PATH;
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			// createNewFile does not create parent folders, so the plugin directory must already
			// exist or the write fails and false is returned.
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			fos.write(pathInfo.getBytes());
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LOG.E("log", e.getMessage());
				}
			}
		}
		// The cache is updated only after a successful write, so a failed write never leaves the
		// cache out of step with the file.
		pathInfoCache.put(plug_name, pathInfo);
		return true;
	}

	public static double getPluginNewestVersion(String plug_name) {
		if (TextUtils.isEmpty(plug_name)) {
			return NO_VERSION;
		}
		String version = "0";
		// The newest version comes from the first row entry whose name matches case-insensitively.
		// A missing or empty row gives NO_VERSION, no match leaves "0" (0.0), and text that is not
		// a number also gives NO_VERSION; for example, "2.5" gives 2.5.
		SlideRow row = SlideConfigManager.getInstance().findPluginRow();
		if (row == null || row.isEmpty()) {
			return NO_VERSION;
		}
		for (PluginInfo child : row.mArrayList) {
			if (child == null || !plug_name.equalsIgnoreCase(child.name)) {
				continue;
			}
			version = child.version;
			break;
		}
		try {
			return Double.parseDouble(version);
		} catch (NumberFormatException e) {
			return NO_VERSION;
		}
	}

	public static boolean isAutoUpdatePlugin(String plug_name) {
		// Only the bookstore plugin counts as auto-updated.
		return EXP_BOOKSTORE.equals(plug_name);

	}

	/**
	 * 以 pluginweb 或 module_ 开头的插件
	 *
	 * @param plug_name
	 * @return
	 */
	public static boolean isWebPlugin(String plug_name) {
		return !TextUtils.isEmpty(plug_name) && (plug_name.startsWith("pluginweb") || plug_name.startsWith("module_"));
	}

	public static boolean isHotFix(String plug_name) {
		return !TextUtils.isEmpty(plug_name) && plug_name.startsWith(EXP_PLUG_HOT_FIX_PREFIX);
	}

	public static String getAPKPath(String apk_name, String pathInfo) {

		// path info 优先传入的值 如果不存在就去读缓存的值
		if (TextUtils.isEmpty(pathInfo)) {
			// An empty pathInfo argument falls back to the stored sub-path. For example,
			// pluginweb_search with "12" gives the inner plugin path plus
			// "pluginweb_search/12.apk", and a non-web plugin gets ".jar" instead.
			pathInfo = PluginUtil.getPathInfo(apk_name);
		}
		if (isWebPlugin(apk_name) || isHotFix(apk_name)) {
			return PluginUtil.getPlugDir(apk_name) + pathInfo + PLUGINWEB_APK_SUFF;
		}
		return PluginUtil.getPlugDir(apk_name) + pathInfo + PLUGIN_APK_SUFF;

	}

	/**
	 * 获取插件zip包的path地址
	 *
	 * @param plug_name
	 * @return
	 */
	public static String getZipPath(String plug_name) {
		// A web or hotfix plugin's zip sits in its own plugin directory and is named after the
		// plugin; other plugins use their download file path.
		if (isWebPlugin(plug_name) || isHotFix(plug_name)) {
			return PluginUtil.getPlugDir(plug_name) + plug_name;
		}

		return FileDownloadConfig.getDownloadFilePath(plug_name);
	}


	public static String getFinalSoName(String plug_name, String soName) {
		return ReflectUtils2.getFinalSoName(plug_name, soName);
	}

	/**
	 * @param idKey key
	 * @return 返回插件名字
	 */
	public static String getPluginNameByType(int idKey) {
		// The top byte of the id picks the plugin; for example, 0x7c123456 >> 24 is 0x7c, which
		// gives EXP_BOOKDETAIL. Unlisted bytes return null, as does any id with the sign bit set,
		// because the shift keeps the sign and gives a negative value.
		switch (idKey >> 24) {
			case 0x7c:// pluginwebdiff_bookdetail
				return EXP_BOOKDETAIL;
			case 0x7b:// pluginwebdiff_pdf
				return EXP_PDF_NEW;
			case 0x79:// pluginweb_search
				return EXP_SEARCH;
			case 0x78:// pluginwebdiff_config
				return EXP_CONFIG;
			case 0x77:// pluginwebdiff_group
				return EXP_GROUP;
			case 0x76:// EXP_BOOKSTORE
				return EXP_BOOKSTORE;
			case 0x75:// pluginwebdiff_bookshelfcard
				return EXP_BOOKSHELFCARD;
			case 0x74:// EXP_COMMON
				return EXP_COMMON;
			case 0x73:// EXP_MINE
				return EXP_MINE;
			case 0x72:// EXP_BOOKSTORE2
				return EXP_BOOKSTORE2;
			case 0x70:// EXP_BOOKSTORE3
				return EXP_BOOKSTORE3;
			case 0x6F://广告插件
				return EXP_AD;
			case 0x69:// EXP_RALVOLIA
				return EXP_RALVOLIA;
			default:
				return null;
		}
	}
	
	/**
	 * -1 means not yet detected; once set, it is returned without reading /proc/cpuinfo again.
	 */
	public static int cpuType = -1;
	
	/**
	 * 读取 /proc/cpuinfo 判断cpu架构
	 */
	public static int getCpuArchitecture() {
		if (cpuType != -1) {
			return cpuType;
		}
		try {
			String line = null;
			InputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			try {
				while ((line = br.readLine()) != null) {
					// Lines that do not split into exactly one key and one value are skipped.
					// Later matching lines overwrite earlier ones, so the last match in the file
					// wins.
					String[] split = line.split(":");
					if (split.length != 2) {
						continue;
					}
					String key = split[0].trim();
					String value = split[1].trim();
					if (key.compareTo("Processor") == 0 && value.contains("ARM")) {
						cpuType = CPU_AMR;
					}
					if (key.compareToIgnoreCase("model name") == 0 && value.contains("Intel")) {
						cpuType = CPU_AMR;
					}
					if (key.compareToIgnoreCase("Processor") == 0 && value.contains("MIPS")) {
						cpuType = CPU_MIPS;
					}
					if (key.compareToIgnoreCase("Processor") == 0 && value.contains("aarch64")) {
						cpuType = CPU_V8A;
					}
				}
			} finally {
				br.close();
				isr.close();
				is.close();
			}
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
			// When the read fails, CPU_AMR is returned without being stored, so the next call
			// tries again.
			return CPU_AMR;
		}
		// When no line matched, a 64-bit ARM ABI still gives CPU_V8A. Otherwise the value stays -1
		// and the file is scanned again on the next call.
		if (cpuType == -1 && isArm64()) {
			cpuType = CPU_V8A;
		}
		return cpuType;
	}


	public static String getLibFile(int cpuType) {
		if (cpuType == CPU_AMR) {
			return "lib/armeabi";
		} else if (cpuType == CPU_X86) {
			return "lib/x86/";
		} else if (cpuType == CPU_MIPS) {
			return "lib/mips/";
		} else if (cpuType == CPU_V8A) {
			return "lib/arm64-v8a";
		}
		// Any other value, including -1, falls back to the armeabi folder.
		return "lib/armeabi/";
	}

	public static String getLibFileInside(String plug_name) {
		String subPath = getPathInfo(plug_name);
		return getLibFileInside(plug_name, subPath);
	}

	public static String getLibFileInside(String plug_name, String subPath) {
		// The result is the inner plugin path, plugin name, sub-path, then the library folder for
		// the detected CPU.
		return PATH.getInsidePluginPath() + plug_name + "/" + subPath + "/" + getLibFile(getCpuArchitecture());
	}

	public static boolean unZipPlugin(String plug_name, String packageName) {
		ZipExtractor u = new ZipExtractor();
		// Extracts the plugin's zip from getZipPath into its plugin directory.
		return u.extract(plug_name, packageName, getZipPath(plug_name), PluginUtil.getPlugDir(plug_name), true);
	}


	/**
	 * 老版本插件的zip路径
	 *
	 * @return
	 */
	public static String getOldVersionZipPath(String plug_name) {

		return PATH.getPluginBaseDir() + plug_name + ".i";
	}

	/**
	 * 动态换肤的工具类，主要用来获取动态资源文件
	 *
	 * @param pluginType
	 * @return
	 */
	public static Resources getPluginResource(final int pluginType) {
		Resources superRes;
		AssetManager assetManager;
		superRes = null;
		String plug_name = null;
		try {
			// Returns null for an unknown type id or on any failure. Otherwise it makes a new
			// AssetManager, calls its addAssetPath by reflection with the APK built from the
			// loaded diff plugin's path info, and wraps it with the application's display metrics
			// and configuration.
			plug_name = getPluginNameByType(pluginType);
			if (!TextUtils.isEmpty(plug_name)) {
				assetManager = AssetManager.class.newInstance();
				Method method = assetManager.getClass().getMethod("addAssetPath", String.class);
				String pathInfo = PluginManager.getLoadedDiffPluginPathinfo(plug_name);
				String skinPath = PluginUtil.getAPKPath(plug_name, pathInfo);
				method.invoke(assetManager, skinPath);
				superRes = IreaderApplication.getInstance().getResources();
				superRes = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());

			}
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return superRes;
	}

	/**
	 * 获取插件目录
	 *
	 * @param plug_name 插件名
	 * @return
	 */
	public static String getPlugDir(String plug_name) {
		// Web and hotfix plugins use the inner plugin path; others use the base directory that
		// PATH gives for that name.
		if (isWebPlugin(plug_name) || isHotFix(plug_name)) {
			return PATH.getInsidePluginPath() + plug_name + "/";
		}
		return PATH.getPluginBaseDir(plug_name) + plug_name + "/";
	}

	/**
	 * 获取内部插件目录
	 *
	 * @param plug_name 插件名
	 * @return
	 */
	public static String getInsidePlugDir(String plug_name) {
		return PATH.getInsidePluginPath() + plug_name + "/";
	}

	/**
	 * 获取插件 增量更新包的路径
	 *
	 * @param plug_name
	 * @return
	 */
	public static String getDiffZipPath(String plug_name) {
		// The diff package sits next to the zip, with ".diff" added to its path.
		return PluginUtil.getZipPath(plug_name) + ".diff";
	}

	public static void activityLeftInLeftOut(Activity activity) {
		Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void activityRightInRightOut(Activity activity) {
		Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void activityBottomIn(Activity activity) {
		Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
	}

	public static void setBookDetailWindowAnim(Window window) {
		window.setWindowAnimations(R.style.Animation_bookshelfAddAnim);
	}

	public static void setBottomInWindowAnim(Window window) {
		window.setWindowAnimations(R.style.Animation_bottomIn);
	}

	public static void createDir(String path) {
		FILE.createDir(path);
	}


	/**
	 * 获取Dex插件的，dex缓存地址
	 *
	 * @param secondDir 子文件夹名 可为null
	 * @return
	 */
	public static String getDexCacheParentDirectPath(String secondDir) {
		String dexCachePath;
		// An empty secondDir uses the parent dex cache folder itself; the folder is created if it
		// does not exist.
		if (TextUtils.isEmpty(secondDir)) {
			dexCachePath = PATH.getDexCacheParentDirectPath();
		} else {
			dexCachePath = PATH.getDexCacheParentDirectPath() + secondDir + "/";
		}
		if (!FILE.isDirExist(dexCachePath)) {
			FILE.createDirWithFile(dexCachePath);
		}
		return dexCachePath;

	}

	/**
	 * 获取Dex插件的，dex缓存地址
	 *
	 * @param secondDir 子文件夹名 可为null
	 * @param fileName dex插件名
	 * @return
	 */
	public static String getDexCacheFilePath(String secondDir, String fileName) {

		return getDexCacheParentDirectPath(secondDir) + fileName + ".dex";
	}

	@SuppressLint("SdCardPath")
	public static String getCrashTimeFilePath(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; the
		// NullPointerException, or any other Throwable, falls back to a fixed path built from the
		// package name.
		try {
			return context.getExternalCacheDir().getAbsolutePath() + File.separator + CRASH_TIME;
		} catch (Throwable e) {
			return "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + CRASH_TIME;
		}
	}

}
