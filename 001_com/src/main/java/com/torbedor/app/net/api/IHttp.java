package com.torbedor.app.net.api;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The host's HTTP settings as the router hands them out ("/main/net/jalvovia"): common URL
 * parameters, the host of each server, JSON parsing and request signing.
 */
public interface IHttp {

    enum Host {
        H5, PHP
    }

    String appendUrlParams(String url, Map<String, String> params);

    String convertParamsToSortedUrl(Map<String, String> urlParams);

    String convertParamsToUrl(Map<String, String> urlParams, boolean needSort, boolean needUrlEncode);

    String getUrlParam(String key);

    String getHostPath(Host host);

    /** The base URL of the app's own (PHP) server. */
    default String baseUrl() {
        return getHostPath(Host.PHP);
    }

    <T> T parseObject(String json, Type type) throws HttpParseException;

    String sign(String algorithm, String plainText);

    void updateUrlParams();

    void notifyUrlParams();
}
