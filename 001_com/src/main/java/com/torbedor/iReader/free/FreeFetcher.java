/*
 * Sends the two free-mode HTTP requests, one reading the current mode and one setting a new
 * status, each passing the user name and signed parameters in the query of HttpChannel.getString.
 * Each reply is parsed as JSON: code 0 turns the body into a FreeInfo, records whether the
 * information tab should show, then hands the info to the callback, while any other code, a JSON
 * error or a network error reports failure. Network errors also show a toast. Every request builds
 * its own HttpChannel and parameter map, so the only state calls share is the information-tab
 * flag.
 */
package com.torbedor.iReader.free;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import free.FreeInfo;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;

public class FreeFetcher {

    /**
     * Bottom tab value 2 turns the information tab on and any other value turns it off; the result
     * is kept in APP and in SPHelperTemp, and a null info changes nothing.
     */
    public final void updateInformationTab(FreeInfo freeInfo) {
        if (freeInfo == null) {
            return;
        }
        APP.needInformationTab = freeInfo.getBottomTab() == 2;
        SPHelperTemp.getInstance().setBoolean("sp_key_need_show_information_tab", APP.needInformationTab);
    }

    public void requestFreeInfo(final FreeController.FreeLoadCallback callback) {
        HttpChannel hc = new HttpChannel();
        Map<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());
        String url = URL.URL_FREE_GET;
        url = URL.appendURLParam(url);
        // Signing happens here, before isNeedVip is put into the map further down and before the
        // request URL is logged.
        AccountAuthBase.signParams(param);

        hc.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpPacket, int event, Object msgObj) {
                // 5: 数据返回, 0: 网络错误
                switch (event) {
                    case 5: {
                        String res = (String) msgObj;
                        LOG.I("GZGZ", "get_free --> " + res);
                        LOG.D("ColdRead", "获取模式信息 http res : " + res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // A missing code reads as -1 and so counts as failure.
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                FreeInfo fi = FreeInfo.parseFreeInfo(json.optJSONObject("body"));
                                // The tab flag is updated before the callback runs, so listeners
                                // already see the new value.
                                applyInformationTab(FreeFetcher.this,fi);
                                if (callback != null) {
                                    callback.onLoadSuccess(fi);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onLoadFail();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onLoadFail();
                            }
                        }
                        break;
                    }
                    case 0:
                        APP.showToast(APP.getString(R.string.pay_result_fail_net_error));
                        // The error object is logged only when it is a string.
                        if (msgObj instanceof String) {
                            String result = (String) msgObj;
                            LOG.E("http error", result);
                            new StringBuilder().append("http error : ").append(result);
                        }
                        if (callback != null) {
                            callback.onLoadFail();
                        }
                        break;
                }
            }
        });

        try {
            LOG.I("GZGZ", "get_free " + url + "&" + Util.getUrledParamStr(param));
            // Added after signParams and after the log line, so neither includes it.
            param.put("isNeedVip", "1");
            hc.getString(url + "&" + Util.getUrledParamStr(param));
        } catch (Exception e) {
            LOG.E("FreeFetcher", "requestGetFree exception" + e.getMessage());
        }
    }

    /**
     * Same flow as requestFreeInfo with the target status among the signed parameters; a non-zero
     * code passes the server msg, empty when absent, to onFail, while parse and network errors
     * pass an empty message.
     */
    public void requestSetFree(int state, final FreeController.FreeSetCallback callback) {
        HttpChannel hc = new HttpChannel();
        Map<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());
        param.put("status", String.valueOf(state));
        AccountAuthBase.signParams(param);
        hc.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpPacket, int event, Object msgObj) {
                // 5: 数据返回, 0: 网络错误
                switch (event) {
                    case 5: {
                        String res = (String) msgObj;
                        try {
                            JSONObject json = new JSONObject(res);
                            int code = json.optInt("code", -1);
                            String msg = json.optString("msg", "");
                            if (code == 0) {
                                FreeInfo fi = FreeInfo.parseFreeInfo(json.optJSONObject("body"));
                                applyInformationTab(FreeFetcher.this,fi);
                                if (callback != null) {
                                    callback.onSuccess(fi);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail("");
                            }
                        }
                        break;
                    }
                    case 0:
                        APP.showToast(APP.getString(R.string.pay_result_fail_net_error));
                        if (msgObj instanceof String) {
                            String result = (String) msgObj;
                            LOG.E("http error", result);
                        }
                        if (callback != null) {
                            callback.onFail("");
                        }
                        break;
                }
            }
        });

        try {
            String data = URL.URL_FREE_SET;
            LOG.I("GZGZ", "set_free " + URL.appendURLParam(data) + "&" + Util.getUrledParamStr(param));
            // The query string is built twice from the same signed map, once for the log and once
            // for the request.
            data = URL.appendURLParam(data) + "&" + Util.getUrledParamStr(param);
            hc.getString(data);
        } catch (Exception e) {
            LOG.E("FreeFetcher", "requestSetFree exception" + e.getMessage());
        }
    }

    /**
     * Static entry used by the anonymous listeners to reach updateInformationTab.
     */
    public static void applyInformationTab(FreeFetcher fetcher, FreeInfo info) {
        fetcher.updateInformationTab(info);
    }
}
