/*
 * Bridges the reading module's network interface onto the app's HTTP classes, so the module sees
 * only integer handles and its own event beans. Each request method builds an HttpChannel or a
 * CachedHttpRequest, gives it a listener that wraps the caller's IHttpListener, starts the
 * request, and records it in channels under its hash code, which is also the handle it returns.
 * cancelHttpChannel takes that handle, removes the entry and cancels the request if it still
 * exists. While events arrive, the wrappers swap payloads for codes 7, 4 and 11 into bean objects
 * through the static convert helpers, which call the instance conversion methods.
 */
package app.net;

import android.os.Bundle;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_ERR_STATUS;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_FILE;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_RECV;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import account.AccountAuthBase;

import net.jalvovia.CacheEntryInfo;
import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener;
import net.jalvovia.HttpEventListener2;
import net.jalvovia.HttpEventRelay;
import net.jalvovia.HttpRequest;
import net.jalvovia.IntRange2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@VersionCode(761)
public class HttpNetBinder implements INetBinder {
    /**
     * Maps each handle to its request by weak reference, so this map does not keep a finished
     * request alive. Within this class, entries leave only through cancelHttpChannel; otherwise an
     * entry stays, and its reference may be cleared. Two requests with the same hash code share
     * one key, and the later put replaces the earlier entry, so only the later one can then be
     * cancelled.
     */
    public ConcurrentHashMap<Integer, WeakReference<BaseHttpRequest>> channels = new ConcurrentHashMap<Integer, WeakReference<BaseHttpRequest>>();

    @Override
    public void addSignParam(Map<String, String> params) {
        AccountAuthBase.signParams(params);
    }

    /**
     * Posts the raw bytes to the URL after URL.appendURLParam adds its parameters, and returns the
     * channel's hash code as the handle for cancelHttpChannel.
     */
    @Override
    public int getUrlByteArray(String url, byte[] buf, IHttpListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(wrapListener(listener));
        channel.postBytesIdentity(URL.appendURLParam(url), buf);
        int hashCode = channel.hashCode();
        channels.put(hashCode, new WeakReference<BaseHttpRequest>(channel));
        return hashCode;
    }

    @Override
    public void cancelHttpChannel(int channelId) {
        // Removing before cancelling means a second cancel with the same handle finds nothing and
        // does nothing.
        WeakReference<BaseHttpRequest> ref = channels.remove(channelId);
        if (ref != null) {
            // The weak reference is read once, since collection may clear it at any time.
            BaseHttpRequest request = ref.get();
            if (request != null) {
                request.cancel();
            }
        }
    }

    /**
     * Downloads the URL into filename, with the same listener wrapping and handle scheme as the
     * byte request.
     */
    @Override
    public int getUrlFile(String url, String filename, IHttpListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(wrapListener(listener));
        channel.downloadFile(URL.appendURLParam(url), filename);
        int hashCode = channel.hashCode();
        channels.put(hashCode, new WeakReference<BaseHttpRequest>(channel));
        return hashCode;
    }

    @Override
    public int getUrlString(String url, byte[] buf, int mode, IHttpListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(wrapListener(listener));
        // A null body selects a cached plain request, any body selects a cached post; mode is
        // passed through unchanged in both branches.
        if (buf == null) {
            channel.requestWithCache(URL.appendURLParam(url), mode, 0);
        } else {
            channel.postWithCache(URL.appendURLParam(url), buf, mode, 0);
        }
        int hashCode = channel.hashCode();
        channels.put(hashCode, new WeakReference<BaseHttpRequest>(channel));
        return hashCode;
    }

    @Override
    public int getUrlString(String url, Map params, IHttpListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(wrapListener(listener));
        // Unlike the other channel requests, url is used as given, without URL.appendURLParam.
        channel.postForm(url, params);
        int hashCode = channel.hashCode();
        channels.put(hashCode, new WeakReference<BaseHttpRequest>(channel));
        return hashCode;
    }

    @Override
    public int onPost(String url, Map<String, String> params, IHttpListener listener) {
        // Events from this request reach the caller through the two-argument HttpEventListener2
        // wrapper, and the request is stored in the same handle map as the channels.
        HttpRequest request = new CachedHttpRequest(wrapPostListener(listener));
        request.get2(url, params);
        int hashCode = request.hashCode();
        channels.put(hashCode, new WeakReference<BaseHttpRequest>(request));
        return hashCode;
    }

    @Override
    public String getPhpBaseUrl() {
        return URL.URL_BASE_PHP;
    }

    @Override
    public String appendURLParamNoSign(String url) {
        return URL.appendURLParamNoSign(url);
    }

    /**
     * Always returns null and never invokes the callback; transactObject below behaves the same.
     */
    @Override
    public Bundle transact(Bundle bundle, final Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int libId, Object object, Callback callback) {
        return null;
    }

    /**
     * A null listener gives a null wrapper, which the caller then installs on the channel as its
     * listener.
     */
    public final HttpEventListener wrapListener(final IHttpListener listener) {
        if (listener != null) {
            return new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest host, int what, Object data) {
                    // convert the internal event payloads into the module's bean types
                    switch (what) {
                        case 7:
                            data = convertFileInfo(HttpNetBinder.this, data);
                            break;
                        case 4:
                            data = convertRecvInfo(HttpNetBinder.this, data);
                            break;
                        case 11:
                            data = convertErrStatus(HttpNetBinder.this, data);
                            break;
                    }
                    // Codes other than 7, 4 and 11 reach the caller with their original payload.
                    listener.onHttpEvent(what, data);
                }
            };
        }
        return null;
    }

    /**
     * Same conversion as wrapListener, for requests whose events carry no host argument.
     */
    public final HttpEventListener2 wrapPostListener(final IHttpListener listener) {
        if (listener != null) {
            return new HttpEventListener2() {
                @Override
                public void onHttpEvent(int what, Object data) {
                    // convert the internal event payloads into the module's bean types
                    switch (what) {
                        case 7:
                            data = convertFileInfo(HttpNetBinder.this, data);
                            break;
                        case 4:
                            data = convertRecvInfo(HttpNetBinder.this, data);
                            break;
                        case 11:
                            data = convertErrStatus(HttpNetBinder.this, data);
                            break;
                    }
                    listener.onHttpEvent(what, data);
                }
            };
        }
        return null;
    }

    /**
     * The payload must be a CacheEntryInfo; any other type throws ClassCastException, and a null
     * payload throws NullPointerException at the first field read.
     */
    public final DATA_ON_FILE toFileInfo(Object data) {
        DATA_ON_FILE dataInfo = new DATA_ON_FILE();
        CacheEntryInfo info = (CacheEntryInfo) data;
        dataInfo.lastModified = info.key;
        dataInfo.filePathName = info.url;
        dataInfo.fileSize = info.size;
        dataInfo.fileWriteLength = info.flags;
        return dataInfo;
    }

    public final DATA_ON_RECV toRecvInfo(Object data) {
        DATA_ON_RECV dataInfo = new DATA_ON_RECV();
        // Copies the two bounds directly, so a range with start 1000 and end 250 gives
        // contentLength 1000 and recvLength 250.
        IntRange2 info = (IntRange2) data;
        dataInfo.contentLength = info.start;
        dataInfo.recvLength = info.end;
        return dataInfo;
    }

    public final DATA_ON_ERR_STATUS toErrStatus(Object data) {
        DATA_ON_ERR_STATUS dataInfo = new DATA_ON_ERR_STATUS();
        // Carries the relay's code and message across unchanged as statusCode and data.
        HttpEventRelay info = (HttpEventRelay) data;
        dataInfo.statusCode = info.code;
        dataInfo.data = info.message;
        return dataInfo;
    }

    /**
     * The three static helpers only forward to the matching instance method of the given binder.
     */
    public static DATA_ON_FILE convertFileInfo(HttpNetBinder binder, Object data) {
        return binder.toFileInfo(data);
    }

    public static DATA_ON_RECV convertRecvInfo(HttpNetBinder binder, Object data) {
        return binder.toRecvInfo(data);
    }

    public static DATA_ON_ERR_STATUS convertErrStatus(HttpNetBinder binder, Object data) {
        return binder.toErrStatus(data);
    }

}
