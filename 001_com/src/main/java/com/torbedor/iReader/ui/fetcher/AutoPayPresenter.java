/*
 * Sends auto-payment requests for the info, close, change and sign actions and routes each
 * response body back to an AutoPaymentPresenter. requestAction builds and signs the query
 * parameters, fetches the auto-payment URL, and hands the body from either the HTTP callback or
 * the cache listener to dispatchAction. dispatchAction picks a parser by action: parseAutoPay for
 * info, isSuccess for close, handleResultCode for change and parseCommand for sign. Parsers return
 * plain values, while view updates and login or bind-phone redirects are posted to the main thread
 * and first check that view is non-null and, for most of them, attached.
 */
package com.torbedor.iReader.ui.fetcher;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;
import account.LoginLauncher;
import presenter.AutoPaymentPresenter;
import thirdauthor.ThirdAuthorManager;

/**
 * 处理自动支付相关的网络请求，并解析返回结果
 */
public class AutoPayPresenter {

    /**
     * May be null; every posted runnable re-checks it before touching the view.
     */
    public AutoPaymentPresenter view;

    //code 未登录
    public final static int CODE_NOT_LOGIN = 50000;
    //code 未绑定手机
    public final static int CODE_NEED_BIND = 50020;



    public AutoPayPresenter(AutoPaymentPresenter view) {
       this.view = view;
    }

    /**
     * @param isProgress 是否弹菊花
     */
    public void requestAction(final String action, boolean isProgress) {
        // An empty action returns before the progress dialog is shown, so no dialog is left open
        // without a request.
        if (TextUtils.isEmpty(action)) return;
        if (isProgress) {
            APP.showProgressDialog("正在加载…");
        }
        // Every request carries the user name and the action; only change and sign add amount
        // parameters below.
        Map<String, String> tempSign = new ArrayMap<>();
        tempSign.put("usr", Account.getInstance().getUserName());
        tempSign.put("act", action);
        switch (action) {
            case "change":
            case "sign":
                // Without a bean the amount parameters are just omitted and the request is still
                // sent.
                if (view == null || view.getAutoPayBean() == null) {
                    break;
                }
                if (view.getAutoPayBean().underAmountLevel != null && view.getAutoPayBean().underAmountLevel.list != null) {
                    // Sends the price at the focused position, for example focusIndex 1 sends the
                    // price of the second parsed entry; a level whose list was empty or absent in
                    // JSON is skipped.
                    tempSign.put("underYbAmount", view.getAutoPayBean().underAmountLevel.list.get(view.getAutoPayBean().underAmountLevel.focusIndex).price);
                }
                if (view.getAutoPayBean().amountInfo != null && view.getAutoPayBean().amountInfo.list != null) {
                    tempSign.put("signAmount", view.getAutoPayBean().amountInfo.list.get(view.getAutoPayBean().amountInfo.focusIndex).price);
                }

                break;
        }

        // weixinId is put only after signParams has run, so signParams never sees it.
        AccountAuthBase.signParams(tempSign);
        //签约加入微信id
        if (TextUtils.equals(action,"sign")) {
            tempSign.put("weixinId", ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin"));
        }
        // Hides the progress dialog on every event, including when none was shown.
        PluginRely.IPluginHttpListener callBack = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int cmdId, Object stateObj, Object... objArray) {
                APP.hideProgressDialog();
                switch (cmdId) {
                    // For cmdId -1 or 0, only an info request marks the view's net state false;
                    // other actions only lose the dialog.
                    case -1:
                    case 0:
                        if (TextUtils.equals(INFO, action)) {
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                             @Override
                             public void run() {
                                 if (view != null && view.isViewAttached()) {
                                     view.getView().updateNetState(false);
                                 }
                              }
                            });
                        }
                        break;
                    // Only a String body is dispatched; any other state object is dropped.
                    case 5:
                        if (stateObj != null && stateObj instanceof String) {
                            dispatchAction(action, (String) stateObj);
                        }
                        break;
                }
            }

        };
        // Cached content is dispatched the same way as a live response, so dispatchAction can run
        // twice for one request.
        PluginRely.IPluginHttpCacheListener cacheListener = new PluginRely.IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(String s, Object... objects) {
                APP.hideProgressDialog();
                if (TextUtils.isEmpty(s)) return false;
                dispatchAction(action, s);
                return false;
            }
        };
        // Target URL is the auto-payment base with the URL-encoded parameter map appended.
        String builder = URL.URL_AUTO_PAYMENT +
                Util.getUrledParamStr(tempSign);
        PluginRely.getUrlString(false, builder, callBack, cacheListener);
    }

    /**
     * focusIndex reads as 0 when absent. Entries that are not JSON objects are skipped, so list
     * positions can differ from array positions, and list stays null when the array is missing or
     * empty.
     */
    public final AutoPayBean.AmountBean parseAmount(JSONObject object) {
        if (object != null) {
            AutoPayBean.AmountBean amountBean = new AutoPayBean.AmountBean();
            amountBean.title = object.optString("title");
            amountBean.unit = object.optString("unit");
            amountBean.focusIndex = object.optInt("focusIndex");
            JSONArray list_array = object.optJSONArray("list");
            if (list_array != null && list_array.length() > 0) {
                amountBean.list = new ArrayList<>();
                for (int n = 0; n < list_array.length(); ++n) {
                    JSONObject obj_list = list_array.optJSONObject(n);
                    if (obj_list == null) continue;
                    AutoPayBean.PriceBean priceBean = new AutoPayBean.PriceBean();
                    priceBean.price = obj_list.optString("price");
                    priceBean.text = obj_list.optString("sendText");
                    amountBean.list.add(priceBean);
                }
            }
            return amountBean;
        }
        return null;
    }

    /**
     * Returns a bean only when code is 0 and a body object exists; a reply without a code field
     * reads as 0. Unparseable text, a missing body or any other code yield null, which the info
     * branch of dispatchAction reports as a failed load.
     */
    public final AutoPayBean parseAutoPay(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject body_json = new JSONObject(s);
                final int code = body_json.optInt("code");
                if (code == 0) {

                    final JSONObject obj_body = body_json.optJSONObject("body");
                    if (obj_body != null) {
                        AutoPayBean autoPayBean = new AutoPayBean();

                        JSONObject obj_tips = obj_body.optJSONObject("tips");
                        if (obj_tips != null) {
                            autoPayBean.tips = new AutoPayBean.Tips();
                            autoPayBean.tips.text = obj_tips.optString("text");
                            autoPayBean.tips.url = obj_tips.optString("url");
                        }

                        // A missing signStatus reads as false.
                        autoPayBean.signStatus = obj_body.optBoolean("signStatus");

                        JSONObject obj_under = obj_body.optJSONObject("underAmountLevel");
                        if (obj_under != null) {
                            autoPayBean.underAmountLevel = parseAmount(obj_under);
                        }

                        JSONObject obj_info = obj_body.optJSONObject("amountInfo");
                        if (obj_info != null) {
                            autoPayBean.amountInfo = parseAmount(obj_info);
                        }

                        return autoPayBean;
                    }
                } else if (code == CODE_NOT_LOGIN){
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.isViewAttached()) {
                                view.getView().updateNetState(false);
                                LoginLauncher.launchLogin(view.getView().getActivity());
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when the reply parses and code is 0 or absent; used for close.
     */
    public final boolean isSuccess(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject body_json = new JSONObject(body);
                final int code = body_json.optInt("code");
                if (code == 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like isSuccess, but also reacts to failure codes on the main thread; it returns true only
     * for code 0.
     */
    public final boolean handleResultCode(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json_body = new JSONObject(body);
                final int code = json_body.optInt("code");

                if (code == 0) {
                    return true;
                } else if (code == 30010) {
                    final String msg = json_body.optString("msg");
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            APP.showToast(msg);
                            if (view != null) {
                                requestAction(INFO, true);
                            }
                        }
                    });

                } else if (code == CODE_NOT_LOGIN) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.isViewAttached()) {
                                LoginLauncher.launchLogin(view.getView().getActivity());
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * These strings must match the action values passed to requestAction; the literals in its
     * switch equal CHANGE and SIGN.
     */
    private final static String INFO = "info";
    private final static String CLOSE = "close";
    private final static String CHANGE = "change";
    private final static String SIGN = "sign";

    /**
     * Synchronized so dispatches from the HTTP and cache callbacks on one presenter run one at a
     * time. Every path returns false; results reach the view only through the posted runnables.
     */
    public final synchronized boolean dispatchAction(final String action, final String s) {
        // An action outside the four constants keeps -1 and matches no case, so its response is
        // ignored.
        int actionIndex = -1;
        switch (action) {
            case INFO:
                actionIndex = 0;
                break;
            case CLOSE:
                actionIndex = 1;
                break;
            case CHANGE:
                actionIndex = 2;
                break;
            case SIGN:
                actionIndex = 3;
                break;
        }
        final boolean result;
        switch (actionIndex) {
            case 0:
                // On a parse failure the view is told that the load failed.
                final AutoPayBean bean = parseAutoPay(s);
                // The parse runs on the calling thread; only the view update is posted.
                if (view != null) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // view is checked again because it can change between posting and
                            // running.
                            if (view != null) {
                                if (bean != null && view.isViewAttached()) {
                                    view.getView().updateNetState(true);
                                    view.onSignResult(bean);
                                } else if (view.isViewAttached()) {
                                    view.getView().updateNetState(false);
                                }

                            }
                        }
                    });

                }
                break;
            case 1:
                // Close reports both outcomes to the view, unlike change.
                result = isSuccess(s);
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onCloseResult(result);
                        }
                    }
                });
                break;
            case 2:
                // Only success is reported here; failure codes are handled inside
                // handleResultCode, and other failures produce no callback.
                if (handleResultCode(s)) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onChangeResult(true);
                            }
                        }
                    });
                }
                break;
            case 3:
                // The command object is serialized back to a JSON string and passed as is to
                // runJsCommand.
                final String command = parseCommand(s);
                if (command != null) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.runJsCommand(command);
                            }
                        }
                    });
                }
                break;
        }
        return false;
    }

    /**
     * Returns the body's command object as JSON text when code is 0, otherwise null.
     */
    public final String parseCommand(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject json_obj = new JSONObject(s);
                int code = json_obj.optInt("code");
                if (code == 0) {
                    JSONObject obj_body = json_obj.optJSONObject("body");
                    if (obj_body != null) {
                        JSONObject json_command = obj_body.optJSONObject("command");
                        if (json_command != null) {
                            return json_command.toString();
                        }
                    }
                } else if (code == CODE_NEED_BIND) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.isSaving = true;
                                LoginLauncher.launchBindPhoneWithType(LauncherByType.Unknow);
                            }
                        }
                    });
                } else if (code == CODE_NOT_LOGIN) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.isViewAttached()) {
                                LoginLauncher.launchLogin(view.getView().getActivity());
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
