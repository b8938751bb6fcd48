package com.torbedor.iReader.push.localpush;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.bean.LocalPushBean;
import com.torbedor.iReader.push.localpush.bean.LocalPushStrategyBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for local push messages and for the local push strategy. Each answer is
 * {"code":0,"body":{...}}; a failed request or another code hands null to the callback.
 */
public class LocalPushFetch {

    public interface OnGetPushCallBack {
        void callBack(LocalPushBean bean);
    }

    public interface OnPushStrategyCallBack {
        /** strategy is the body's JSON text, kept as it came. */
        void callBack(LocalPushStrategyBean bean, String strategy);
    }

    public void getPush(OnGetPushCallBack callBack) {
        fetchPushs(URL.URL_LOCAL_PUSH_LIST, callBack);
    }

    public void getUnreadNum(OnGetPushCallBack callBack) {
        fetchPushs(URL.URL_LOCAL_PUSH_UNREAD, callBack);
    }

    public void getLocalPushStrategy(final OnPushStrategyCallBack callBack) {
        request(URL.URL_LOCAL_PUSH_STRATEGY, new BodyCallback() {
            @Override
            public void onBody(String body) {
                LocalPushStrategyBean bean = null;
                try {
                    bean = body == null ? null : JSON.parseObject(body, LocalPushStrategyBean.class);
                } catch (Exception e) {
                    LOG.e(e);
                }
                callBack.callBack(bean, bean == null ? null : body);
            }
        });
    }

    private void fetchPushs(String url, final OnGetPushCallBack callBack) {
        request(url, new BodyCallback() {
            @Override
            public void onBody(String body) {
                LocalPushBean bean = null;
                try {
                    bean = body == null ? null : JSON.parseObject(body, LocalPushBean.class);
                } catch (Exception e) {
                    LOG.e(e);
                }
                callBack.callBack(bean);
            }
        });
    }

    private interface BodyCallback {
        void onBody(String body);
    }

    private void request(String url, final BodyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        PluginRely.addSignParam(params);
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int what, Object arg) {
                if (what == 0) {
                    callback.onBody(null);
                } else if (what == 5) {
                    callback.onBody(bodyOf((String) arg));
                }
            }
        });
        channel.getString(URL.appendURLParam(url + "?" + Util.getUrledParamStr(params)));
    }

    static String bodyOf(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = json.optJSONObject("body");
            return body == null ? null : body.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
