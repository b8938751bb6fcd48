/*
 * Base for A/B lookups. A subclass names its resource keys in getResourceIds, requestABUrl posts
 * them with the user name as a signed form body, and the subclass's listener parses the JSON reply
 * with getId or isTarget. A reply counts only when its code is 0, and each id sits at
 * body.result.<key>.params.id. Subclasses set the shared isRequested flag in their listeners, and
 * once it is true both request methods do nothing.
 */
package com.torbedor.iReader.ab;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import account.AccountAuthBase;

public abstract class BaseAB {

    protected boolean isRequested = false;

    /**
     * May join several keys with commas, as RalvoLiaAB does. An empty value stops the request.
     */
    public abstract String getResourceIds();

    /**
     * Returns one entry per key, in key order, with "" where the key or its params object is
     * missing; keys (A, B) with only A present give [idA, ""]. Returns null when the reply is not
     * JSON, its code is not 0, or body or result is absent.
     */
    public String[] getId(String value, String... keys) {
        try {
            JSONObject object = new JSONObject(value);
            int code = object.optInt("code", -1);
            if (code == 0) {
                object = object.getJSONObject("body").getJSONObject("result");
                String[] ids = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    JSONObject key = object.optJSONObject(keys[i]);
                    if (key != null) {
                        JSONObject params = key.optJSONObject("params");
                        if (params != null) {
                            String id = params.optString("id");
                            ids[i] = id;
                        } else {
                            ids[i] = "";
                        }
                    } else {
                        ids[i] = "";
                    }
                }
                return ids;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when all three arguments are non-empty, the code is 0, and the stored id equals
     * id. Any parse failure gives false.
     */
    public boolean isTarget(String value, String key, String id) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(value);
            int code = object.optInt("code", -1);
            if (code == 0) {
                object = object.getJSONObject("body").getJSONObject("result");
                JSONObject jsonObject = object.optJSONObject(key);
                if (jsonObject != null) {
                    JSONObject object2 = jsonObject.optJSONObject("params");
                    if (object2 != null) {
                       String foundId = object2.optString("id");
                       if(id.equals(foundId)){
                           return true;
                       }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void requestABUrl(HttpEventListener listener) {

        // Once set, this blocks any repeat request on this instance.
        if (isRequested) {
            return;
        }

        String resourceIds = getResourceIds();
        if (TextUtils.isEmpty(resourceIds)) {
            return;
        }

        HttpChannel httpChannel = new HttpChannel();
        String account = Account.getInstance().getUserName();

        HashMap<String, String> params = new HashMap<>();
        params.put("resourceIds", resourceIds);
        params.put("usr", account);

        // Signing runs after both parameters are in the map.
        AccountAuthBase.signParams(params);

        httpChannel.setListener(listener);

        try {
            String url = URL.URL_AB;
            LOG.D("BaseAB", "post url = " + URL.appendURLParam(url));

            // The body is the URL-encoded string from Util.getUrledParamStr, sent as UTF-8 bytes
            // to URL.URL_AB after URL.appendURLParam adds its parameters.
            httpChannel.postRaw(URL.appendURLParam(url), Util.getUrledParamStr(params, "usr").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * Works like the other overload but takes the keys from the caller instead of getResourceIds.
     */
    public void requestABUrl(String resourceIds, HttpEventListener listener) {

        if (isRequested) {
            return;
        }

        if (TextUtils.isEmpty(resourceIds)) {
            return;
        }

        HttpChannel httpChannel = new HttpChannel();
        String account = Account.getInstance().getUserName();

        HashMap<String, String> params = new HashMap<>();
        params.put("resourceIds", resourceIds);
        params.put("usr", account);

        AccountAuthBase.signParams(params);

        httpChannel.setListener(listener);

        try {
            String url = URL.URL_AB;
            LOG.D("BaseAB", "post url = " + URL.appendURLParam(url));

            httpChannel.postRaw(URL.appendURLParam(url), Util.getUrledParamStr(params, "usr").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }
}
