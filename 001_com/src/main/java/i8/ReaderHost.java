/*
 * Declares the services the reading code needs from its hosting app: strings and resources,
 * activity tracking, a Handler and messaging, stored flags, device and channel identity, network
 * status, event reporting and HTTP requests. ReaderHostProxy forwards its static calls to one
 * implementation. No method has a default body, so any concrete implementor must implement each
 * one added here.
 */
package i8;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.StringRes;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.net.OnHttpEventListener;

import app.sign.RequestHeaderParam;

import java.util.Map;

public interface ReaderHost {
    String getString(@StringRes int resId);

    Activity getTopActivity();

    void exitApp();

    Handler getHandler();

    void sendMessage(Message msg);

    boolean isActivityVisible(Activity activity);

    float getDensity(Context context);

    void setDebugEnabled(boolean enabled);

    boolean isFirstRun();

    void saveBoolean(String key, boolean value);

    boolean hasKey(String key);

    void saveInt(String key, int value);

    void setActivityState(Activity activity, int state);

    void setCurrentActivity(Activity activity);

    /**
     * Takes seven Strings whose order matters: name, data, tag, type, url, point and tag2. The
     * compiler will not catch two of them being swapped.
     */
    void reportEvent(String name, String data, String tag, String type, String url, String point, String tag2);

    String getUserAgent();

    String getPackageName();

    String getChannelId();

    int getPlatformId();

    void setServerUrl(String url);

    void setEnabled(boolean enabled);

    String getChannelName(Context context);

    void clearCache();

    void attachContext(Context realContext);

    Context getAppContext();

    Context getBaseContext();

    int getVersionCode();

    boolean isNetworkAvailable();

    int getNetworkType();

    Resources getResources();

    void refreshUi();

    void refreshState();

    void initApp();

    void requestCached(boolean enabled, String url, OnHttpsEventCacheListener listener);

    void requestData(String url, Map<String, String> paramMap, OnHttpEventListener listener);

    /**
     * Adds a request-method string; the three-argument overload passes none and leaves the choice
     * to the implementation.
     */
    void requestData(String url, Map<String, String> paramMap, String requestMethod, OnHttpEventListener listener);

    RequestHeaderParam getRequestHeader(boolean isXml, Map<String, String> paramMap);
}
