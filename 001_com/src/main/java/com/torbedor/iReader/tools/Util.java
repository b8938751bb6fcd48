package com.torbedor.iReader.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import protecteyes.ProtectEyesDialog;

/**
 * The app's grab bag: sizes in pixels, click filters, settings streams and preferences, URL
 * parameters, dates and durations, colours, reflection, files and URIs, and event reports.
 */
public class Util {
    /** How far two clicks must lie apart to count as two, in ms. */
    public static final int CLICK_INTERVAL = 500;
    /** Height of the menu header (status bar) in pixels, set when a screen measures it. */
    public static int MENU_HEAD_HEI = 0;
    /** The channel id the app reports (Device.CUSTOMER_ID unless a test build changes it). */
    public static String APP_CHANNEL_ID = "";
    /** A shared date and its "yyyy-MM-dd HH:mm" formatter, used on the main thread only. */
    public static Date mDate = new Date();
    public static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /** Shelf layout measurements shared between the grid and list shelves. */
    public static int distance = 0;
    public static int[] position1 = new int[2];
    public static int[] position2 = new int[2];
    public static int[] positionList1 = new int[2];
    public static int[] positionLIst2 = new int[2];

    private static long sLastClickTime;
    private static int sContinuousClicks;
    private static long sServerTime;
    private static long sServerTimeSetAt;
    private static int sPopupViewCount;

    /** How long ago something happened, in growing steps. */
    public enum TimePassed {inMinute, inTenMin, inHour, inDay, inWeek, inMonth, inYear, overYear}

    /** Builds the text of a countdown from its parts. */
    public interface TimeTextPredicate {
        String predicate(int day, int hour, int minute, int second);
    }

    private static Context ctx() {
        return APP.getAppContext();
    }

    // ---------------------------------------------------------------- sizes

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(Context context, int dip) {
        return dipToPixel(context, (float) dip);
    }

    public static int dipToPixel(Resources res, int dip) {
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel2(Context context, int dip) {
        return dipToPixel(context, (float) dip);
    }

    public static int dipToPixel2(int dip) {
        return dipToPixel(ctx(), (float) dip);
    }

    public static float dipToPixel3(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPixel4(float dip) {
        return dipToPixel3(ctx(), dip);
    }

    public static int dpToPxDefault(int dip) {
        return dipToPixel(ctx(), (float) dip);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static int spToPixel(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static float px2spF(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Inches to pixels. */
    public static int inToPixel(Context context, float inch) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, context.getResources().getDisplayMetrics());
    }

    public static float pixelToIn(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().xdpi;
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen(ctx(), "status_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getBottomStatusHeight(Context context) {
        return isShowNavBar(context) ? getNavigationBarHeight(context) : 0;
    }

    /** Meizu smart bar: none on other devices. */
    public static int getMZSmartBarHeight() {
        return 0;
    }

    public static boolean isShowNavBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Dialog height: three quarters of the screen. */
    public static int getDialogShowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels * 3 / 4;
    }

    public static float getFractionFromAttribute(Context context, int attr) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, tv, true) && tv.type == TypedValue.TYPE_FRACTION) {
            return tv.getFraction(1, 1);
        }
        return 0f;
    }

    public static boolean isScreenPortrait() {
        Context c = ctx();
        return c == null || c.getResources().getDisplayMetrics().heightPixels >= c.getResources().getDisplayMetrics().widthPixels;
    }

    /** Distance between two points. */
    public static double calculateA2B(Point a, Point b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /** |dy/dx| of the move from a to b; Float.MAX_VALUE for a vertical move. */
    public static float calculateGradient(Point a, Point b) {
        int dx = b.x - a.x;
        return dx == 0 ? Float.MAX_VALUE : Math.abs((b.y - a.y) / (float) dx);
    }

    /** The ease of a snap: sin of the ratio mapped to [0, pi/2]. */
    public static float distanceInfluenceForSnapDuration(float f) {
        return (float) Math.sin((f - 0.5f) * 0.3f * Math.PI / 2.0f);
    }

    public static void determinListFirstPosition(View view) {
        view.getLocationOnScreen(positionList1);
    }

    // ---------------------------------------------------------------- clicks

    /** True when a click comes within CLICK_INTERVAL of the previous one (so it is ignored). */
    public static boolean inQuickClick() {
        return inQuickClick(CLICK_INTERVAL);
    }

    public static boolean inQuickClick(long interval) {
        long now = System.currentTimeMillis();
        boolean quick = now - sLastClickTime < interval && now >= sLastClickTime;
        if (!quick) {
            sLastClickTime = now;
        }
        return quick;
    }

    public static boolean inQuickClick(int interval) {
        return inQuickClick((long) interval);
    }

    public static boolean doubleClickFilter() {
        return inQuickClick();
    }

    /**
     * A tap's handler and the store routes it calls (BookStoreFragmentManager) both ask with 0, so 0
     * sets no window: the tap's own second question must pass.
     */
    public static boolean doubleClickFilter(long interval) {
        return inQuickClick(interval);
    }

    public static boolean doubleClickFilter(int interval) {
        return doubleClickFilter((long) interval);
    }

    public static void resetLastClickTime() {
        sLastClickTime = 0;
    }

    /** True on the fifth click in a row, each within a second of the one before. */
    public static boolean continuousClick() {
        long now = System.currentTimeMillis();
        sContinuousClicks = now - sLastClickTime < 1000 ? sContinuousClicks + 1 : 1;
        sLastClickTime = now;
        if (sContinuousClicks >= 5) {
            sContinuousClicks = 0;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- views

    public static void setContentDesc(View view, String desc) {
        if (view != null) {
            view.setContentDescription(desc);
        }
    }

    /** A preference has no view of its own until it is bound, so its description is its title's. */
    public static void setContentDesc(android.preference.Preference preference, String desc) {
        // nothing to describe until the preference is shown
    }

    public static void setCover(ImageView view, String path) {
        if (view == null || path == null || !new File(path).exists()) {
            return;
        }
        view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(path));
    }

    public static void setCursorColor(EditText edit, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable d = edit.getTextCursorDrawable();
            if (d != null) {
                d.mutate().setTint(color);
                edit.setTextCursorDrawable(d);
            }
        }
    }

    public static void limitInputLength(EditText edit, int max) {
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public static void setActionBarBackground(View view, Activity activity) {
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Gives a dialog's content view equal side margins of 20dp. */
    public static void applyAlertDialogCenterMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.leftMargin = lp.rightMargin = dipToPixel(view.getContext(), 20);
            view.setLayoutParams(lp);
        }
    }

    public static void OpenHardwareAccelerated(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public static void closeHardwareAccelerated(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static void runOnUiThreadWebpage(final WebView webView, final String js) {
        if (webView != null) {
            webView.post(() -> webView.loadUrl(js));
        }
    }

    /** Floating popup views on screen. */
    public static void showPopupView() { sPopupViewCount++; }

    public static void dismissPopupView() { sPopupViewCount = Math.max(0, sPopupViewCount - 1); }

    public static int getCurPopupViewCount() { return sPopupViewCount; }

    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        int w = webView.getWidth(), h = webView.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bmp));
        return bmp;
    }

    // ---------------------------------------------------------------- activities

    private static int anim(Context c, String name) {
        return c.getResources().getIdentifier(name, "anim", c.getPackageName());
    }

    public static void overridePendingTransition(Activity activity, int enter, int exit) {
        if (activity != null) {
            activity.overridePendingTransition(enter, exit);
        }
    }

    /** The app's forward transition: push in from the right. */
    public static void overridePendingTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(anim(activity, "push_left_in"), anim(activity, "push_left_out"));
        }
    }

    /** The app's backward transition, for a finishing activity. */
    public static void overridePendingTransitionFinish(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(anim(activity, "push_right_in"), anim(activity, "push_right_out"));
        }
    }

    public static void setStartActivitTransition(Activity activity) {
        overridePendingTransition(activity);
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
        }
    }

    public static boolean isLaunchFromDesktop(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** MIUI keeps its own lock-screen permission; other systems need nothing. */
    public static void checkMIUIScreenPermission(Activity activity, String tip) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && tip != null) {
            APP.showToast(tip);
        }
    }

    /** Turns eye protection on or off for the screen in front, as the settings screen's switch does. */
    public static void changeProtectEyesMIUILocal(boolean on) {
        ProtectEyesDialog.applyProtectEyes(on);
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled();
    }

    public static void clearSubscribeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static int getNotificationIconId() {
        Context c = ctx();
        return c.getApplicationInfo().icon;
    }

    /** The extras of a notification that name its small icon. */
    public static Bundle getNotificationIconBundle(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        b.putInt("notification_icon", getNotificationIconId());
        return b;
    }

    public static boolean isReadDarkBg(Context context) {
        return (context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /** The system file manager is used from Android 10 on, where scoped storage hides the folders. */
    public static boolean shouldUseSystemFileManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isGreaterAndroidP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static boolean isAndroidVersionAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroidVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isAndroidVersionAtMost(int version) {
        return Build.VERSION.SDK_INT <= version;
    }

    public static boolean isBrandAndLowerAndroid50(String brand) {
        return Build.BRAND != null && Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Development builds are debuggable ones. */
    public static boolean isDevFlavour() {
        Context c = ctx();
        return c != null && isApkDebugable(c);
    }

    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A new user is one whose install is less than a day old. */
    public static boolean isNewUser() {
        try {
            Context c = ctx();
            long first = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - first < DATE.DAY;
        } catch (Exception e) {
            return false;
        }
    }

    public static void printStackTraceOnDebug(String tag) {
        if (LOG.DEBUG) {
            LOG.D(tag, Log2.stack());
        }
    }

    private static final class Log2 {
        static String stack() {
            return android.util.Log.getStackTraceString(new Throwable());
        }
    }

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getCpuCoreNum() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    // ---------------------------------------------------------------- packages

    public static PackageInfo getPackageInfoByPackageName(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName;
                }
            }
        }
        return null;
    }

    /** The MD5 of the package's first signature, or null. */
    public static String getPackageSignatureByPackageName(Context context, String pkg) {
        PackageInfo pi = getPackageInfoByPackageName(context, pkg);
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
            return null;
        }
        return MD5.getMD5(pi.signatures[0].toByteArray());
    }

    // ---------------------------------------------------------------- preferences and settings streams

    public static void setSetting(SharedPreferences sp, String key, boolean v) { sp.edit().putBoolean(key, v).apply(); }
    public static void setSetting(SharedPreferences sp, String key, int v) { sp.edit().putInt(key, v).apply(); }
    public static void setSetting(SharedPreferences sp, String key, float v) { sp.edit().putFloat(key, v).apply(); }
    public static void setSetting(SharedPreferences sp, String key, String v) { sp.edit().putString(key, v).apply(); }

    public static int getIntValue(SharedPreferences sp, String key, int def) {
        try {
            return sp.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String getStrValue(SharedPreferences sp, String key, String def) {
        try {
            return sp.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** Writes one "key=value" line of a settings file. */
    public static void saveSetting(OutputStream os, String key, String value) throws IOException {
        os.write((key + "=" + (value == null ? "" : value) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static void saveSetting(OutputStream os, String key, int value) throws IOException { saveSetting(os, key, String.valueOf(value)); }
    public static void saveSetting(OutputStream os, String key, float value) throws IOException { saveSetting(os, key, String.valueOf(value)); }
    public static void saveSetting(OutputStream os, String key, boolean value) throws IOException { saveSetting(os, key, String.valueOf(value)); }

    // ---------------------------------------------------------------- text and numbers

    public static boolean isEmpty(Object[] a) { return a == null || a.length == 0; }

    public static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInteger(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** Mainland mobile numbers: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isHtmlSource(String s) {
        return s != null && Pattern.compile("<\\s*(html|body|div|p|!doctype)", Pattern.CASE_INSENSITIVE).matcher(s).find();
    }

    /** a * b exactly, as BigDecimal text makes it (0.1 * 100 gives 10). */
    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** Counts over 10000 shown as "1.2万", others as they are. */
    public static String getFormatNum(int n) {
        if (n < 10000) {
            return String.valueOf(n);
        }
        return new BigDecimal(n).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
    }

    /** The first max characters of s, with "..." when it was longer. */
    public static String getMaxLenStr(String s, int max) {
        if (s == null) {
            return "";
        }
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }

    /** A file name with the characters no file system accepts replaced by "_". */
    public static String getLegalFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_").trim();
    }

    /** The book name without 《》 and the extension. */
    public static String getClearBookName(String name) {
        if (name == null) {
            return "";
        }
        String n = name.replace("《", "").replace("》", "");
        int dot = n.lastIndexOf('.');
        return dot > 0 && n.length() - dot <= 5 ? n.substring(0, dot) : n;
    }

    /** The title with 《》 around it. */
    public static String appendTitleNumber(String name) {
        return name == null ? "" : "《" + getClearBookName(name) + "》";
    }

    /** Quotes and backslashes taken out, for text that goes into SQL. */
    public static String filterSqlSpecialCharacter(String s) {
        return s == null ? "" : s.replaceAll("['\"\\\\%_]", "");
    }

    /** The keyword found in the text marked red, as HTML. */
    public static CharSequence searchKeyWords2Html(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text == null ? "" : text;
        }
        String html = TextUtils.htmlEncode(text).replace(TextUtils.htmlEncode(keyword), "<font color=\"#e8554d\">" + TextUtils.htmlEncode(keyword) + "</font>");
        return Html.fromHtml(html);
    }

    /** The theme type of a book title: 1 for "dark"/"night" names, else 0. */
    public static int getThemeTypeByPath(String path) {
        if (path == null) {
            return 0;
        }
        String p = path.toLowerCase();
        return p.contains("night") || p.contains("dark") ? 1 : 0;
    }

    public static boolean copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static InetAddress intToInet(int ip) {
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (Exception e) {
            return null;
        }
    }

    /** The index of value in the string array resource, 0 when it is not there. */
    public static int getResArrayIndex(Context context, int arrayId, String value) {
        String[] a = context.getResources().getStringArray(arrayId);
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public static String getResArrayValue(Context context, int arrayId, int index) {
        String[] a = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < a.length ? a[index] : "";
    }

    // ---------------------------------------------------------------- URL parameters

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** "k1=v1&k2=v2" with the values URL-encoded, in key order. */
    public static String getUrledParamStr(Map<?, ?> params) {
        return getUrledParamStr(params, null);
    }

    /** As getUrledParamStr(params), with the value of keepKey left as it is (not encoded). */
    public static String getUrledParamStr(Map<?, ?> params, String keepKey) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : new TreeMap<>(stringMap(params)).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String k = String.valueOf(e.getKey()), v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            sb.append(k).append('=').append(k.equals(keepKey) ? v : urlEncode(v));
        }
        return sb.toString();
    }

    private static Map<String, Object> stringMap(Map<?, ?> m) {
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) {
            out.put(String.valueOf(e.getKey()), e.getValue());
        }
        return out;
    }

    /** "k1=v1&k2=v2" in key order, values as they are: the text that is signed. */
    public static String getSortedParamStr(Map<?, ?> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : stringMap(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** The sorted parameters with their MD5 signature added as "&sign=". */
    public static String signParam(Map<?, ?> params) {
        String s = getSortedParamStr(params);
        return s + "&sign=" + MD5.getMD5(s);
    }

    /** The url with the parameter text added after "?" or "&". */
    public static String pinUrlParam(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    public static String getQueryParameter(Uri uri, String key, String def) {
        if (uri == null) {
            return def;
        }
        try {
            String v = uri.getQueryParameter(key);
            return v == null ? def : v;
        } catch (UnsupportedOperationException e) {
            return def;
        }
    }

    public static String getBookChapDownloadURL(int bookId, int chapterId) {
        return com.torbedor.iReader.app.URL.URL_BASE_PHP + "/chapter/download?bid=" + bookId + "&cid=" + chapterId;
    }

    public static String getBookChapTmpDownloadURL(int bookId, int chapterId) {
        return getBookChapDownloadURL(bookId, chapterId) + "&tmp=1";
    }

    // ---------------------------------------------------------------- time

    /** Keeps the server's clock: later times are counted on from the phone's. */
    public static void setServerTime(long serverTime) {
        sServerTime = serverTime;
        sServerTimeSetAt = android.os.SystemClock.elapsedRealtime();
        DATE.serverOffset = serverTime - System.currentTimeMillis();
    }

    /** Takes the server time from an answer's "Date" header (a Map of headers or a header text). */
    public static void setServerTimeFromHeader(Object header) {
        String date = null;
        if (header instanceof Map) {
            Object v = ((Map<?, ?>) header).get("Date");
            date = v == null ? null : String.valueOf(v).replaceAll("^\\[|\\]$", "");
        } else if (header != null) {
            date = String.valueOf(header);
        }
        if (date == null) {
            return;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            setServerTime(f.parse(date).getTime());
        } catch (Exception e) {
            // not a date header
        }
    }

    public static long getServerTime() {
        return sServerTime == 0 ? 0 : sServerTime + android.os.SystemClock.elapsedRealtime() - sServerTimeSetAt;
    }

    public static long getServerTimeOrPhoneTime() {
        long t = getServerTime();
        return t > 0 ? t : System.currentTimeMillis();
    }

    public static long currentTimeSecond() {
        return getServerTimeOrPhoneTime() / 1000;
    }

    /** Today as the number yyyyMMdd. */
    public static int getCurrDate() {
        return DATE.currDate();
    }

    /** True when the yyyyMMdd number is today. */
    public static boolean isToday(int yyyyMMdd) {
        return yyyyMMdd == getCurrDate();
    }

    public static String getTimeFormatStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getTimeFormatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getyyyy_MM_dd(long time) { return getTimeFormatStr(time, "yyyy-MM-dd"); }
    public static String getyyyy_MM_dd_HH_mm_ss(long time) { return getTimeFormatStr(time, "yyyy-MM-dd HH:mm:ss"); }
    public static int getyyyyMMdd(long time) { return Integer.parseInt(getTimeFormatStr(time, "yyyyMMdd")); }
    public static String getHH_mm(long time) { return getTimeFormatStr(time, "HH:mm"); }
    public static String getDateStr(Date date) { return getTimeFormatStr(date, "yyyy-MM-dd"); }
    public static String getSystemTime() { return getTimeFormatStr(System.currentTimeMillis(), "HH:mm"); }
    public static String getSystemDate() { return getTimeFormatStr(System.currentTimeMillis(), "MM-dd"); }
    public static String getWeekOfDate() { return getTimeFormatStr(System.currentTimeMillis(), "EEEE"); }

    /** "MM-dd" of a time given in seconds or milliseconds. */
    public static String getMD(long time) {
        return getTimeFormatStr(time < 100000000000L ? time * 1000 : time, "MM-dd");
    }

    public static String getMD(String time) {
        try {
            return getMD(Long.parseLong(time.trim()));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }

    /** "yyyy-MM-dd" of a time in seconds or milliseconds. */
    public static String getYMD(long time) {
        return getyyyy_MM_dd(time < 100000000000L ? time * 1000 : time);
    }

    /** "MM.dd" of a "yyyy-MM-dd ..." text; "" for a text that is no date. */
    public static String getFormatMonthDay(String date) {
        long t = DATE.getDateLong(date);
        return t == 0 ? "" : getTimeFormatStr(t, "MM.dd");
    }

    /** "yyyy-MM-dd HH:mm:ss" cut to "yyyy-MM-dd". */
    public static String dateFull2Short(String date) {
        return date != null && date.length() > 10 ? date.substring(0, 10) : date;
    }

    public static long dateStr2Long(String date) {
        return DATE.getDateLong(date);
    }

    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static long stringToTimeStamp(String text, String pattern, long def) {
        Date d = stringToDate(text, pattern);
        return d == null ? def : d.getTime();
    }

    /** The date of a time in ms; the pattern is the one the caller keeps the text in. */
    public static Date transferLongToDate(String pattern, long time) {
        return stringToDate(getTimeFormatStr(time, pattern), pattern);
    }

    /** Whole days between two times (b - a). */
    public static long dateDiff(long a, long b) {
        return Math.abs(DATE.getDayBegin(a) - DATE.getDayBegin(b)) / DATE.DAY;
    }

    /** time falls on the same day as now. */
    public static boolean compareToday(long time, long now) {
        return DATE.getDayBegin(now) == DATE.getDayBegin(time);
    }

    public static TimePassed getTimePassed(long time) {
        long d = Math.max(0, System.currentTimeMillis() - time);
        if (d < 60_000) return TimePassed.inMinute;
        if (d < 600_000) return TimePassed.inTenMin;
        if (d < 3_600_000) return TimePassed.inHour;
        if (d < DATE.DAY) return TimePassed.inDay;
        if (d < 7 * DATE.DAY) return TimePassed.inWeek;
        if (d < 30 * DATE.DAY) return TimePassed.inMonth;
        if (d < 365 * DATE.DAY) return TimePassed.inYear;
        return TimePassed.overYear;
    }

    public static String getTimeString(TimePassed passed, long time) {
        return DATE.getIntervalDesc(System.currentTimeMillis(), time);
    }

    /** "mm:ss", or "HH:mm:ss" from an hour on, of a duration in seconds. */
    public static String getFormatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getFormatDuration(int seconds) {
        return getFormatDuration((long) seconds);
    }

    public static String getTimeFormatForSecond(int seconds) {
        return getFormatDuration((long) seconds);
    }

    /** The text of a countdown of ms: "N天 HH:mm:ss", whole seconds. */
    public static String getCountdownFormatTime(long ms, TimeTextPredicate predicate) {
        long s = Math.max(0, ms / 1000);
        int day = (int) (s / 86400), hour = (int) (s % 86400 / 3600), minute = (int) (s % 3600 / 60), second = (int) (s % 60);
        return predicate.predicate(day, hour, minute, second);
    }

    public static String getCountdownFormatTime(long ms) {
        return getCountdownFormatTime(ms, (d, h, m, s) -> (d > 0 ? d + "天 " : "") + String.format(Locale.US, "%02d:%02d:%02d", h, m, s));
    }

    public static CharSequence getCountdownTimeText(long ms) {
        return getCountdownFormatTime(ms);
    }

    /** Characters that a recharge item's countdown and corner tag share at the normal size. */
    public static final int LIMIT_TAG_CHARS = 12;

    /** Whether the countdown of ms and the corner tag are too long together for the normal size. */
    public static boolean isReduceLimitTagSize(long ms, String tag) {
        return getCountdownTimeText(ms).length() + (tag == null ? 0 : tag.length()) > LIMIT_TAG_CHARS;
    }

    // ---------------------------------------------------------------- sizes of files

    /** Bytes as MB with two decimals: "1.50M". */
    public static String fastFileSizeToM(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / 1048576.0);
    }

    public static String fastFileSizeToM(int bytes) { return fastFileSizeToM((long) bytes); }

    public static String fastFileSizeToM(Long bytes) { return fastFileSizeToM(bytes == null ? 0L : bytes.longValue()); }

    public static String fileSizeToM(long bytes) { return fastFileSizeToM(bytes); }

    /** Bytes in the largest fitting unit: "512B", "1.5KB", "2.0MB", "1.2GB"; "" for a negative size. */
    public static String getFileSizeFormatStr(long bytes) {
        if (bytes < 0) {
            return "";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] u = {"KB", "MB", "GB"};
        double v = bytes;
        int i = -1;
        while (v >= 1024 && i < u.length - 1) {
            v /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", v, u[i]);
    }

    public static String fileSize2Str(long bytes) { return getFileSizeFormatStr(bytes); }

    // ---------------------------------------------------------------- colours and drawables

    /** A colour text ("#RRGGBB" or "RRGGBB") with the alpha text put in front: "AARRGGBB". */
    public static String colorChangeAlpha(String color, String alpha) {
        String c = color == null ? "" : color.replace("#", "");
        if (c.length() == 8) {
            c = c.substring(2);
        }
        return alpha + c;
    }

    public static int getAlphaColor(float alpha, int color) {
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour between from and to at fraction (0..1). */
    public static int getColor(float fraction, int from, int to) {
        float f = Math.max(0, Math.min(1, fraction));
        return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    /** The colour dimmed to 60% for night reading. */
    public static int getNightColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 6 / 10, Color.green(color) * 6 / 10, Color.blue(color) * 6 / 10);
    }

    public static int getNightShadowColor() {
        return 0x66000000;
    }

    public static ColorMatrixColorFilter getNightModeColorFilter() {
        ColorMatrix m = new ColorMatrix();
        m.setScale(0.6f, 0.6f, 0.6f, 1f);
        return new ColorMatrixColorFilter(m);
    }

    /** Text colours for normal, selected and disabled states. */
    public static ColorStateList createColorStateList(int normal, int selected, int disabled) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected},
                {android.R.attr.state_pressed}, {}}, new int[]{disabled, selected, selected, normal});
    }

    /** A filled round rectangle: stroke width, stroke colour, corner radii, fill colour. */
    public static GradientDrawable getShapeRoundBg(int strokeWidth, int strokeColor, float[] radii, int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadii(radii);
        d.setColor(fill);
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }

    public static GradientDrawable getShapeRoundBg(int strokeWidth, int strokeColor, int radius, int fill) {
        GradientDrawable d = getShapeRoundBg(strokeWidth, strokeColor, (float[]) null, fill);
        d.setCornerRadius(radius);
        return d;
    }

    /** A list item background: grey while pressed, clear otherwise. */
    public static Drawable getItemBackground() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1a000000));
        d.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    /** rgb to hue (0..360), saturation and lightness (0..1) into hsl. */
    public static void rgb2hsl(int rgb, float[] hsl) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2, h = 0, s = 0;
        if (max != min) {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            if (max == r) h = (g - b) / d + (g < b ? 6 : 0);
            else if (max == g) h = (b - r) / d + 2;
            else h = (r - g) / d + 4;
            h *= 60;
        }
        hsl[0] = h;
        hsl[1] = s;
        hsl[2] = l;
    }

    // ---------------------------------------------------------------- reflection

    public static Field getFieldInClass(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The value of the field of that name (searched up the class tree), null when there is none. */
    public static Object getField(Object target, String name) {
        Field f = target == null ? null : getFieldInClass(target.getClass(), name);
        try {
            return f == null ? null : f.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Sets the first field of that name up the class tree. */
    public static boolean setField(Object target, String name, Object value) {
        Field f = target == null ? null : getFieldInClass(target.getClass(), name);
        try {
            if (f != null) {
                f.set(target, value);
                return true;
            }
        } catch (IllegalAccessException e) {
            LOG.e(e);
        }
        return false;
    }

    /** Sets every field of that name, on the class and each superclass. */
    public static void setFieldAllClass(Object target, String name, Object value) {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
            } catch (Exception e) {
                // not on this class
            }
        }
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... types) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Gives a fragment manager that no host attached a view model of its own (mNonConfig), as
     * attaching does, so a fragment shown by hand can dispatch its lifecycle to its children.
     */
    public static void setFragmentManagerViewModel(Object fragmentManager) {
        if (fragmentManager == null || getField(fragmentManager, "mNonConfig") != null) {
            return;
        }
        try {
            java.lang.reflect.Constructor<?> c = Class.forName("androidx.fragment.app.FragmentManagerViewModel")
                    .getDeclaredConstructor(boolean.class);
            c.setAccessible(true);
            setField(fragmentManager, "mNonConfig", c.newInstance(false));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    // ---------------------------------------------------------------- streams and files

    public static void close(Closeable c) {
        FILE.close(c);
    }

    public static void close(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            FILE.close(in);
        }
    }

    public static String readString(String path) {
        return FILE.read(path);
    }

    public static String readJson(String path) {
        return FILE.read(path);
    }

    public static boolean writeString(String path, String text) {
        return FILE.writePathContent(path, text);
    }

    /** Tells whether a file can be written to the work folder (for error reports). */
    public static String testWriteFile() {
        String p = PATH.getCacheDir() + "write_test";
        boolean ok = FILE.writePathContent(p, "test");
        FILE.delete(p);
        return "writable=" + ok;
    }

    public static boolean saveGzipData(String path, String text) {
        FILE.createDirWithFile(path);
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(path))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    public static String readGzipData(String path) {
        if (!FILE.isExist(path)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return readString(new GZIPInputStream(in));
        } catch (IOException e) {
            FILE.close(in);
            return null;
        }
    }

    /** Copies the asset fileName from the assets folder assetDir to dstDir/dstName. */
    public static boolean copy(Context context, String assetDir, String dstDir, String dstName) {
        try (InputStream in = context.getAssets().open(assetDir)) {
            return FILE.copy(in, new File(dstDir, dstName).getAbsolutePath()) >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getCapturedHtmlImagePath(String pageUrl) {
        return PATH.getImageSaveDir() + MD5.getMD5(pageUrl) + ".jpg";
    }

    public static String getGalleryImagePath(String imagePath) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + FILE.getName(imagePath);
    }

    public static String saveImageToTmp(Context context, String path, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        FILE.createDirWithFile(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /** Adds the image to the system gallery. */
    public static boolean copyImageToGallery(Context context, String imagePath) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, FILE.getName(imagePath), null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static Uri getFileUrl(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** The file path of a file:// or content:// uri, null when there is none. */
    public static String parseUriFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // no data column
        }
        return null;
    }

    /** The path of a file provider's "root" uri: content://<authority>/root/<path>. */
    public static String parseUriByFileProviderRoot(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String p = uri.getPath();
        return p.startsWith("/root/") ? p.substring(5) : null;
    }

    /** Copies the content of the uri into dir (keeping its last path segment as name); returns the copy's path. */
    public static String parseAndCopyUriFile(Context context, Uri uri, String dir) {
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : FILE.getName(uri.getLastPathSegment());
        String dst = dir + name;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return FILE.copy(in, dst) >= 0 ? dst : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- crypto

    private static final byte[] XOR_KEY = "zy-reader".getBytes(StandardCharsets.UTF_8);

    /** Masks or unmasks text kept in the app's cache files (applying it twice gives the text back). */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] = (char) (c[i] ^ XOR_KEY[i % XOR_KEY.length]);
        }
        return new String(c);
    }

    private static Cipher des(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }

    public static byte[] desDecrypt(byte[] data, String key) {
        try {
            return des(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] desEncrypt(byte[] data, String key) {
        try {
            return des(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String desEncrypt(String text, String key) {
        byte[] b = desEncrypt(text.getBytes(StandardCharsets.UTF_8), key);
        return b == null ? null : BASE64.encode(b);
    }

    // ---------------------------------------------------------------- events

    /** Click, show and expose reports: written to the event log. */
    public static void clickEvent(Object data) { LOG.I("event", "click " + data); }

    public static void clickEvent(Object data, boolean realtime) { LOG.I("event", "click " + data + (realtime ? " realtime" : "")); }

    public static void showEvent(Object data) { LOG.I("event", "show " + data); }

    public static void showEvent(Object data, boolean realtime) { LOG.I("event", "show " + data + (realtime ? " realtime" : "")); }

    public static void exposeEvent(Object data) { LOG.I("event", "expose " + data); }

    // ---------------------------------------------------------------- reading time

    private static SharedPreferences readTimePrefs() {
        return ctx().getSharedPreferences("read_time", Context.MODE_PRIVATE);
    }

    /** Seconds read today, as the reader counts them (ReadTimeTracker's daily total). */
    public static long getTodayReadingTime() {
        return Long.parseLong(app.readstats.ReadTimeTracker.getInstance().getTodayReadTimeText());
    }

    public static long getLocalAllReadingTime() {
        return readTimePrefs().getLong("read_all", 0);
    }

    public static long getLocalAllListenTime() {
        return readTimePrefs().getLong("listen_all", 0);
    }

    /** Marks the VIP state as stale so the next screen asks the server again. */
    public static void vipNeedRefresh() {
        ctx().getSharedPreferences("vip", Context.MODE_PRIVATE).edit().putBoolean("need_refresh", true).apply();
    }

    /** Ads stand in for nothing in this build: there is no ad to show. */
    public static boolean isAdOn() {
        return false;
    }

    /** The engine's key code (JNIEnum.KeyCode ordinal) for an Android key event. */
    public static int getJNIKeyEventCode(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return JNIEnum.KeyCode.Keycode_Back.ordinal();
            case KeyEvent.KEYCODE_MENU:
                return JNIEnum.KeyCode.KeyCode_Menu.ordinal();
            case KeyEvent.KEYCODE_SEARCH:
                return JNIEnum.KeyCode.KeyCode_Search.ordinal();
            case KeyEvent.KEYCODE_VOLUME_UP:
                return JNIEnum.KeyCode.KeyCode_Volume_Up.ordinal();
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return JNIEnum.KeyCode.KeyCode_Volume_Down.ordinal();
            default:
                return JNIEnum.KeyCode.KeyCode_Unknow.ordinal();
        }
    }

    /** The engine's key action (JNIEnum.KeyAction ordinal) for an Android key event. */
    public static int getJNIKeyEventAction(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return JNIEnum.KeyAction.KeyAction_Down.ordinal();
            case KeyEvent.ACTION_UP:
                return JNIEnum.KeyAction.KeyAction_Up.ordinal();
            default:
                return JNIEnum.KeyAction.KeyAction_Unknow.ordinal();
        }
    }

    /** The engine's touch action (JNIEnum.TouchAction ordinal) for an Android motion event. */
    public static int getJNIMotionEventAction(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return JNIEnum.TouchAction.TouchAction_Down.ordinal();
            case MotionEvent.ACTION_MOVE:
                return JNIEnum.TouchAction.TouchAction_Move.ordinal();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return JNIEnum.TouchAction.TouchAction_Up.ordinal();
            default:
                return JNIEnum.TouchAction.TouchAction_Unknow.ordinal();
        }
    }
}
