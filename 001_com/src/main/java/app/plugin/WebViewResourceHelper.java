package app.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import android.os.Build;
import android.webkit.WebView;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

/**
 * Adds the WebView provider's apk (known from Android 8) to an asset manager, so web views still find their resources
 * after the app's resources were replaced.
 */
public class WebViewResourceHelper {

    public static void addWebViewAssets(Context context, AssetManager assets) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            PackageInfo webView = WebView.getCurrentWebViewPackage();
            if (webView == null || webView.applicationInfo == null) {
                return;
            }
            Method addAssetPath = Util.getMethod(assets.getClass(), "addAssetPath", String.class);
            addAssetPath.invoke(assets, webView.applicationInfo.sourceDir);
        } catch (Throwable t) {
            LOG.e(t);
        }
    }
}
