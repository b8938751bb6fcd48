/*
 * Collects and caches device facts for ad requests: screen geometry and density, model and
 * manufacturer, app version, and identifiers such as IMEI, Android ID, MAC, OAID, VAID, USFID,
 * MCC-MNC, boot mark and IP. Most identifier getters first ask the SDK's VcustomCondition whether
 * that identifier may be used and return an empty string when it may not. Values live in static
 * fields, filled lazily on first use with double-checked locking on a per-value lock, and a value
 * still empty is fetched again on the next call. initInfo warms most caches in one pass, but every
 * getter also works without it as long as VAdContext supplies an application context.
 */
package com.vivo.adsdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.system.StructStat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.vivo.adsdk.identifier.IdentifierHelper;
import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.ic.SystemUtils;
import com.vivo.ic.imei.ImeiUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;

public class DeviceInfo {
	private static final String TAG = "DeviceInfo";
	private static final float DEFAULT_SCREEN_DENSITY = 3.0f;
	private static final int DEFAULT_SCREEN_WIDTH = 1080;
	private static final int DEFAULT_SCREEN_HEIGHT = 1920;
	private static final double DEFAULT_SCREEN_INCH = 5.0d;
	/**
	 * -1 means not yet computed; getPPI computes it lazily and initInfo fills it up front.
	 */
	private static long sPPI = -1;
	private static double sScreenInch = -1;
	private static volatile String sDeviceManufacturer = "";
	private static int sScreenWidth = -1;
	private static int sScreenHeight = -1;
	private static float sScreenDensity = -1f;
	/**
	 * Time of the last subscriber-ID lookup in getMCCMNC, used to keep it to one attempt per five
	 * minutes while no value has been found.
	 */
	public static volatile long sGetMccmncLastTime = 0;
	/**
	 * Set only when width, height and density all came out positive, so the dimension getters keep
	 * calling initScreenSize until a full success.
	 */
	private static boolean sGetScreenSizeSuccess = false;


	private static final int INVALID_VERCODE = -2;
	private static final String INVALID_VERNAME = "-2";

	/**
	 * The -2 sentinels mark version info that has not been read yet; PackageUtil's getters reload
	 * while they still hold them.
	 */
	private static int mVerCode = INVALID_VERCODE;
	private static String mVerName = INVALID_VERNAME;

	/**
	 * <b>ppi计算式:PPI=sqrt（长^2+宽^2）/ 屏幕尺寸</b>
	 */
	public static long getPPI() {
		// Example: a 1080 x 2340 screen of 6.44 inches gives sqrt(1080² + 2340²) ≈ 2577.2, and
		// 2577.2 / 6.44 ≈ 400.2, stored as 400.
		if (sPPI == -1) {
			initScreenSize();
			sScreenInch = getScreenSizeOfDevice();
			sPPI = Math.round(Math.sqrt(Math.pow(sScreenWidth, 2) + Math.pow(sScreenHeight, 2)) / sScreenInch);
		}
		return sPPI;
	}

	public static double getDeviceScreenInch() {
		return sScreenInch;
	}

	public static void initInfo(Context context) {
		try {
			// Screen size must come first because the PPI on the next lines divides the pixel
			// diagonal by the inch value derived from it.
			initScreenSize();
			sScreenInch = getScreenSizeOfDevice();
			sPPI = Math.round(Math.sqrt(Math.pow(sScreenWidth, 2) + Math.pow(sScreenHeight, 2)) / sScreenInch);
			sDeviceManufacturer = Build.MANUFACTURER;
			sAndroidID = getsAndroidID();
			PackageUtil.initPackageInfo(context);
			getOaid();
			getVaid();
			getBootMark();
		} catch (Exception e) {
			VADLog.e(TAG, "init device info error : ", e);
			// Only the inch value gets a default here; fields set before the failing step keep
			// whatever they already hold.
			sScreenInch = DEFAULT_SCREEN_INCH;

		}
	}

	private static void initScreenSize() {
		Context context = VAdContext.getGAppContext();
		// Without an application context nothing is changed, so the fields stay at -1 and the
		// success flag stays false.
		if (context == null) {
			return;
		}
		WindowManager windowManager =
				(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Real metrics include system decorations such as the navigation bar, so the size is the
		// full panel rather than the app window.
		display.getRealMetrics(displayMetrics);
		try {
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;

			// Width and height are stored in portrait order, smaller first: a landscape 2340 x
			// 1080 reading is kept as width 1080, height 2340.
			if (screenHeight < screenWidth) {
				sScreenHeight = screenWidth;
				sScreenWidth = screenHeight;
			} else {
				sScreenHeight = screenHeight;
				sScreenWidth = screenWidth;
			}
			sScreenDensity = context.getResources().getDisplayMetrics().density;
			if (sScreenWidth > 0 && sScreenHeight > 0 && sScreenDensity > 0) {
				sGetScreenSizeSuccess = true;
			}
		} catch (Exception e) {
			VADLog.e(TAG, "initScreenSize error : ", e);
			sScreenWidth = DEFAULT_SCREEN_WIDTH;
			sScreenHeight = DEFAULT_SCREEN_HEIGHT;
			sScreenDensity = DEFAULT_SCREEN_DENSITY;
		}
		VADLog.d(TAG, "initScreenSize = " + sScreenWidth
				+ " * " + sScreenHeight + "\nand sScreenDensity = " + sScreenDensity);
	}

	private static double getScreenSizeOfDevice() {
		// Returned unchanged if the context is null (the resulting exception is caught) or the
		// window manager is missing.
		double screenInch = DEFAULT_SCREEN_INCH;
		try {
			Context context = VAdContext.getGAppContext();
			WindowManager windowManager =
					(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			if (windowManager != null) {
				windowManager.getDefaultDisplay().getRealSize(point);
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				//x方向的物理尺寸
				double x = Math.pow(point.x / dm.xdpi, 2);
				//y方向的物理尺寸
				double y = Math.pow(point.y / dm.ydpi, 2);
				//屏幕尺寸
				screenInch = Math.sqrt(x + y);
			}
		} catch (Exception e) {

		}
		return screenInch;
	}
	private static String getModelValueFromSysProperties() {
		// Fallback chain: the vendor market-name property, then Build.MODEL, then the
		// ro.product.model property, each tried only while the previous one gave "unknown".
		String ret = SystemUtils.getSystemProperties("ro.vivo.market.name", "unknown");
		if ("unknown".equals(ret)) {
			ret = Build.MODEL;
			if (TextUtils.equals(ret, "unknown")) {
				ret = SystemUtils.getSystemProperties("ro.product.model", "unknown");
			}
		}
		return ret;
	}

	/**
	 * get model
	 */
	public static String getExternalModel(Context context) {
		String model = getModelValueFromSysProperties();

		try {
			// Encoding keeps spaces and symbols URL-safe; if it throws, the raw model string is
			// kept.
			model = URLEncoder.encode(model, "UTF-8");
		} catch (Exception e) {
		}

		// Models containing any of these markers or ending in XX are replaced by a default name
		// chosen by screen width; a width outside the five listed keeps the encoded model.
		if (model.contains("unknow") || model.endsWith("XX") || model.contains("PD")
				|| model.contains("RD") || model.contains("TD")) {

			int width = context.getResources().getDisplayMetrics().widthPixels;
			if (width == 1440) {
				model = "vivoDefault1440P";
			} else if (width == 1080) {
				model = "vivoDefault1080P";
			} else if (width == 720) {
				model = "vivoDefault720P";
			} else if (width == 540) {
				model = "vivoDefault540P";
			} else if (width == 480) {
				model = "vivoDefault480P";
			}
		}

		return model;
	}

	/**
	 * 获取屏幕宽度大小
	 */
	public static int getDeviceWidth() {
		// Any of the three dimension getters re-runs initScreenSize until one run has fully
		// succeeded, so early calls before a context exists can still recover later.
		if (sScreenWidth <= 0 || !sGetScreenSizeSuccess) {
			initScreenSize();
		}
		return sScreenWidth;
	}

	/**
	 * 获取屏幕高度大小
	 */
	public static int getDeviceHeight() {
		if (sScreenHeight <= 0 || !sGetScreenSizeSuccess) {
			initScreenSize();
		}
		return sScreenHeight;
	}

	/**
	 * 获取屏幕像素比
	 */
	public static float getDeviceDensity() {
		if (sScreenDensity <= 0 || !sGetScreenSizeSuccess) {
			initScreenSize();
		}
		return sScreenDensity;
	}


	private static volatile String sImei = "";
	private static byte[] sImeiLock = new byte[1];
	private static final String DEFALUT_IMEI = "123456789012345";

	/**
	 * Returns the cached IMEI when present; otherwise reads it under a lock if READ_PHONE_STATE is
	 * granted, and falls back to a generated UUID when nothing usable comes back.
	 */
	public static String getImei(Context context) {
		VcustomCondition condition = VivoADSDKImp.getInstance()
				.getVcustomCondition();
		if (condition != null && !condition.isCanUseImei()) {
			return "";
		}
		if (TextUtils.isEmpty(sImei)) {
			String imei = "";
			synchronized (sImeiLock) {
				if (TextUtils.isEmpty(sImei)) {
					if (DeviceInfo.hasReadPhoneState(context)) {
						sImei = ImeiUtil.getImei(context);
					}
				}
				imei = sImei;
				// Empty, blank or "0" results are treated as no IMEI and mapped to the default
				// value so the fallback branch below handles them alike.
				if (TextUtils.isEmpty(imei) || imei.trim().length() == 0 || "0".equals(imei)) {
					imei = DEFALUT_IMEI;
				}
				if (DEFALUT_IMEI.equals(imei)) {
					String genUUID = "";
					// The stored UUID is read only on API 28 and below; on newer releases the
					// fallback result is an empty string.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
						ADSettingSp adSettingSp = new ADSettingSp(context);
						genUUID = adSettingSp.getGenerateUUID();
					}
					// The fallback value is returned but not written to sImei, so later calls
					// repeat the lookup while sImei stays empty.
					imei = genUUID;
				}
			}
			return imei;
		} else {
			return sImei;
		}

	}

	private static byte[] sAndroidIDLock = new byte[1];

	private static volatile String sAndroidID = "";

	public static String getsAndroidID() {
		VcustomCondition condition = VivoADSDKImp.getInstance()
				.getVcustomCondition();
		if (condition != null && !condition.isCanUseAndroidId()) {
			return "";
		}
		if (TextUtils.isEmpty(sAndroidID)) {
			Context context = VAdContext.getGAppContext();
			if (null != context) {
				synchronized (sAndroidIDLock) {
					if (TextUtils.isEmpty(sAndroidID)) {
						// Reading the Android ID is also gated on READ_PHONE_STATE here; without
						// it the cache stays empty and the next call tries again.
						if (DeviceInfo.hasReadPhoneState(context)) {
							sAndroidID = Settings.System.getString(context
									.getContentResolver(), Settings.System.ANDROID_ID);
						}
					}
				}
			}
		}
		return sAndroidID;
	}

	public static String getsDeviceManufacturer() {
		if (TextUtils.isEmpty(sDeviceManufacturer)) {
			sDeviceManufacturer = Build.MANUFACTURER;
		}
		return sDeviceManufacturer;
	}

	public static boolean hasReadPhoneState(Context context) {
		boolean hasReadPhoneState = true;
		// Runtime permissions start at API 23 (M); below that, permissions are granted at install,
		// so true is returned without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return hasReadPhoneState;
		}
		int state = 0;
		try {
			state = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
		} catch (Throwable tr) {
			VOpenLog.w(TAG, "hasReadPhoneState " + tr.getMessage());
		}
		if (state != PackageManager.PERMISSION_GRANTED) {
			hasReadPhoneState = false;
		}
		return hasReadPhoneState;
	}

	private static byte[] sMacLock = new byte[1];

	private static volatile String sMac = "";

	public static String getMacAddress(Context context) {
		VcustomCondition condition = VivoADSDKImp.getInstance()
				.getVcustomCondition();
		if (condition != null && !condition.isCanUseMac()) {
			return "";
		}
		try {
			if (TextUtils.isEmpty(sMac)) {
				synchronized (sMacLock) {
					if (TextUtils.isEmpty(sMac)) {
						// From API 23 the MAC is read from the wlan0 network interface; older
						// releases ask WifiManager for it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							sMac = getMacByNetworkInterface();
						} else {
							sMac = getMacByWifiManager(context.getApplicationContext());
						}
					}
				}
			}
		} catch (Exception e) {
			VADLog.e(TAG, " Exception:(MacAddress)" + e);
			// A failure returns empty without caching, so the next call retries.
			return "";
		}
		return sMac;
	}

	private static String getMacByNetworkInterface() {
		try {
			String address = "";
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			NetworkInterface networkInterface;
			while (null != en && en.hasMoreElements()) {
				networkInterface = en.nextElement();
				// Only the wlan0 interface is considered; if it is missing, the loop ends and an
				// empty string is returned.
				if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
					byte[] mac = networkInterface.getHardwareAddress();
					if (null != mac && mac.length != 0) {
						StringBuilder buf = new StringBuilder();
						for (byte b : mac) {
							// Each byte becomes two uppercase hex digits plus a colon, with
							// negative bytes formatted as unsigned, so bytes 0x0A, 0xF0 give
							// "0A:F0:" before the trailing colon is removed.
							buf.append(String.format("%02X:", b));
						}
						if (buf.length() > 0) {
							buf.deleteCharAt(buf.length() - 1);
						}
						address = buf.toString();
					}
					return address;
				}
			}
		} catch (Exception e) {
			VADLog.e(TAG, " Exception:(MacByNetIntf)" + e);
		}

		return "";

	}

	private static String getMacByWifiManager(Context context) {
		if (context == null) {
			return "";
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			if (null != wifi) {
				WifiInfo info = wifi.getConnectionInfo();
				if (null != info) {
					return info.getMacAddress();
				}
			}
		} catch (Exception e) {
			VADLog.e(TAG, " Exception:(MacByWifi)" + e);

		}

		return "";
	}

	/**
	 * Builds a "seconds.nanoseconds" string from the last access time of /data/data, or an empty
	 * string when the stat fails.
	 */
	public static String getUpdateMark() {
		int sdkInt = Build.VERSION.SDK_INT;
		String value = "";
		try {
			// API 27 and up can call the public Os.stat; older releases reach the same stat data
			// by reflection through Libcore's os field and its lstat method.
			if (sdkInt >= Build.VERSION_CODES.O_MR1) {
				StructStat stat = Os.stat("/data/data");
				value = stat.st_atim.tv_sec + "." + stat.st_atim.tv_nsec;
			} else {
				Class<?> clazz = Class.forName("libcore.io.Libcore");
				Field field = clazz.getDeclaredField("os");
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				Object os = field.get(null);
				Method method = os.getClass().getMethod("lstat", String.class);
				Object stat = method.invoke(os, "/data/data");
				field = stat.getClass().getDeclaredField("st_atim");
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				Object st_atim = field.get(stat);
				field = st_atim.getClass().getDeclaredField("tv_sec");
				value = field.getLong(st_atim) + ".";
				field = st_atim.getClass().getDeclaredField("tv_nsec");
				value += field.getLong(st_atim);
			}
		} catch (Exception e) {
			value = "";
		}
		return value;
	}

	/**
	 * Maps the identifier helper's status string to 1 for "1", 0 for "0" and 2 for anything else,
	 * with -1 when no context exists.
	 */
	public static int getOStatus() {
		Context context = VAdContext.getGAppContext();
		if (context == null) {
			return -1;
		}
		String status = IdentifierHelper.getOStatus(context);
		if ("1".equals(status)) {
			return 1;
		} else if ("0".equals(status)) {
			return 0;
		} else {
			return 2;
		}
	}

	public static class PackageUtil {
		public static void initPackageInfo(Context context) {
			PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                    if (info != null) {
                        // Both version fields are set together, so a successful read clears both
                        // sentinels at once; a missing package leaves them at -2.
                        mVerCode = info.versionCode;
                        mVerName = info.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    VADLog.e("PackageUtil", e.getMessage());
                }
            }
		}
		public static int getVerCode() {
			Context context = VAdContext.getGAppContext();
			if (mVerCode == INVALID_VERCODE &&
					null != context) {
				initPackageInfo(context);
			}
			return mVerCode;
		}

		public static String getVerName() {
			Context context = VAdContext.getGAppContext();
			if (mVerName.equals(INVALID_VERNAME)
					&& null != context) {
				initPackageInfo(context);
			}
			return mVerName;
		}
	}


	private static volatile boolean isFirstTimeGetOaid = true;

	private static volatile String sOaid = "";

	private static byte[] sOaidLock = new byte[1];

	/**
	 * Shared by getOaid and getVaid: once a support check stores false, both methods return empty
	 * at their early check.
	 */
	private static boolean isSupport = true;
	public static  String getOaid() {
		VcustomCondition vcustomCondition = VivoADSDKImp.getInstance().getVcustomCondition();
		if (vcustomCondition != null && !vcustomCondition.isCanUseOaid()) {
			return "";
		}
		if (!isSupport) {
			return "";
		}
		final Context context = VAdContext.getGAppContext();
		if (context == null) {
			return "";
		}
		// Lookup order: in-memory value, then the value persisted through IdSave, then a live
		// query; each live result is persisted so later process starts can skip the query.
		final IdSave idSave = IdSave.from(context);
		if (TextUtils.isEmpty(sOaid)) {
			String cacheOaid = idSave.getOaid();
			sOaid = cacheOaid;
		}
		if (TextUtils.isEmpty(sOaid)) {
			try {
				isSupport = IdentifierHelper.isSupported(context);
				if (isSupport) {
					if (TextUtils.isEmpty(sOaid)) {
						synchronized (sOaidLock) {
							if (TextUtils.isEmpty(sOaid)) {
								sOaid = IdentifierHelper.getOaid(context);
							}
						}
					}
					idSave.putOaid(sOaid);
				}
			} catch (Exception e) {
				VADLog.e(TAG, "Get oaid failed: " + e.getMessage());
			}
		} else if (isFirstTimeGetOaid) {
			isFirstTimeGetOaid = false;
			ThreadUtils.commonExecute(new Runnable() {
				@Override
				public void run() {
					try {
						isSupport = IdentifierHelper.isSupported(context);
						if (isSupport) {
							if (TextUtils.isEmpty(sOaid)) {
								synchronized (sOaidLock) {
									if (TextUtils.isEmpty(sOaid)) {
										sOaid = IdentifierHelper.getOaid(context);
									}
								}
							}
							idSave.putOaid(sOaid);
						}
					} catch (Exception e) {
						VADLog.e(TAG, "Get oaid failed: " + e.getMessage());
					}
				}
			});
		}
		return sOaid;
	}


	private static volatile boolean isFirstTimeGetVaid = true;

	private static volatile String sVaid = "";

	private static byte[] sVaidLock = new byte[1];

	public static String getVaid() {
		VcustomCondition vcustomCondition = VivoADSDKImp.getInstance().getVcustomCondition();
		if (vcustomCondition != null && !vcustomCondition.isCanUseVaid()) {
			return "";
		}
		if (!isSupport) {
			return "";
		}
		final Context context = VAdContext.getGAppContext();
		if (context == null) {
			return "";
		}
		// Same flow as getOaid: memory, then IdSave, then a live query that is persisted, with one
		// background refresh after a cached hit.
		final IdSave idSave = IdSave.from(context);
		if (TextUtils.isEmpty(sVaid)) {
			String cacheVaid = idSave.getVaid();
			sVaid = cacheVaid;
		}
		if (TextUtils.isEmpty(sVaid)) {
			try {
				isSupport = IdentifierHelper.isSupported(context);
				if (isSupport) {
					if (TextUtils.isEmpty(sVaid)) {
						synchronized (sVaidLock) {
							if (TextUtils.isEmpty(sVaid)) {
								sVaid = IdentifierHelper.getVaid(context);
							}
						}
					}
					idSave.putVaid(sVaid);
				}
			} catch (Exception e) {
				VADLog.e(TAG, "Get vaid failed: " + e.getMessage());
			}
		} else if (isFirstTimeGetVaid) {
			isFirstTimeGetVaid = false;
			ThreadUtils.commonExecute(new Runnable() {
				@Override
				public void run() {
					try {
						isSupport = IdentifierHelper.isSupported(context);
						if (isSupport) {
							if (TextUtils.isEmpty(sVaid)) {
								synchronized (sVaidLock) {
									if (TextUtils.isEmpty(sVaid)) {
										sVaid = IdentifierHelper.getVaid(context);
									}
								}
							}
							idSave.putVaid(sVaid);
						}
					} catch (Exception e) {
						VADLog.e(TAG, "Get vaid failed: " + e.getMessage());
					}
				}
			});
		}
		return sVaid;
	}


	public static volatile String bootMark = "";

	public static String getBootMark() {
		// The boot ID file is read once per process; a read failure leaves the value empty so the
		// next call reads again.
		if (TextUtils.isEmpty(bootMark)) {
			BufferedReader reader = null;
			try {
				// Only the first line is kept; on Linux this file holds a random ID that changes
				// with each boot.
				reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"));
				bootMark = reader.readLine();
			} catch (Exception e) {
				VADLog.d(TAG, e.getMessage() + "");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						VADLog.d(TAG, e1.getMessage() + "");
					}
				}
			}
		}
		return bootMark;
	}

	public static volatile String sUsfid = "";

	private static byte[] sUsfidLock = new byte[1];

	public static String getUsfid(Context context) {
		VcustomCondition condition = VivoADSDKImp.getInstance().getVcustomCondition();
		if (condition != null && !condition.isCanUseUsfid()) {
			return "";
		}

		if (TextUtils.isEmpty(sUsfid)) {
			synchronized (sUsfidLock) {
				if (TextUtils.isEmpty(sUsfid)) {
					try {
						// Any exception is swallowed and the value stays empty, so the next call
						// retries.
						sUsfid = ImeiUtil.getUsfid(context);
					} catch (Exception e) {
					}
				}
			}
		}
		return sUsfid;
	}

	private static volatile String sMccmnc = "";

	private static byte[] sMccmncLock = new byte[1];

	public static String getMCCMNC() {
		VcustomCondition condition = VivoADSDKImp.getInstance().getVcustomCondition();
		if (condition != null && !condition.isCanUseMccmnc()) {
			return "";
		}
		// A found value is final for the process; an empty one is retried at most every five
		// minutes.
		if (!TextUtils.isEmpty(sMccmnc)) {
			return sMccmnc;
		}
		// Math.abs also covers a clock set backwards. Example: a lookup at time t that finds no
		// subscriber ID makes every call before t + 300000 ms return empty at once.
		if (Math.abs(System.currentTimeMillis() - sGetMccmncLastTime) < 5 * 60 * 1000) {
			return "";
		}
		Context context = VAdContext.getGAppContext();
		if (context == null) {
			return "";
		}
		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// true below API 23, otherwise true only when READ_PHONE_STATE is granted.
			boolean hasPermiss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ? false : true;
			if (hasPermiss && (TextUtils.isEmpty(sMccmnc) || Math.abs(System.currentTimeMillis() - sGetMccmncLastTime) < 5 * 60 * 1000)) {
				synchronized (sMccmncLock) {
					if (TextUtils.isEmpty(sMccmnc) || (Math.abs((System.currentTimeMillis() - sGetMccmncLastTime)) < 5 * 60 * 1000)) {
						// The timestamp is written before the lookup so a failing or empty lookup
						// still starts the five-minute wait.
						sGetMccmncLastTime = System.currentTimeMillis();
						String pro = telManager.getSubscriberId();
						if (!TextUtils.isEmpty(pro)) {
							// The first three digits are the country code and the next two the
							// network code: a subscriber ID starting "31026" becomes "310-26". IDs
							// shorter than five characters leave the value empty.
							if (pro.length() >= 5) {
								String netId = pro.substring(0, 3);
								String codeId = pro.substring(3, 5);
								sMccmnc = netId + "-" + codeId;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			VADLog.e(TAG, "getMCCMNC error ：", e);
		}
		return sMccmnc;
	}

	/**
	 * 获取 View 的绝对坐标
	 **/
	public static int[] getLeftTop(View view) {
		int[] location = new int[2];

		// Location is in screen coordinates: index 0 is x of the left edge, index 1 is y of the
		// top edge.
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * 获取 View 的绝对坐标
	 **/
	public static int[] getRightBottom(View view) {
		Rect rect = new Rect();
		// Only the visible part of the view counts, so a partly clipped view reports the right and
		// bottom of its visible area.
		view.getGlobalVisibleRect(rect);
		return new int[]{rect.right, rect.bottom};
	}


	/**
	 * Returns the IP held from an earlier call right away and refreshes it on a background thread,
	 * so the first call returns an empty string.
	 */
	public static String getIP() {
		VcustomCondition vcustomCondition = VivoADSDKImp.getInstance().getVcustomCondition();
		if (vcustomCondition != null && !vcustomCondition.isCanUseIp()) {
			return "";
		}
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en != null && en.hasMoreElements()) {
                        Enumeration<InetAddress> enumIP = en.nextElement().getInetAddresses();
                        while (enumIP != null && enumIP.hasMoreElements()) {
                            InetAddress inetAddress = enumIP.nextElement();
                            // IPv6 addresses are skipped, so only a non-loopback IPv4 address can
                            // be stored.
                            if (inetAddress instanceof Inet6Address) {
                                continue;
                            } else if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
                                sIp = inetAddress.getHostAddress();
                                // This break leaves only the inner address loop; the outer loop
                                // continues, so a qualifying address on a later interface
                                // overwrites the value.
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    VADLog.e(TAG, "get IP error : ", ex);
                }
            }
        });
		return sIp;
	}

	private static volatile String sIp = "";
}
