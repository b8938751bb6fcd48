/*
 * Connects web pages running inside the app to native features: as the IWebProvider
 * implementation, it opens H5 containers, routes custom-scheme URLs, starts logins and third-party
 * binding, runs reward-video ads and builds signed request headers. Callbacks from web code live
 * in a shared map held by EvaWelfareHelper, which addWebCallBack and removeWebCallBack maintain
 * and weixinResultCallBack reads under the key "weiXinAuthor". Per-user flags are kept in
 * SPHelperTemp and SPHelper, keyed by the account user name. Entry points that touch activities
 * first hop to the UI thread, through PluginRely.runOnUiThread or the main-looper handler. Several
 * interface methods are left empty here.
 */
package com.torbedor.iReader.eva.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.app.net.UtilsKt;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.free.FreeController;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.EvaActivityContainer;
import com.torbedor.mmkvstore.KVStorage;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.router.annotation.Route;
import com.torbedor.web.business.business.WelfareFragment;

import account.AuthListener;
import account.LoginLauncher;
import account.ThirdPartyLoginHelper;
import app.bookshelf.BookshelfSyncManager;
import app.common.ActivityStack;
import app.navigation.PageRouter;
import app.stat.SensorsAnalytics;
import free.FreeInfo;
import free.RecommendBookManager;
import net.jalvovia.HttpEventListener;
import thirdauthor.ThirdAuthorManager;
import web.ActionHandler;
import web.ReplyCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/web/provider/")
public class WebProviderImpl  extends KVStorage implements IWebProvider {

    private static final String TAG = "WebProviderImpl";

    /**
     * Scheme prefix recognised by processUrl; the match is a case-sensitive startsWith, so URLs
     * with any other prefix are ignored.
     */
    public static final String host = "ireaderVivo://";

    /**
     * Bound to the main looper and ignores every message, so it serves only as a post() target, as
     * in jumpToStore, to run code on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(@NonNull Message msg) {

        }
    };

    @NonNull
    @Override
    public String getRiskId() {
        // Reads the stored risk id; returns an empty string when nothing has been saved under the
        // key.
        return SPHelperTemp.getInstance().getString("sp_key_shumei_id", "");
    }

    @NonNull
    @Override
    public String getWeixinAppId() {
        return ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin");
    }

    @Override
    public void gotoPlayPage(@NonNull String bookId, @NonNull String provider, @Nullable Bundle bundle) {

    }

    @NonNull
    @Override
    public String getWebUAName() {
        // Fixed name handed to the web layer, the same on every device.
        return "oppo";
    }

    @Override
    public void updateOrderVerification() {

    }

    @Override
    public void adTransact(@Nullable Bundle args, @Nullable ReplyCallback callback) {
        // Dispatch is keyed by the "transact_command" string; a null bundle or an empty command
        // returns without touching the callback.
        if (args == null) {
            return;
        }
        String action = args.getString("transact_command");
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("COMMAND_GET_RECOMMEND_BOOKS")) {
            // Only event code 5 with a non-null payload is handled. The payload is parsed as JSON,
            // and a missing "code" defaults to -1, so only code 0 replies, passing the "body"
            // object as data with a null bundle. Parse errors are printed and swallowed, so the
            // caller then gets no reply.
            RecommendBookManager.getInstance().fetchEvaWelfareBooks(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest request, int what, Object arg) {
                    if (what == 5) {
                        if (arg == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(arg.toString());
                            int code = jsonObj.optInt("code", -1);
                            if (code == 0) {
                                JSONObject data = jsonObj.getJSONObject("body");
                                callback.onReply(null, data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (action.equals("COMMAND_WELFARE_REWARD_BUTTON_CLICK")) {
            // The H5 page supplies its reward parameters as one JSON string; "adPos" is required,
            // while taskId, actionId and subTaskId fall back to empty strings via optString.
            String reward_params_from_h5 = args.getString("reward_params_from_h5");
            if (TextUtils.isEmpty(reward_params_from_h5)) {
                return;
            }
            try {
                JSONObject rewardPramasJson = new JSONObject(reward_params_from_h5);
                String adPosition = rewardPramasJson.optString("adPos");
                if (TextUtils.isEmpty(adPosition)) {
                    return;
                }
                String taskId = rewardPramasJson.optString("taskId");
                String actionId = rewardPramasJson.optString("actionId");
                String subTaskId = rewardPramasJson.optString("subTaskId");
                // If no ad proxy is available nothing is sent and the reply callback is never
                // called.
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    Bundle params = new Bundle();
                    // The request goes out with action 100 and the read-page flag false, together
                    // with the position and task identifiers from the page.
                    params.putInt("reward_video_action", 100);
                    params.putString("reward_video_position", adPosition);
                    params.putString("reward_video_task_id", taskId);
                    params.putString("reward_video_action_id", actionId);
                    params.putString("reward_video_subtask_id", subTaskId);
                    params.putBoolean("reward_video_is_read_page", false);
                    adProxy.transact(params, new Callback() {
                        @Override
                        public void onReply(Bundle result, Object... data) {
                            // Converts the ad result into the shape the web side expects:
                            // reward_status copies reward_video_success (false when absent), and
                            // reward_callback_data copies reward_bean (empty when absent). The
                            // extra data varargs pass through unchanged.
                            LOG.E("javascript_reward", "激励视频回调了");
                            if (callback == null || result == null) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("reward_action", "reward_video_finish");
                            bundle.putBoolean("reward_status", result.getBoolean("reward_video_success"));
                            bundle.putString("reward_callback_data", result.getString("reward_bean", ""));
                            callback.onReply(bundle, data);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 激励视频
     */
    private void rewardVideoWithDraw() {
    }

    /**
     * Takes the silent-bind path only when all four hold: the user is logged in, logged in through
     * the "weixin" channel, not yet auto-bound for this user name, and the URL starts with the
     * withdraw URL. Any other case opens the page directly. For example, a first visit to the
     * withdraw page by such a user binds first; later visits open straight away.
     */
    @Override
    public void startToH5(@NonNull String url, @Nullable String navTitle, boolean isShowTitle, @Nullable String source, @Nullable Context context) {
        // 判断是不是提现页面
        if (!PluginRely.isLoginSuccess() || !Account.getInstance().isWeixinLogin()
                || SPHelperTemp.getInstance().getBoolean("sp_key_is_auto_bind_withdraw_wx_" + Account.getInstance().getUserName(), false)
                || url == null || !url.startsWith(WelfareFragment.Companion.getWithDrawUrl())) {
            // Without a context the top activity of ActivityStack is used; if none exists or it is
            // finishing, no page opens.
            if (context == null) {
                Activity topAct = ActivityStack.getInstance().getTopActivity();
                if (topAct == null || topAct.isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(topAct, EvaActivityContainer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTitle",isShowTitle);
                bundle.putString("title",navTitle);
                bundle.putString("open_url",url);
                intent.putExtras(bundle);
                topAct.startActivity(intent);
                Util.overridePendingTransition(topAct, R.anim.push_left_in, 0);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, EvaActivityContainer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTitle",isShowTitle);
                bundle.putString("title",navTitle);
                bundle.putString("open_url",url);
                intent.putExtras(bundle);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as the application, and the slide-in transition is
                // applied only when an Activity is available.
                if(!(context instanceof Activity)){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if(context instanceof Activity) {
                    Util.overridePendingTransition((Activity) context, R.anim.push_left_in, 0);
                }
            }
            return;
        }

        //静默绑定微信授权
        ThirdPartyLoginManager thirdPartyLoginManager = new ThirdPartyLoginManager();
        thirdPartyLoginManager.setAutoBind(true);
        // The flag is set before the bind result arrives, and only onBundCancel clears it. After
        // any other outcome, later calls for this user skip binding.
        SPHelperTemp.getInstance().setBoolean("sp_key_is_auto_bind_withdraw_wx_" + Account.getInstance().getUserName(), true);
        thirdPartyLoginManager.setCallback(new AuthListener() {
            @Override
            public void onBundStart() {

            }

            @Override
            public void onBundComplete(boolean isSuccess, int msg, Map<String, String> info) {
                // The page opens whatever the outcome; isSuccess, msg and info are not read.
                if (context == null) {
                    Activity topAct = ActivityStack.getInstance().getTopActivity();
                    if (topAct == null || topAct.isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(topAct, EvaActivityContainer.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowTitle",isShowTitle);
                    bundle.putString("title",navTitle);
                    bundle.putString("open_url",url);
                    intent.putExtras(bundle);
                    topAct.startActivity(intent);
                    Util.overridePendingTransition(topAct, R.anim.push_left_in, 0);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, EvaActivityContainer.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowTitle",isShowTitle);
                    bundle.putString("title",navTitle);
                    bundle.putString("open_url",url);
                    intent.putExtras(bundle);
                    if(!(context instanceof Activity)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    if(context instanceof Activity) {
                        Util.overridePendingTransition((Activity) context, R.anim.push_left_in, 0);
                    }
                }
            }

            @Override
            public void onBundCancel() {
                SPHelperTemp.getInstance().setBoolean("sp_key_is_auto_bind_withdraw_wx_" + Account.getInstance().getUserName(), false);
                // A cancel still opens the page by reusing the completion path.
                onBundComplete(false, 0, null);
            }
        });

        ThirdPartyLoginHelper callBackBundler = new ThirdPartyLoginHelper(thirdPartyLoginManager);
        PluginRely.runOnUiThread(new Runnable() {
            public void run() {
                // Login is started on the UI thread from the current activity, falling back to the
                // application context when no activity is current.
                Context launchContext = APP.getCurrActivity();
                if (launchContext == null) {
                    launchContext = APP.getAppContext();
                }
                callBackBundler.startLogin(launchContext, "weixin");
            }
        });
    }

    @Override
    public boolean weixinResultCallBack(int type, int toastTip, @NonNull Bundle bundle) {
        // Only type 1 is handled here; false tells the caller the result was not consumed.
        if (type != 1) {
            return false;
        }
        // Uses the handler registered via addWebCallBack under "weiXinAuthor". Result -2
        // dispatches status -1 with an empty map. Result 0 dispatches 1, or -1 when the resp URL
        // is empty. Any other value dispatches nothing but still returns true.
        if (EvaWelfareHelper.getInstance().getCallbackHashMapEva() != null && EvaWelfareHelper.getInstance().getCallbackHashMapEva().get("weiXinAuthor") != null) {
            ActionHandler actionHandler = EvaWelfareHelper.getInstance().getCallbackHashMapEva().get("weiXinAuthor");
            if (toastTip == -2) {
                actionHandler.dispatch("", -1, new HashMap<String, String>());
            } else if (toastTip == 0) {
                String authCode = bundle.getString("_wxapi_sendauth_resp_url");
                String token = bundle.getString("_wxapi_sendauth_resp_token");
                if (authCode == null || authCode.equals("")) {
                    actionHandler.dispatch("", -1, new HashMap<String, String>());
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // The map key is "authCode", but its value comes from the token field; the
                    // resp URL only decides success.
                    map.put("authCode", token);
                    actionHandler.dispatch("", 1, map);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void reportCustomErr(@Nullable String businessTag, @Nullable String errMsg, @Nullable HashMap<String, String> params) {

    }

    @Override
    public void addWebCallBack(@NonNull String product, @NonNull ActionHandler handler) {
        // Registration is skipped silently when the shared map is null; a repeated product key
        // replaces the earlier handler.
        if (EvaWelfareHelper.getInstance().getCallbackHashMapEva() != null) {
            EvaWelfareHelper.getInstance().getCallbackHashMapEva().put(product, handler);
        }
    }

    @Override
    public void processUrl(@NonNull String url) {
        try {
            // The remainder after the scheme picks the route by prefix. Every failure, including a
            // bad cast, index or decode error, is caught below and logged, so malformed URLs do
            // nothing.
            if (!TextUtils.isEmpty(url) && url.startsWith(host)) {
                String url_l = url.substring(host.length(), url.length());
                if (!TextUtils.isEmpty(url_l)) {
                    if (url_l.startsWith("openBook") && url_l.contains("?bid=")) {       //打开书籍
                        String book_id = url.split("=")[1].split("&")[0];
                        PluginRelyVivo.openBookOnlineByBookId(book_id, "evawelafare");
                    } else if (url_l.startsWith("prefer")) {       //偏好修改页面
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needClose", false);
                        PageRouter.open(APP.getCurrActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore3") + "/ModifyReadPreferenceFragment", bundle);
                    } else if (url_l.startsWith("history")) {       //阅读历史
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "bookshelf");
                        //进入阅读历史页面
                        ((BaseFragment) APP.getCurrFragment()).getCoverFragmentManager().startFragment(new ReadHistoryFragment(), bundle);

                        SensorChildParam.Content content = new SensorChildParam.Content();
                        content.setContent("阅读历史");
                        content.setContent_number("1");

                        SensorBookShelf.clickBookshelfContent(content, null);
                    } else if (url_l.startsWith("openOldUrl") && url_l.contains("?url=")) {       //跳转H5页面
                        // Everything after "url=" is URL-decoded as UTF-8 before opening; for
                        // example, "a%2Fb" becomes "a/b".
                        String reUrl = url.split("url=")[1];
                        String url_reo = URLDecoder.decode(reUrl, "utf-8");

                        Online.startURL(url_reo);
                    }
                }
            }
        } catch (Throwable e) {
            com.torbedor.iReader.tools.LOG.D(TAG, e.getMessage());
        }
    }

    @Override
    public void webRetryClick() {

    }

    @Override
    public void removeWebCallBack(@NonNull String product) {
        if (EvaWelfareHelper.getInstance().getCallbackHashMapEva() != null) {
            EvaWelfareHelper.getInstance().getCallbackHashMapEva().remove(product);
        }
    }

    @Override
    public boolean isLogin() {
        return PluginRely.isLoginSuccess();
    }

    @Override
    public void jumpToLogin(@NonNull Bundle bundle, boolean needLogin, @NonNull IWebProvider.ProviderLoginCallback providerLoginCallback) {
        // Runs on the UI thread; a second call within 600 ms is dropped by the quick-click guard.
        // The bundle and needLogin arguments are not used.
        PluginRely.runOnUiThread(new Runnable() {
            public void run() {
                if(Util.inQuickClick(600)){
                    return;
                }
                LoginLauncher.launchLoginWithCallback(APP.getCurrActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (providerLoginCallback != null) {
                            try {
                                JSONObject callbackObj = new JSONObject();
                                // After login the web side receives {"zysid": session id}; a
                                // JSONException is rethrown unchecked.
                                callbackObj.put("zysid", Account.getInstance().getSessionId());
                                providerLoginCallback.onLoginResult(callbackObj);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean hasCollectBook() {
        // A stored count of 0 means no baseline yet. The current shelf size is recorded and false
        // is returned, and later calls refresh and compare against that baseline. For example,
        // with a baseline of 3 and a shelf of 4, the result is true. While the shelf stays empty
        // the baseline stays 0, so each call re-records and returns false.
        int defBooksNum = SPHelperTemp.getInstance().getInt("sp_key_default_books_num", 0);
        if (defBooksNum == 0) {
            SPHelperTemp.getInstance().setInt("sp_key_default_books_num", BookshelfSyncManager.getInstance().countBooks());
            return false;
        }
        BookshelfSyncManager.getInstance().refreshIfNeeded();

        return BookshelfSyncManager.getInstance().countBooks() > defBooksNum;
    }

    @Override
    public void jumpToStore(int i) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the bookshelf activity with its tab fragment is current, the tab switches in
                // place. Otherwise a new bookshelf activity starts, with "navPosition" set only
                // for 1 or 2; other values start it without the extra.
                if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBookShelf && ((ActivityBookShelf) APP.getCurrActivity()).getmMainTabFragment() != null) {
                    ((ActivityBookShelf) APP.getCurrActivity()).getmMainTabFragment().switchTab(i);
                } else {
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                    switch (i) {
                        case 1:
                            intent.putExtra("navPosition", 1);
                            break;
                        case 2:
                            intent.putExtra("navPosition", 2);
                            break;
                    }
                    APP.getCurrActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUserInfo(String type, Object info) {
        // 更新原APP的免费广告信息 type:（requestFreeAd  ："请求获取免费阅读产品信息"）；
        if (type != null && type.equals("requestFreeAd")) {
            FreeControl.getInstance().requestGetFree(new FreeController.FreeLoadCallback() {
                @Override
                public void onLoadSuccess(FreeInfo freeInfo) {
                    FreeControl.getInstance().saveFreeAdInfo(freeInfo);

                    Intent intent = new Intent();
                    intent.setAction("com.torbedor.iReader.free.FreeAdBroadCast");
                    LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
                }

                @Override
                public void onLoadFail() {

                }
            });
        }
    }

    @Override
    public void setOriginPageInfo(@NonNull Object originPageInfo) {
    }

    @NonNull
    @Override
    public JSONObject getCalendarsInfo() {
        // Fixed calendar identity for the web layer. These constant keys and values cannot make
        // put() throw, so the catch is never reached in practice.
        JSONObject signObj = new JSONObject();
        try {
            signObj.put("CALENDARS_NAME", "oppo");
            signObj.put("CALENDARS_ACCOUNT_NAME", "oppoaccountname");
            signObj.put("CALENDARS_ACCOUNT_TYPE", "com.vellelor.iReaderFree");
            signObj.put("CALENDARS_DISPLAY_NAME", "oppodisplayname");
            return signObj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public String getOriginPageInfo() {
        // Builds the source-page description from the shared analytics bundle. With org.json, a
        // missing bundle key yields null, and put() with a null value leaves that field out;
        // "idfa" is always empty.
        BaseBundle bundle = SensorsAnalytics.sPageInfo;
        JSONObject pageObj = new JSONObject();
        try {
            pageObj.put("page", bundle.getString("from_page"));
            pageObj.put("pageType", bundle.getString("from_page_type"));
            pageObj.put("pageKey", bundle.getString("from_page_key"));
            pageObj.put("session_id", SensorsAnalytics.getSessionId());
            pageObj.put("idfa", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return pageObj.toString();
    }

    @Override
    public int checkState(@NonNull String action) {
        // Only "PREFER" is answered, with 1 when this user's preference-selected flag is stored as
        // true. Every other action gets 0.
        if (!TextUtils.isEmpty(action) && action.equals("PREFER")) {
            return SPHelper.getInstance().getBoolean("PresenerceSelected_" + Account.getInstance().getUserName(), false) ? 1 : 0;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public Map<String, String> getSignHeaders(@NonNull String URL, @Nullable Map<String, String> URLParams, @Nullable String body, boolean canUseBodyField) {
        long timestamp = System.currentTimeMillis();
        // The signed string is the body (or ""), '&', the query string of URLParams, '&', the URL,
        // '&', the timestamp. For example, if buildQueryString gives "a=1" with a null body, URL
        // "/x" and time 1000, it is "&a=1&/x&1000". canUseBodyField is not read.
        String params = (body == null ? "" : body) + "&" + UtilsKt.buildQueryString(URLParams, true, false);
        String origin = params + "&" + URL + "&" + timestamp;
        String sign = HttpKt.getHttp().sign("RSA-SHA256", origin);
        com.torbedor.iReader.tools.LOG.d("eva_net_sign", "原始字符：$origin 签名：$sign");

        Map<String, String> signHeaders = new HashMap<>();
        signHeaders.put("X-AppId", Device.APP_ID);
        // The header carries the same millisecond timestamp that was signed, so both must come
        // from the one read above.
        signHeaders.put("X-SIG-Timestamp", String.valueOf(timestamp));
        signHeaders.put("X-SIG-Alg", "RSA-SHA256");
        signHeaders.put("X-SIG-Sign", sign);

        return signHeaders;
    }

    @NonNull
    @Override
    public String getSensorsData(@NonNull Object type) {
        // The type argument is ignored; the result always carries only the analytics increment id.
        JSONObject signObj = new JSONObject();
        try {
            signObj.put("incrementId", SensorsDataAPI.getIncrementId());
            return signObj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void downLoadApp(@Nullable Bundle params, @Nullable WebView web) {
        try {
            // The command is itself a JSON string whose "Action" picks the work. Only the four
            // listed ad actions are forwarded, passing the whole raw JSON, the current activity
            // and the web view to the ad proxy. A missing key, bad JSON or any other error is
            // caught and printed.
            String jsonString = params.getString("transact_command");
            JSONObject data = new JSONObject(jsonString);
            String action = data.getString("Action");
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("request_native_ad".equals(action) || "on_native_ad_expose".equals(action) ||
                    "on_native_ad_click".equals(action) || "videoAdLog".equals(action)) {
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                adProxy.doCommand(APP.getCurrActivity(), web, jsonString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public JSONObject getUserInfo() {
        try {
            // Returns {"user_id": account user name}.
            JSONObject object = new JSONObject();
            object.put("user_id", Account.getInstance().getUserName());
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
