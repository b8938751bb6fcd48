/*
 * Binds a third-party account for a web page and reports the result by running a named JavaScript
 * function in a WebView. startBindInternal stores the WebView, bind type and function name that
 * the listeners read. It then either opens the native authorization screen, whose status reaches
 * resultListener and callJs, or runs a third-party login in bind mode, whose result reaches
 * bindListener. Error 30000, and a before-change callback with two different ids, show a toast
 * that the account is already bound elsewhere. Script calls are posted to the application's main
 * handler.
 */
package app.login;

import android.webkit.WebView;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import account.AuthListener;
import account.ThirdPartyLoginHelper;

import app.util2.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

public class WebBindHelper {

    public AuthListener bindListener = new AuthListener() {


        @Override
        public void onBundCancel() {
        }

        @Override
        public void onBundComplete(boolean success, int errorCode, Map<String, String> map) {
            // Error 30000 shows the already-bound toast, or nothing when the bind type is unknown,
            // and skips the script call.
            if (errorCode == 30000) {
                String typeName = getBindTypeName();
                if (!StringUtil.isEmpty(typeName)) {
                    PluginRely.showToast("该" + typeName + "已绑定其他账号");
                }
                return;
            }
            if (success && webView != null && !StringUtil.isEmpty(callbackName)) {
                // On success the function is called with no arguments.
                IreaderApplication.getInstance().getMainHandler().post(() -> webView.loadUrl("javascript:" + callbackName + "()"));
            }
        }

        @Override
        public void onBundStart() {
        }
    };
    public WebView webView;
    public ThirdPartyLoginManager accountLogin;
    public String callbackName;
    public String bindType;
    public thirdauthor.AuthListener resultListener = new thirdauthor.AuthListener() {
        @Override
        public void onAuthResult(String channelName, int statusCode, AuthToken2 token, String message) {
            // Status 1 passes the token uid; 2 and 3 report failure with an empty id; any other
            // status calls nothing.
            switch (statusCode) {
                case 1:
                    callJs(true, token.uid);
                    break;
                case 2:
                case 3:
                    callJs(false, "");
                    break;
            }
        }
    };

    public IAccountChangeCallback accountChangeListener = new IAccountChangeCallback() {

        @Override
        public boolean onBeforeAccountChange(String oldId, String newId) {
            // Empty ids return false with no toast; equal ids also return false, silently.
            if (StringUtil.isEmpty(oldId) || StringUtil.isEmpty(newId))
                return false;
            if (!oldId.equals(newId)) {
                String type = getBindTypeName();
                if (StringUtil.isEmpty(type))
                    return false;
                // has an account who bind this third author id.
                PluginRely.showToast("该" + type + "已绑定其他账号");
            }
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String oldId, String newId) {
            return false;
        }
    };

    /**
     * Maps "qq", "weixin" and "weibo" to display names; null or any other type gives "".
     */
    public final String getBindTypeName() {
        String typeName = "";
        if (!StringUtil.isEmpty(bindType)) {
            switch (bindType) {
                case "qq":
                    // qq
                    typeName = "QQ";
                    break;
                case "weixin":
                    // wechat
                    typeName = "微信";
                    break;
                case "weibo":
                    // weibo
                    typeName = "微博";
                    break;
            }
        }
        return typeName;
    }

    /**
     * With callbackName "onBind", bindType "qq" and id "abc", the page runs
     * onBind(true,{"code":"abc"}); for "weixin" the JSON also carries appId. If building the JSON
     * fails, param stays empty.
     */
    public final void callJs(boolean authorSuccess, String authorId) {
        if (webView == null) return;
        if (!StringUtil.isEmpty(callbackName)) {
            IreaderApplication.getInstance().getMainHandler().post(() -> {
                String param = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", authorId);
                    if ("weixin".equals(bindType)) {
                        jo.put("appId", ThirdAuthorManager.getAppId(APP.getAppContext(), bindType));
                    }
                    param = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:" + callbackName + "(" + authorSuccess + "," + param + ")");
            });

        }
    }

    public WebBindHelper() {
    }

    public void startBind(WebView webView, String bindType, String callbackName) {
        startBindInternal(webView, bindType, callbackName, false, "");
    }

    public void startBindInternal(WebView webView, String bindType, String callbackName, boolean fromNative, String referPage) {
        // The fields are stored before the quick-click check, so a dropped repeated click still
        // replaces the WebView, type and function name.
        this.webView = webView;
        this.callbackName = callbackName;
        this.bindType = bindType;
        if (Util.inQuickClick(200)) {
            return;
        }
        if (fromNative) {
            // Starts from the current activity when there is one, otherwise from the application
            // context.
            ThirdAuthorManager.startAuthorActivity(APP.getCurrActivity() == null ? APP.getAppContext() : APP.getCurrActivity(), bindType, resultListener, 0, referPage);
        } else {
            accountLogin = new ThirdPartyLoginManager();
            accountLogin.setCallback(bindListener);
            accountLogin.setAccountChangeCallback(accountChangeListener);
            // Bind mode, unlike LoginManager.bindThirdParty, which sets merge mode.
            accountLogin.setBindMe(true);
            ThirdPartyLoginHelper loginHelper = new ThirdPartyLoginHelper(accountLogin);
            loginHelper.startLogin(APP.getCurrActivity() == null ? APP.getAppContext() : APP.getCurrActivity(), bindType);
        }
    }
}
