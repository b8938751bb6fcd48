package common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the ad module: sizes, the network, device values for reports, the files of the ad
 * schedule and its resources, and the query strings of its requests.
 */
public class CommonUtils {
    public static final String SCHEDULE_FILE = "ad_schedule";

    public static int dpToPx(Context context, float dp) {
        return resDipToPx(context.getResources(), dp);
    }

    public static int resDipToPx(Resources res, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()) + 0.5f);
    }

    /** -1 no network, 3 wifi, other values a mobile network (as Device.getNetType). */
    public static int getNetworkType(Context context) {
        return Device.getNetworkType(context);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Hides the status bar of the ad screen. */
    public static void applyFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }

    /** Not readable by apps on current Android: always empty. */
    public static String getImei(Context context) {
        return "";
    }

    /** Not readable by apps on current Android: always empty. */
    public static String getMac(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Where the resource of the url and type is kept once downloaded. */
    public static String getResourcePath(String url, int type) {
        return ActivityHelper.getCacheDir() + File.separator + "res" + File.separator + type + "_" + MD5.getMD5(url);
    }

    /** The file of a downloaded ad resource; null for no url. */
    public static File getAdFile(String url, int type) {
        return url == null || url.isEmpty() ? null : new File(getResourcePath(url, type));
    }

    public static String getScheduleFilePath(Context context) {
        return ActivityHelper.getCacheDir() + File.separator + SCHEDULE_FILE;
    }

    /** The saved ad schedule; null while none was saved. */
    public static File getScheduleFile(Context context) {
        File file = new File(getScheduleFilePath(context));
        return file.isFile() ? file : null;
    }

    public static String join(int[] values, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String join(String[] values, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** "k=v&..." in key order with the values as they are: the text that is signed. */
    public static String toSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** "k=v&..." with the values URL-encoded: the text that is sent. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }
}
