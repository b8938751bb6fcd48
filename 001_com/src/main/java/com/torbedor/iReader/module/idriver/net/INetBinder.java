package com.torbedor.iReader.module.idriver.net;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.Map;

/** The net module's service: requests (each returns its channel id), signing and the server's base URL. */
public interface INetBinder extends IBinder {
    int getUrlString(String url, Map map, IHttpListener listener);

    int getUrlString(String url, byte[] msg, int requestCacheMode, IHttpListener listener);

    int getUrlByteArray(String url, byte[] msg, IHttpListener listener);

    int getUrlFile(String url, String fileName, IHttpListener listener);

    int onPost(String url, Map<String, String> map, IHttpListener listener);

    void cancelHttpChannel(int id);

    void addSignParam(Map<String, String> param);

    String appendURLParamNoSign(String url);

    String getPhpBaseUrl();
}
