/*
 * Forwards HTTP requests, request cancellation, URL parameter helpers and the base URL lookup to
 * the binder bound under the id "net". When none is bound it returns 0, null or "" instead. It
 * also defines CacheMode, whose getRequstType maps each of its four constants to an int.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;

import java.util.Map;

public class NetProxy extends Proxy<INetBinder> implements INetBinder {

    @Override
    public int getUrlString(String url, Map map, IHttpListener listener) {

        // Each request method returns the binder's int result, or 0 when unbound. In that case the
        // listener is never passed on, so none of its callbacks come from this call.
        return mBinder != null ? mBinder.getUrlString(url, map, listener) : 0;
    }

    @Override
    public int getUrlString(String url, final byte[] msg, int requestCacheMode, final IHttpListener listener) {

        return mBinder != null ? mBinder.getUrlString(url, msg, requestCacheMode, listener) : 0;
    }

    @Override
    public int getUrlByteArray(String url, final byte[] msg, final IHttpListener listener) {

        return mBinder != null ? mBinder.getUrlByteArray(url, msg, listener) : 0;
    }

    @Override
    public int getUrlFile(String name, String url, IHttpListener iHttpListener) {

        return mBinder != null ? mBinder.getUrlFile(name, url, iHttpListener) : 0;
    }

    @Override
    public int onPost(String url, Map<String, String> map, IHttpListener listener) {

        return mBinder != null ? mBinder.onPost(url, map, listener) : 0;
    }

    @Override
    public void cancelHttpChannel(int id) {
        if (mBinder != null) {
            mBinder.cancelHttpChannel(id);
        }
    }

    @Override
    public void addSignParam(Map<String, String> param) {
        if (mBinder != null) {
            mBinder.addSignParam(param);
        }
    }

    @Override
    public String appendURLParamNoSign(String url) {
        // Returns null when unbound, while getPhpBaseUrl below returns "", so the two fallbacks
        // differ.
        return mBinder != null ? mBinder.appendURLParamNoSign(url) : null;
    }

    @Override
    public String getPhpBaseUrl() {
        return mBinder != null ? mBinder.getPhpBaseUrl() : "";
    }

    @Override
    public String getModuleId() {

        return "net";
    }

    public enum CacheMode {
        CACHE_THEN_NET,
        CACHE_ELSE_NET,
        CACHE_ONLE,
        NET_ONLY;

        /**
         * For example, NET_ONLY gives 10 and CACHE_ONLE gives 1. The default branch cannot be
         * reached by the four constants, and it returns the same 11 as CACHE_THEN_NET.
         */
        public int getRequstType() {
            switch (this) {
                case CACHE_THEN_NET:
                    return 11;
                case CACHE_ELSE_NET:
                    return 13;
                case CACHE_ONLE:
                    return 1;
                case NET_ONLY:
                    return 10;
                default:
                    return 11;
            }
        }
    }
}
