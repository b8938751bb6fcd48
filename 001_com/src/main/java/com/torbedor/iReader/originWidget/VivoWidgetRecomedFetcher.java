/*
 * Builds the recommendation request for the widget in two ways. getrequestRecomedUrl returns a
 * finished URL with a page size of ten for a caller to fetch. requestRecomed sends the request
 * itself through HttpChannel and hands the response body to a callback. Both put the user name and
 * a fixed position value into the map, pass it to PluginRely.addSignParam, then let
 * URL.appendURLParam add the common parameters.
 */
package com.torbedor.iReader.originWidget;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoWidgetRecomedFetcher {

    public String getrequestRecomedUrl(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("usr", Account.getInstance().getUserName());
        param.put("pos", "100001");
        PluginRely.addSignParam(param);
        // The page size goes into the map after addSignParam has run; requestRecomed does not set
        // it at all.
        param.put("pageSize",  10+"");
        String url = URL.URL_WIDGET_RECOMEND+  Util.getUrledParamStr(param, "usr");
        url = URL.appendURLParam(url);
        return url;
    }

    /**
     * Callback contract: code 0 delivers the body string; a parse error or network failure
     * delivers ""; a non-zero code is only logged and the callback is not invoked.
     */
    public void requestRecomed(final HttpCallBack httpCallBack) {
        HttpChannel ht = new HttpChannel();
        Map<String, String> param = new HashMap<String, String>();
        param.put("usr", Account.getInstance().getUserName());
        param.put("pos", "100001");
        PluginRely.addSignParam(param);
        String url = URL.URL_WIDGET_RECOMEND+  Util.getUrledParamStr(param, "usr");
        ht.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int action, Object returnValue) {
                switch (action) {
                    // 5: response received, returnValue holds the body text
                    case 5:
                        // The cast assumes action 5 always carries the response text as a String.
                        String result = (String) returnValue;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing code defaults to -1, so a reply without one takes the
                            // failure branch instead of passing as success.
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "");
                            if (code == 0) {
                                String body = jsonObject.optString("body");
                                if(httpCallBack!=null){
                                    httpCallBack.callBack(body);
                                }
                            } else {
                                LOG.E("VivoWidgetRecomedFetcher", "requestRecomed exception" + (TextUtils.isEmpty(msg) ? "" : msg));
                            }
                        } catch (JSONException e) {
                            LOG.E("VivoWidgetRecomedFetcher", "requestRecomed exception" + e.getMessage());
                            if(httpCallBack!=null){
                                httpCallBack.callBack("");
                            }
                        }
                        break;
                    // 0: request failed
                    case 0:
                        // The error payload is logged only when it is text; the callback still
                        // receives "" either way.
                        if (returnValue instanceof String) {
                            LOG.E("http error", (String) returnValue);
                        }
                        if(httpCallBack!=null){
                            httpCallBack.callBack("");
                        }
                }
            }
        });
        // Common parameters are appended at send time; the logged URL is built by a separate
        // appendURLParam call.
        ht.getString(URL.appendURLParam(url));
        LOG.I("getDigestRcData", "url " + URL.appendURLParam(url));
    }

    /**
     * Receives either the response body or "" for failures, so implementations should treat "" as
     * no data.
     */
    public interface HttpCallBack {
        void callBack(String result);
    }

}
