/*
 * Supplies networking helpers behind a router path. Host selection and request signing both switch
 * between production and sandbox based on AppConfig.environment. JSON parsing goes through
 * fastjson, and query strings are built with shared utilities. A per-instance parameter map is
 * merged into URLs by appendUrlParams and read by getUrlParam. init and updateUrlParams rebuild
 * that map through notifyUrlParams, which empties it and caches its sorted query string in
 * paramsStr.
 */
package com.torbedor.iReader.eva.web;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.app.net.UtilsKt;
import com.torbedor.app.net.api.HttpParseException;
import com.torbedor.app.net.api.IHttp;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.URL;
import com.torbedor.router.annotation.Route;
import com.torbedor.router.api.IProvider;
import com.torbedor.security.JNISecurity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/main/net/jalvovia")
public class HttpProvider implements IProvider, IHttp {

    private static String URL_H5 = "https://fe.reader.example";
    private static String URL_H5_SANDBOX = "https://fe.sandbox.example";
    private static String URL_PHP = "https://welfare.reader.example";
    private static String URL_PHP_SANDBOX = "https://welfare-test.sandbox.example";

    private String paramsStr = null;

    private Map<String, String> paramsMap = new HashMap<>();

    /**
     * Signs the platform-default-charset bytes of the text through JNISecurity for the given
     * edition. The signature is returned as Base64 on a single line, since NO_WRAP omits line
     * breaks.
     */
    private String signRsaSha256(String plainText, JNISecurity.EDITION edition) {
        byte[] signature = JNISecurity.signData(edition, plainText.getBytes());
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    @Override
    @Nullable
    public String appendUrlParams(String url, Map<String, String> params) {
        // With a non-empty map, the stored params are copied into the caller's own map,
        // overwriting any equal keys. The merged map is then sorted and URL-encoded into a query,
        // and a null url yields an empty string.
        if (params != null && params.size() != 0) {
            params.putAll(paramsMap);
            String query = UtilsKt.buildQueryString(params, true, true);

            if (url == null) {
                return "";
            } else {
                return UtilsKt.appendQuery(url, query);
            }
        } else {
            String newUrl = URL.appendURLParam(url);
            return newUrl.substring(url.length() + 1, newUrl.length());
        }
    }


    @Override
    @Nullable
    public String convertParamsToSortedUrl(@Nullable Map<String, String> urlParams) {
        // Produces the sorted, URL-encoded form, the same form cached in paramsStr.
        return convertParamsToUrl(urlParams, true, true);
    }

    @Override
    @Nullable
    public String convertParamsToUrl(@Nullable Map<String, String> urlParams, boolean needSort, boolean needUrlEncode) {
        return UtilsKt.buildQueryString(urlParams, needSort, needUrlEncode);
    }

    @Override
    @Nullable
    public String getUrlParam(@NonNull String key) {
        // Returns null for any key that is not in the stored map.
        return paramsMap.get(key);
    }

    @Override
    @NonNull
    public String getHostPath(@NonNull Host host) {
        // environment 3 selects the production hosts
        if (host == Host.H5) {
            if (AppConfig.environment == 3) {
                return URL_H5;
            } else {
                return URL_H5_SANDBOX;
            }
        } else {
            if (AppConfig.environment == 3) {
                return URL_PHP;
            } else {
                return URL_PHP_SANDBOX;
            }
        }
    }

    @Override
    @Nullable
    public <T> T parseObject(@Nullable String json, @NonNull Type type) throws HttpParseException {
        return JSON.parseObject(json, type);
    }

    @Override
    @NonNull
    public String sign(@NonNull String algorithm, @NonNull String plainText) {
        // Production and sandbox use different editions for the same algorithm name. A name
        // matching neither case falls out of the switch and returns an empty string.
        if (AppConfig.environment == 3) {
            switch (algorithm) {
                case "RSA-SHA256":
                    return signRsaSha256(plainText, JNISecurity.EDITION.VIVO);
                case "RSA-SHA256/EVA":
                    return signRsaSha256(plainText, JNISecurity.EDITION.EVA);
            }
        } else {
            switch (algorithm) {
                case "RSA-SHA256":
                    return signRsaSha256(plainText, JNISecurity.EDITION.VIVO_SANDBOX);
                case "RSA-SHA256/EVA":
                    return signRsaSha256(plainText, JNISecurity.EDITION.EVA_SANDBOX);
            }
        }
        return "";
    }

    @Override
    public void updateUrlParams() {
        notifyUrlParams();
    }

    @Override
    public void notifyUrlParams() {
        // paramsStr is derived from paramsMap after the map is emptied, so the cached string
        // always matches the map's current contents.
        paramsMap.clear();

        paramsStr = convertParamsToSortedUrl(paramsMap);
    }

    public void init() {
        // Runs the same rebuild as updateUrlParams so the cached query string is set once the
        // provider starts.
        updateUrlParams();
    }
}
