/*
 * Gives static access to one ReaderHost: most methods forward their arguments to host and return
 * its answer. The exceptions are runTask, which submits to ThreadPool, and the two toast methods,
 * which call APP.showToast. host must be set with setHost before any forwarding call. The MODE_
 * constants and the debugEnabled, topActivity, initialized and exiting fields are public statics
 * that no method in this class reads or writes.
 */
package i8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.StringRes;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.net.OnHttpEventListener;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.threadpool.ThreadPool;


import app.sign.RequestHeaderParam;

import java.util.Map;

public class ReaderHostProxy {
    /**
     * Plain ints 0 to 3; nothing in this class reads them.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * Null until setHost runs; every forwarding method dereferences it, so a call made earlier
     * throws NullPointerException.
     */
    public static ReaderHost host;
    /**
     * setDebugEnabled forwards to the host and leaves this field unchanged.
     */
    public static boolean debugEnabled;
    /**
     * The annotation only silences the lint warning for a static Activity reference.
     * getTopActivity asks the host rather than returning this field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity topActivity;

    /**
     * Plain static assignment that replaces any earlier host; later calls go to whichever host is
     * current.
     */
    public static void setHost(ReaderHost host) {
        ReaderHostProxy.host = host;
    }

    public static Handler getHandler() {
        return host.getHandler();
    }

    /**
     * Runs the task on the thread pool rather than the handler.
     */
    public static void runTask(Runnable task) {
        // Does not touch host, so it works before setHost.
        ThreadPool.submit(task);
    }

    public static void postToMainThread(Runnable task) {
        // Posts to the host's Handler; the thread that runs the task is the one owning that
        // Handler's Looper.
        getHandler().post(task);
    }

    public static String getString(@StringRes int resId) {
        return host.getString(resId);
    }

    /**
     * Locks ReaderHostProxy.class, but no other method here takes that lock, so it only orders
     * concurrent getTopActivity calls.
     */
    public static synchronized Activity getTopActivity() {
        return host.getTopActivity();
    }

    public static void showToast(@StringRes int resId) {
        APP.showToast(resId);
    }

    /**
     * String.valueOf keeps only the text, dropping any spans, and turns a null message into
     * "null".
     */
    public static void showCustomToast(CharSequence message) {
        APP.showToast(String.valueOf(message));
    }

    public static boolean isFirstRun() {
        return host.isFirstRun();
    }

    public static boolean isNetworkAvailable() {
        return host.isNetworkAvailable();
    }

    public static int getPlatformId() {
        return host.getPlatformId();
    }

    public static String getPackageName() {
        return host.getPackageName();
    }

    public static String getUserAgent() {
        return host.getUserAgent();
    }

    public static void initApp() {
        host.initApp();
    }

    public static String getChannelId() {
        return host.getChannelId();
    }

    public static int getVersionCode() {
        return host.getVersionCode();
    }

    public static int getNetworkType() {
        return host.getNetworkType();
    }

    public static Context getAppContext() {
        return host.getAppContext();
    }

    public static Context getBaseContext() {
        return host.getBaseContext();
    }

    public static void saveInt(String key, int value) {
        host.saveInt(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        host.saveBoolean(key, value);
    }

    public static boolean hasKey(String key) {
        return host.hasKey(key);
    }

    public static void setEnabled(boolean enabled) {
        host.setEnabled(enabled);
    }

    public static void attachContext(Context realContext) {
        host.attachContext(realContext);
    }

    public static String getChannelName(Context receiver) {
        return host.getChannelName(receiver);
    }

    public static void clearCache() {
        host.clearCache();
    }

    public static Resources getResources() {
        return host.getResources();
    }

    public static void postToMainThreadDelayed(int delayed, Runnable task) {
        // The int overload runs the task directly on the handler, like the long overload.
        getHandler().postDelayed(task, delayed);
    }

    public static void postToMainThreadDelayed(long delayed, Runnable task) {
        // The long overload runs the task directly on the handler; Java picks the overload from
        // the delay's type, and both overloads use the handler's thread.
        getHandler().postDelayed(task, delayed);
    }

    public static void setCurrentActivity(Activity activity) {
        host.setCurrentActivity(activity);
    }

    public static void setActivityState(Activity activity, int state) {
        host.setActivityState(activity, state);
    }

    public static boolean isActivityVisible(Activity activity) {
        return host.isActivityVisible(activity);
    }

    public static void setDebugEnabled(boolean enabled) {
        host.setDebugEnabled(enabled);
    }

    public static void refreshUi() {
        host.refreshUi();
    }

    public static void refreshState() {
        host.refreshState();
    }

    public static void setServerUrl(String url) {
        host.setServerUrl(url);
    }

    public static void requestCached(boolean enabled, String url, OnHttpsEventCacheListener listener) {
        host.requestCached(enabled, url, listener);
    }
    /**
     * Forwards unchanged; this overload carries no request method.
     */
    public static void requestData(String url, Map<String, String> paramMap, OnHttpEventListener listener) {
        host.requestData(url, paramMap, listener);
    }

    public static void requestData(String url, Map<String, String> paramMap, String requestMethod, OnHttpEventListener listener) {
        host.requestData(url, paramMap, requestMethod, listener);
    }

    /**
     * Returns whatever header object the host builds from isXml and the params.
     */
    public static RequestHeaderParam getRequestHeader(boolean isXml, Map<String, String> paramMap) {
        return host.getRequestHeader(isXml, paramMap);
    }

    public static void exitApp() {
        host.exitApp();
    }

    public static void sendMessage(Message msg) {
        host.sendMessage(msg);
    }

    /**
     * All seven are Strings, so the order must match ReaderHost.reportEvent exactly; a swap still
     * compiles.
     */
    public static void reportEvent(String name, String data, String tag, String type, String url, String point, String tag2) {
        host.reportEvent(name, data, tag, type, url, point, tag2);
    }

    public static float getDensity(Context context) {
        return host.getDensity(context);
    }

    /**
     * Plain static flags, not volatile and not read here, so visibility across threads depends on
     * the callers' own synchronization.
     */
    public static boolean initialized;
    public static boolean exiting;
}
