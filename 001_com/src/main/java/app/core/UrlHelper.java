package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.HashSet;

/**
 * URL helpers of the web pages. A page may carry a "callback" parameter naming the page to load
 * once it is done (after a login or an order); a callback is followed once, then cleared.
 */
public final class UrlHelper {

    public static final String KEY_CALLBACK = "callback";

    private static final HashSet<String> sCleared = new HashSet<>();

    private UrlHelper() {
    }

    public static synchronized boolean hasCallback(String url) {
        return !TextUtils.isEmpty(readParam(url, KEY_CALLBACK)) && !sCleared.contains(url);
    }

    /** The callback page of url, or url itself when it has none (or it was cleared). */
    public static synchronized String getCallbackUrl(String url) {
        String callback = readParam(url, KEY_CALLBACK);
        if (TextUtils.isEmpty(callback) || sCleared.contains(url)) {
            return url;
        }
        return callback;
    }

    public static synchronized void clearCallback(String url) {
        if (url != null) {
            sCleared.add(url);
        }
    }

    /** Forgets the cleared callbacks, as on logout. */
    public static synchronized void reset() {
        sCleared.clear();
    }

    /** Adds the common request parameters. */
    public static String appendParams(String url) {
        return TextUtils.isEmpty(url) ? url : URL.appendURLParam(url);
    }

    /** Adds what a tab page shows itself by: the night mode. */
    public static String appendExtraParams(String url) {
        if (TextUtils.isEmpty(url) || !TextUtils.isEmpty(readParam(url, "night"))) {
            return url;
        }
        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        int h = url.indexOf('#');
        String base = h >= 0 ? url.substring(0, h) : url;
        String fragment = h >= 0 ? url.substring(h) : "";
        return base + (base.contains("?") ? "&" : "?") + "night=" + (night ? 1 : 0) + fragment;
    }

    /** Without keepQuery the query and fragment are dropped, leaving the page's base address. */
    public static String formatUrl(String url, boolean keepQuery) {
        if (TextUtils.isEmpty(url) || keepQuery) {
            return url;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) end = q;
        if (h >= 0 && h < end) end = h;
        return url.substring(0, end);
    }

    private static String readParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }
}
