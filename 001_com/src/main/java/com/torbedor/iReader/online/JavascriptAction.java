package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONObject;

import app.download.WebActionHandler;
import app.ixbebex.ReadOrderDispatcher;

/**
 * Runs the commands that pages (the "TorbeDorJS" interface of a CustomWebView) and servers send
 * as JSON: {"Action": name, "Data": {...}}. "Enable" goes to WebActionHandler, "download" to its
 * download handler (which opens a comic and hands a serial book's orders on), the other reading
 * orders to ReadOrderDispatcher, the native ad commands to the ad module.
 */
public class JavascriptAction {
    public static final String USER_AGENT = "zyApp/iReader zyVersion/" + Device.APP_VERSION
            + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    /** Told when a page asks to upload an icon (WebFragment). */
    public interface UploadListener {
        void onUploadStart(String uploadUrl, int position);
    }

    /** The screen that hosts a CustomWebView, for the page's requests that change that screen. */
    public interface WebFragmentCallback extends UploadListener {
        void initToolbarMenu();

        void setForeground(boolean foreground);

        void onWebViewStateChanged(AbsDownloadWebView view, int what, int extra);
    }

    private final AbsDownloadWebView mWebView;

    public JavascriptAction() {
        this(null);
    }

    /** webView: the view whose page sends the commands, null for commands of servers. */
    public JavascriptAction(AbsDownloadWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void do_command(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(command);
            String action = json.optString("Action", "");
            Activity activity = APP.getCurrActivity();
            if ("Enable".equalsIgnoreCase(action)) {
                WebActionHandler.handleWebAction(activity, mWebView, json.optJSONObject("Data"));
            } else if (ReadOrderDispatcher.ACTION_DOWNLOAD.equalsIgnoreCase(action)) {
                WebActionHandler.webHandler.downloadEntry(json);
            } else if (isOrderAction(action)) {
                ReadOrderDispatcher.getInstance().handleOrderJson(json);
            } else if (isAdAction(action)) {
                ProxyFactory.createProxy(AdProxy.class).doCommand(activity, mWebView, command);
            } else {
                LOG.D("JavascriptAction", "unknown command " + action);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    static boolean isOrderAction(String action) {
        return ReadOrderDispatcher.ACTION_ONLINE_READER.equalsIgnoreCase(action)
                || ReadOrderDispatcher.ACTION_CHAP_PACK_DOWNLOAD.equalsIgnoreCase(action)
                || ReadOrderDispatcher.ACTION_READ_NOW.equalsIgnoreCase(action)
                || ReadOrderDispatcher.ACTION_ORDER.equalsIgnoreCase(action)
                || ReadOrderDispatcher.ACTION_QR_DOWNLOAD.equalsIgnoreCase(action);
    }

    static boolean isAdAction(String action) {
        return "request_native_ad".equals(action) || "on_native_ad_expose".equals(action)
                || "on_native_ad_click".equals(action) || "videoAdLog".equals(action);
    }
}
