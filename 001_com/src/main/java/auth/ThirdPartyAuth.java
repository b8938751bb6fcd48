/*
 * Runs third-party sign-in flows and reports each result to a LoadCallback as a JsResult2 payload.
 * Alipay authorization runs AuthTask.authV2 on a new thread, returns to the main looper, and
 * handleAliResult posts either a success carrying the token and auth code or a failure reply.
 * WeChat login reads the app ID from the routed web provider and replies at once when WeChat is
 * missing or too old. Otherwise it registers a weiXinAuthor web callback that is removed when it
 * fires, then sends a SendAuth request. A static map keyed by host also stores ActionHandler
 * callbacks.
 */
package auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import callback.LoadCallback;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.router.api.Router;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ActivityStack;
import app.common.AppContext;

import web.ActionHandler;

import result.AliAuthResult;
import jsbridge.JsResult2;

public class ThirdPartyAuth {
    /**
     * Handler on the main looper used to post every reply onto the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    public final static String WX_SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend";
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    public static final String WX_STATE = "none";
    public final static int STATE_OK = 1;
    /**
     * ActionHandler callbacks keyed by host; putCallback leaves at most one entry per host.
     */
    public static ArrayMap<String, ActionHandler> callbacks = new ArrayMap<>();

    public static void removeCallback(String host) {
        callbacks.remove(host);
    }

    public static void putCallback(String host, ActionHandler callback) {
        callbacks.remove(host);
        callbacks.put(host, callback);
    }


    /**
     * authV2 blocks until the user finishes, so it runs on a new thread using the current top
     * activity. Its result map is then handed back on the main thread.
     */
    public static void startAliAuth(final LoadCallback<Object> callback, final String authInfo) {
        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ActivityStack.getInstance().getTopActivity());
                // 调用授权接口，获取授权结果
                final Map<String, String> aliResult = authTask.authV2(authInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAliAuthReturn(aliResult, callback);
                    }
                });
            }
        };

        new Thread(authRunnable).start();
    }

    public static void onAliAuthReturn(Map aliResult, LoadCallback callback) {
        handleAliResult(aliResult, callback);
    }

    /**
     * Code 0 with the given payload; the failure replies below use code 1 with an empty JSON
     * object string.
     */
    public static void replyAuthSuccess(final LoadCallback callback, final JSONObject object) {
        if (mainHandler != null) {
            callback.onSuccess(new JsResult2(0, object, "success").build());
        }
    }

    public static void replyBindFailed(final LoadCallback callback) {
        if (mainHandler != null) {
            callback.onSuccess(new JsResult2(1, new JSONObject().toString(), "绑定失败").build());
        }
    }

    public static void replyWxNotInstalled(final LoadCallback callback) {
        if (mainHandler != null) {
            callback.onSuccess(new JsResult2(1, new JSONObject().toString(), "微信未安装或微信版本过低").build());
        }
    }

    public static void replyWxAuthSuccess(final LoadCallback callback, Map paramet) {
        if (mainHandler != null) {
            JSONObject object = new JSONObject(paramet);
            callback.onSuccess(new JsResult2(0, object, "success").build());
        }
    }

    /**
     * Success requires status "9000" and result code "200"; every other result gets the failure
     * reply. A JSONException while filling the object is only logged, and the success reply is
     * still sent with whatever fields were set.
     */
    public static void handleAliResult(Map<String, String> aliResult, final LoadCallback<Object> callback) {
        AliAuthResult authResult = new AliAuthResult(aliResult, true);

        String resultStatus = authResult.getResultStatus();

        authResult.getResult();

        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            JSONObject object = new JSONObject();
            try {
                object.put("token", authResult.getToken());
                object.put("authCode", authResult.getAuthCode());
            } catch (JSONException e) {
                LOG.debug("parAliToken", e.getMessage());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    replyAuthSuccess(callback, object);
                }
            });

        } else {
            // 失败
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    replyBindFailed(callback);
                }
            });
        }
    }

    /**
     * Does nothing at all when the routed provider is not an IWebProvider.
     */
    public static void loginWithWeChat(final LoadCallback<Object> callback) {

        Object provider = Router.getInstance().getProvider("/main/web/provider/");
        if (provider instanceof IWebProvider) {
            IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getApplication(), ((IWebProvider) provider).getWeixinAppId(), false);
            api.registerApp(((IWebProvider) provider).getWeixinAppId());
            // Also counts as not installed when the installed app reports a supported API level
            // below the fixed constant.
            if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < 570425345) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replyWxNotInstalled(callback);
                    }
                });


            } else {
                ((IWebProvider) provider).addWebCallBack("weiXinAuthor", (id, flag, paramer) -> onWxAuthReturn(provider, callback, id, flag, paramer));

                // The weiXinAuthor callback registered above is what onWxAuthReturn replies
                // through, so it is in place before the request goes out.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = WX_SCOPE;
                req.state = WX_STATE;
                api.sendReq(req);
            }
        }
    }

    /**
     * Removes the callback first so it fires at most once per login. Only flag STATE_OK produces a
     * reply to the caller; any other flag sends nothing back.
     */
    public static void onWxAuthReturn(Object provider, final LoadCallback callback, String id, int flag, Map paramet) {
        ((IWebProvider) provider).removeWebCallBack("weiXinAuthor");
        if (flag == STATE_OK) {
            // Adds wechatId directly into the map that was passed in, which then becomes the JSON
            // payload of the reply.
            paramet.put("wechatId", ((IWebProvider) provider).getWeixinAppId());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    replyWxAuthSuccess(callback, paramet);
                }
            });

        }

    }
}
