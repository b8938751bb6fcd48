/*
 * Signs and sends HTTP GET, POST and upload requests, and turns the responses into Gson objects or
 * JSONObject payloads for callbacks. Each request method merges the URL's query pairs with a fresh
 * millisecond timestamp; POST and upload also merge in their body fields. The merged map is sorted
 * into one string, which is hashed or account-encrypted and sent with the client id and that
 * timestamp as X-ZY headers. getObject, getJson and postJson wrap onGetData or onPostData with a
 * listener that reacts to event 5 (text body) and event 0 (error) and ignores all other events.
 * Success and failure reach the callbacks through two onResult overloads, and the static type of
 * the argument picks which one runs.
 */
package com.torbedor.iReader.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import request.HttpRequestSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import com.google.gson.Gson;

/**
 * 网络请求工具类
 */
public class RequestUtil {

    /**
     * Bk接口回调
     */
    public interface ResultCallback<T extends Result> {

        /**
         * json返回结果成功
         */
        void onResult(@NonNull T data);

        /**
         * 返回错误时,传错误msg
         */
        void onResult(@Nullable Object data);
    }


    /**
     * 用于把返回的json转为对象
     */
    public static <T extends Result> void getObject(String url, final Class<T> cls, final ResultCallback<T> callback) {
        onGetData(false, false, url, (isCache, what, msgObj) -> {
            // 5: 请求完成，返回内容为字符串；0: 请求出错
            if (what == 5) {
                if (callback != null) {
                    Gson parser = new Gson();
                    T data;
                    try {
                        data = parser.fromJson((String) msgObj, cls);
                    } catch (RuntimeException e) {
                        callback.onResult((Object) ("json parse error: " + e.getMessage()));
                        return;
                    }
                    // Here data has static type T, so the success overload is chosen.
                    callback.onResult(data);
                }
            } else if (what == 0) {
                if (callback != null) {
                    // The error payload is passed on unchanged, typed as Object, so it goes to the
                    // error overload.
                    callback.onResult(msgObj);
                }
            }
        });
    }

    /**
     * Shortcut with encode false, so the signature is always a Security.hash of the sorted
     * parameters.
     */
    public static void onGetData(boolean useCack, String url, OnHttpsEventCacheListener listener) {
        onGetData(false, useCack, url, listener);
    }

    public static void onPostData(String url, Map<String, String> body, OnHttpEventListener listener) {
        onPostData(false, url, body, listener);
    }

    /** Downloads url into the file path; the listener (may be null) gets the request's events. */
    public static void download(String url, String path, OnHttpEventListener listener) {
        new UrlRewritingHttpClient(listener).downloadFile(url, path);
    }

    /**
     * Uploads the file at path, signed over the URL's query pairs, params and a timestamp; there
     * is no encode option here, so the signature is always a hash.
     */
    public static void onPostFile(String url, Map<String, String> params, String path, OnHttpEventListener listener) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> parms = new HashMap<String, String>();

        // 构造sign时需要url的参数，先获取请求url的参数
        int index = url.indexOf("?");
        if (index >= 0 && index < url.length()) {
            String querys = url.substring(index + 1);
            String[] array = querys.split("&");
            for (String param : array) {
                String[] keys = param.split("=");
                // Only pairs with exactly one '=' are kept; e.g. "a=1&flag&b=2=3" yields {a=1},
                // and a repeated key keeps its last value.
                if (keys.length == 2) {
                    parms.put(keys[0], keys[1]);
                }
            }
        }

        if (params != null) {
            // Body fields are added after the URL pairs, so a body key overrides a URL key of the
            // same name; timestamp is put last and overrides both.
            parms.putAll(params);
        }
        parms.put("timestamp", timestamp);
        String encrypt = Security.hash(Util.getSortedParamStr(parms));

        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("X-ZY-Sign", encrypt);
        headerParams.put("X-ZY-Client", URL.getClient());
        headerParams.put("X-ZY-Timestamp", timestamp);

        UrlRewritingHttpClient httpClient = new UrlRewritingHttpClient(listener);
        httpClient.addHeaders(headerParams);
        // Only params goes into the upload request; the merged map is used for the signature
        // alone.
        httpClient.uploadFile(url, params, path, false);
    }

    /**
     * Signs a GET from the URL's query pairs and a timestamp, then hands it to a sender created
     * with useCack and the listener; encode picks Account encryption over hashing for the
     * signature.
     */
    public static void onGetData(boolean encode, boolean useCack, String url, OnHttpsEventCacheListener listener) {
        HttpRequestSender sender = HttpRequestSender.create(useCack, listener);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> parms = new HashMap<String, String>();
        int index = url.indexOf("?");
        if ((index < 0) || (index >= url.length())) {
        } else {
            String querys = url.substring(index + 1);
            String[] array = querys.split("&");
            if (array != null) {
                for (String param : array) {
                    String[] keys = param.split("=");
                    if ((keys != null) && (keys.length == 2)) {
                        parms.put(keys[0], keys[1]);
                    }
                }
            }
        }
        // The same timestamp string goes into the signed map and the X-ZY-Timestamp header, so the
        // two always match.
        parms.put("timestamp", timestamp);
        String encrypt = Util.getSortedParamStr(parms);
        if (encode) {
            encrypt = Account.getInstance().encryptData(encrypt);
        } else {
            encrypt = Security.hash(encrypt);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-ZY-Sign", encrypt);
        String client = URL.getClient();
        headers.put("X-ZY-Client", client);
        headers.put("X-ZY-Timestamp", timestamp);
        String linkKey = url + "&" + client;
        sender.send(url, linkKey, headers);
    }

    /**
     * Signs over the URL pairs, the body and a timestamp, but posts only params as the body; the
     * URL keeps its own query.
     */
    public static void onPostData(boolean encode, @NonNull String url, Map<String, String> params, OnHttpEventListener listener) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> parms = new HashMap<String, String>();

        // 构造sign时需要url的参数，先获取请求url的参数
        int index = url.indexOf("?");
        if (index >= 0 && index < url.length()) {
            String querys = url.substring(index + 1);
            String[] array = querys.split("&");
            for (String param : array) {
                String[] keys = param.split("=");
                if (keys.length == 2) {
                    parms.put(keys[0], keys[1]);
                }
            }
        }
        // 加入http data
        if (params != null) {
            parms.putAll(params);
        }
        // 加入时间戳参数
        parms.put("timestamp", timestamp);
        // url和body合并，并按照key排升序
        String encrypt = Util.getSortedParamStr(parms);

        if (encode) {
            encrypt = Account.getInstance().encryptData(encrypt);
        } else {
            encrypt = Security.hash(encrypt);
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-ZY-Sign", encrypt);
        headers.put("X-ZY-Client", URL.getClient());
        headers.put("X-ZY-Timestamp", timestamp);

        UrlRewritingHttpClient urlHttpRequestClient = new UrlRewritingHttpClient(listener);
        urlHttpRequestClient.postWithHeaders(url, params, headers);
    }

    /**
     * GET with a hash signature and no cache; text bodies go through parseJsonResponse, error
     * events reach the callback as-is, and other events are dropped.
     */
    public static void getJson(String url, JsonCallback onJsonCallback) {
        onGetData(false, false, url, (isCache, what, msgObj) -> {
            if (what == 5) {
                parseJsonResponse(onJsonCallback, (String) msgObj);
            } else if (what == 0) {
                if (onJsonCallback != null) {
                    onJsonCallback.onResult(msgObj);
                }
            }
        });
    }

    /**
     * Unwraps the code/msg/body envelope: a nonzero code becomes an error string, an object body
     * is passed on, a non-empty non-object body is wrapped as {"data": body}, and anything else
     * yields an error string.
     */
    public static void parseJsonResponse(JsonCallback onJsonCallback, String str) {
        if (onJsonCallback == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optInt returns 0 when code is missing or not numeric, so such a reply counts as
            // success; e.g. {"code":3,"msg":"x"} gives "reponse error! code: 3, msg: x".
            int code = jsonObject.optInt("code");
            if (code != 0) {
                onJsonCallback.onResult("reponse error! code: " + code + ", msg: " + jsonObject.optString("msg"));
            } else {
                // 表示返回的正确json结构
                JSONObject body = jsonObject.optJSONObject("body");
                if (body != null) {
                    onJsonCallback.onResult(body);
                } else {
                    // 非正确json结构，这里做兼容，将字符串转为json结构回调回去
                    String bodyString = jsonObject.optString("body");
                    if (StringUtil.isNotEmpty(bodyString)) {
                        JSONObject json = new JSONObject();
                        json.put("data", bodyString);
                        onJsonCallback.onResult(json);
                    } else {
                        onJsonCallback.onResult("body is null!");
                    }
                }
            }
        } catch (JSONException e) {
            // If the text is not valid JSON, the callback gets an error message.
            onJsonCallback.onResult((Object) ("json parse error: " + e.getMessage()));
        } catch (Exception e) {
            // Exceptions other than JSONException, such as one thrown by the callback itself, are
            // only printed, and no further result is delivered.
            e.printStackTrace();
        }
    }

    /**
     * POST counterpart of getJson; the body fields are both signed and sent.
     */
    public static void postJson(Map<String, String> params, String url, JsonCallback onJsonCallback) {
        onPostData(false, url, params, (isCache, what, msgObj) -> {
            if (what == 5) {
                parseJsonResponse(onJsonCallback, (String) msgObj);
            } else if (what == 0) {
                if (onJsonCallback != null) {
                    onJsonCallback.onResult(msgObj);
                }
            }
        });
    }

    /**
     * 对http返回基于json的封装 <br>
     * 用这个接口，要保证http返回是：{"code":"0","msg":"失败原因","body":{xxx}}，且body为json串
     *
     */
    public interface JsonCallback {

        /**
         * json返回结果成功
         */
        void onResult(@NonNull JSONObject obj);

        /**
         * 返回错误时,传错误msg
         */
        void onResult(@Nullable Object obj);

    }

    /**
     * Unsigned GET: the URL goes through URL.buildUrl and param is handed to the client's get
     * unchanged; no X-ZY headers are added.
     */
    public static void getText(String url, String param, final OnHttpEventListener listener) {
        String tempurl = URL.buildUrl(url);
        UrlRewritingHttpClient urlHttpRequestClient = new UrlRewritingHttpClient();
        urlHttpRequestClient.setListener(listener);
        urlHttpRequestClient.get(tempurl, param);
    }
}
