/*
 * Runs one third-party sign-in, chosen by the "AuthorType" intent extra, and reports the outcome
 * to ThirdAuthorManager. onCreate reads the extras, and startAuthor hands off to one auth method
 * per type. Outcomes go through the static helpers cancelAuth, failAuth and succeedAuth, or
 * through finishParamError; each finishes the activity and then calls the matching
 * ThirdAuthorManager notify method with authorType. QQ and Weibo replies come back through
 * onActivityResult, Alipay runs on ThreadPool, and the "vivo" type goes through SolraRixManager
 * callbacks. QQ and Weibo tokens are saved with ThirdAuthorManager.saveToken before success is
 * reported.
 */
package com.torbedor.iReader.thirdAuthor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.vellelor.iReaderFree.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.privacy.PrivacyPolicyHelper;
import app.schedule.DelayedRunnableManager;
import result.AliAuthResult;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;
import thirdauthor.WeixinApiHelper;
import thirdparty.SdkManager;
import solrarix.SolraRixManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYAuthorActivity extends Activity {
    /**
     * The code here never reads this key.
     */
    public final static String DELAY_TRIGGER_KEY = "delayTriggerAuthorResultMillis";

    /**
     * Receives the result of wbApi.authorize, which authWeibo starts. Each callback ends the
     * activity through one of the static outcome helpers.
     */
    public class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onCancel() {
            cancelAuth(ZYAuthorActivity.this); // 告知Handle 已经取消
        }

        /**
         * The token is converted and reported inside runOnUiThread, so saving and finishing happen
         * on the main thread whichever thread the SDK calls back on.
         */
        @Override
        public void onComplete(final Oauth2AccessToken token) {
            ZYAuthorActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    AuthToken2 authToken = new AuthToken2("weibo");
                    authToken.uid = token.getUid();
                    authToken.accessToken = token.getAccessToken();
                    authToken.expiresIn = token.getExpiresTime();
                    // The key comes from getAuthorType, which holds "weibo" here because only the
                    // weibo branch of startAuthor installs this listener.
                    ThirdAuthorManager.saveToken(ZYAuthorActivity.this.getApplicationContext(), getAuthorType(ZYAuthorActivity.this),
                            authToken);
                    succeedAuth(ZYAuthorActivity.this, authToken);

                }
            });
        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError error) {
            failAuth(ZYAuthorActivity.this, error.errorMessage);
        }
    }

    /**
     * This is set only in authWeibo and cleared in finish. While it is null, onActivityResult
     * skips the Weibo callback.
     */
    public IWBAPI wbApi;

    /**
     * The activity is held through a WeakReference, so the listener registered on the
     * SolraRixManager singleton does not keep a finished activity reachable. The callbacks do
     * nothing once the activity is collected or finishing.
     */
    public static class VivoAuthCallback implements SolraRixManager.LoginStateListener {
        public WeakReference<ZYAuthorActivity> activityRef;

        public VivoAuthCallback(ZYAuthorActivity activity) {
            activityRef = new WeakReference<ZYAuthorActivity>(activity);
        }

        @Override
        public void onLoggedIn() {
            if (activityRef != null) {
                ZYAuthorActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    // A login reported here ends the activity with the "Params is Error!" error
                    // from finishParamError rather than with a token.
                    failParamAuth(activity);
                }
            }
        }

        @Override
        public void onLoggedOut() {
            if (activityRef != null) {
                ZYAuthorActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    // authVivo runs checkAndLoginVivo again, so the network, version and
                    // current-activity checks are all repeated before a new login check.
                    retryVivoAuth(activity);
                }
            }
        }
    }



    /**
     * This returns PERMISSION_GRANTED for the INTERNET permission, compared ignoring case, only
     * after PrivacyPolicyHelper reports the privacy policy as accepted. Every other case defers to
     * the platform result.
     */
    @Override
    public int checkCallingPermission(String permission) {


            if (permission.equalsIgnoreCase("android.permission.INTERNET") && PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                return PackageManager.PERMISSION_GRANTED;
            }



        return  super.checkCallingPermission(permission);
    }

    @Override
    public void finish() {
        super.finish();
        // The Weibo API is dropped on every finish, including finishes that come from the outcome
        // helpers below, so a late onActivityResult no longer forwards to it.
        wbApi = null;
    }

    /**
     * In this and the next two methods, finish() runs before the notify call. ThirdAuthorManager
     * therefore receives the result while authorType is still set and the activity is already
     * finishing.
     */
    public final void finishCancelled() {
        finish();
        ThirdAuthorManager.notifyCancel(authorType);
    }
    public final void finishWithError(String error) {
        finish();
        ThirdAuthorManager.notifyError(authorType, error);
    }
    public final void finishWithResult(AuthToken2 token) {
        finish();
        ThirdAuthorManager.notifySuccess(authorType, token);
    }

    public WeiboAuthListener weiboAuthListener = new WeiboAuthListener();

    /**
     * Receives QQ login results, which Tencent.onActivityResultData delivers from
     * onActivityResult. Cancel, error and failed replies map to cancelAuth or failAuth. onWarning
     * only logs and leaves the activity open.
     */
    public IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            LOG.D("ShareQQ", "ZYAuthorActivity onCancel");
            cancelAuth(ZYAuthorActivity.this);
        }

        @Override
        public void onComplete(Object o) {
            LOG.D("ShareQQ", "ZYAuthorActivity onComplete : " + o);
            try {
                // The payload must be a JSONObject whose "ret" is "0". For example, a "ret" of
                // "100030" with "msg" "denied" throws a JSONException carrying "denied", which
                // reaches failAuth. A missing key also fails through getString.
                JSONObject json = (JSONObject) o;
                String ret = json.getString("ret");
                if (!"0".equals(ret))
                    throw new JSONException(json.optString("msg", ""));
                String openID = json.getString("openid");
                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");

                // A Tencent instance is loaded with the openid and token from the reply, and the
                // AuthToken2 fields are then read back from it.
                Tencent mIQQAuth = Tencent.createInstance(ThirdAuthorManager.getAppId(getApplicationContext(),
                        "qq"), getApplicationContext());
                mIQQAuth.setAccessToken(accessToken, String.valueOf(expires));
                mIQQAuth.setOpenId(openID);

                AuthToken2 authToken = new AuthToken2("qq");
                authToken.uid = mIQQAuth.getOpenId();
                authToken.accessToken = mIQQAuth.getQQToken().getAccessToken();
                authToken.expiresIn = mIQQAuth.getExpiresIn();
                ThirdAuthorManager.saveToken(ZYAuthorActivity.this.getApplicationContext(), getAuthorType(ZYAuthorActivity.this),
                        authToken);
                succeedAuth(ZYAuthorActivity.this, authToken);
            } catch (JSONException e) {
                failAuth(ZYAuthorActivity.this, e.getMessage());
            }

        }

        @Override
        public void onError(UiError code) {
            LOG.D("ShareQQ", "ZYAuthorActivity onError : " + code);
            // A null UiError is passed on as a null error message instead of being dereferenced.
            String error = code == null ? null : code.errorMessage;
            failAuth(ZYAuthorActivity.this, error);
        }

        @Override
        public void onWarning(int code) {
            LOG.D("ShareQQ", "ZYAuthorActivity onWarning : " + code);

        }
    };

    /**
     * This is set true while SolraRixManager.requestAccountInfo is pending and reset in its
     * success and failure callbacks, or through setInProgress.
     */
    public boolean inProgress = false;

    /**
     * This holds the "AuthorType" extra and selects the flow in startAuthor. It is also the type
     * every ThirdAuthorManager notification and saveToken call is made under.
     */
    public String authorType;
    /**
     * This holds the "authInfo" extra. Only authAlipay uses it, as the request string for
     * AuthTask.authV2, and an empty value ends that flow with finishParamError.
     */
    public String authInfo;

    /**
     * QQ、微博授权结果在onActivityResult回调中处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 以下代码实现 QQ 登录返回结果的接收
         */
        if (requestCode == 11101) {
            // Only request code 11101 is routed to the QQ listener. Every other result goes only
            // to the Weibo API, if one exists.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        if (wbApi != null) {
            wbApi.authorizeCallback(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null intent leaves authorType null, which leads to finishParamError below. That
        // reports the error with a null type.
        Intent i = getIntent();
        if (i != null) {
            authorType = i.getStringExtra("AuthorType");
            authInfo = i.getStringExtra("authInfo");
        }
        if (TextUtils.isEmpty(authorType)) {
            finishParamError();
            return;
        } else {
            startAuthor();
        }
    }

    /**
     * Chooses a flow by exact, case-sensitive match on authorType. For example, "QQ" is not "qq",
     * so it falls through to finishParamError.
     */
    public final void startAuthor() {
        if (TextUtils.isEmpty(authorType)) {
            finishParamError();
        } else {
            if (authorType.equals("alipay")) {
                authAlipay();
            } else if (authorType.equals("qq")) {
                authQq();
            } else if (authorType.equals("weixin")) {
                authWeixin();
            } else if (authorType.equals("weibo")) {
                // 延时加载Sdk
                DelayedRunnableManager.getInstance().runGroup("group_id_weibo_sdk_init");
                // Sdk初始化完成后才授权
                if (SdkManager.isInitialized()) {
                    authWeibo();
                }
            } else if (authorType.equals("vivo")) {
                authVivo();
            } else {
                // 授权类型传递错误
                finishParamError();
            }
        }
    }

    /**
     * Also used by VivoAuthCallback.onLoggedIn through failParamAuth, so it does not only report
     * bad extras.
     */
    public final void finishParamError() {
        finish();
        ThirdAuthorManager.notifyError(authorType, "Params is Error!");
    }

    public final void authAlipay() {
        if (TextUtils.isEmpty(authInfo)) {
            finishParamError();
        } else {
            // AuthTask.authV2 waits for the Alipay result, so it runs on a ThreadPool worker, and
            // the outcome helpers are called from that worker.
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    AuthTask task = new AuthTask(ZYAuthorActivity.this);
                    Map<String, String> authResult = task.authV2(authInfo, true);
                    AliAuthResult vivoAuthResult = new AliAuthResult(authResult, true);
                    String resultStatus = vivoAuthResult.getResultStatus();
                    // Success needs result status "9000" and result code "200" together. Any other
                    // pair, for example "9000" with a code other than "200", calls failAuth with
                    // an empty message. Unlike QQ and Weibo, no token is saved here.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(vivoAuthResult.getResultCode(), "200")) {
                        AuthToken2 authToken = new AuthToken2("alipay");
                        authToken.uid = vivoAuthResult.getOpenId();
                        authToken.accessToken = vivoAuthResult.getAccessToken();
                        succeedAuth(ZYAuthorActivity.this, authToken);
                    } else {
                        failAuth(ZYAuthorActivity.this, "");
                    }
                }
            });
        }
    }

    public final void authQq() {
        Tencent mIQQAuth = Tencent.createInstance(
                ThirdAuthorManager.getAppId(getApplicationContext(), "qq"), getApplicationContext());
        // When createInstance returns null, no login starts and the activity stays open without a
        // notification.
        if (mIQQAuth != null) {
            Tencent.setIsPermissionGranted(true);
            // The result comes back through onActivityResult into qqListener. The comma-separated
            // scope string is passed to the SDK unchanged.
            mIQQAuth.login(this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", qqListener);
        }
    }

    public final void authVivo() {
        checkAndLoginVivo();
    }

    /**
     * loginVivo makes the same decisions as checkAndLoginVivo, except that the login state is read
     * directly from isLogin2() instead of through the asynchronous checkLogin callback. authVivo
     * calls checkAndLoginVivo, not this method.
     */
    public final void loginVivo() {
        final SolraRixManager accountManager = SolraRixManager.getInstance();
        // A network type of -1 is handled here as no connection. It ends the flow with a toast and
        // an error before the account manager is used.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.network_general_error);
            finishWithError(APP.getString(R.string.network_general_error));
        } else if (!accountManager.isVersionSupported()) {
            APP.showToast(R.string.tip_author_env_failed_vivo);
            finishWithError(APP.getString(R.string.tip_author_env_failed_vivo));
        } else if (APP.getCurrActivity() == null) {
            APP.showToast(R.string.tip_author_env_failed_vivo);
            finishWithError(APP.getString(R.string.tip_author_env_failed_vivo));
        } else if (accountManager.isLogin2()) {
            APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
            // While an account-info request is already outstanding, the dialog is hidden and a
            // toast is shown. The activity is left open and nothing is notified.
            if (accountManager.isAccountInfoRequested()) {
                APP.hideProgressDialog();
                APP.showToast(R.string.tip_author_in_progress_vivo);
            } else {
                inProgress = true;
                accountManager.requestAccountInfo(new SolraRixManager.BindCallback() {
                    @Override
                    public void onSuccess(SolraRixManager.AccountInfo account) {
                        APP.hideProgressDialog();

                        AuthToken2 authToken = new AuthToken2("vivo");
                        authToken.uid = account.openid;
                        authToken.accessToken = account.opentoken;
                        succeedAuth(ZYAuthorActivity.this, authToken);
                        inProgress = false;
                    }

                    @Override
                    public void onFailure(SolraRixManager.AccountInfo account, String errMsg, int errCode) {
                        APP.hideProgressDialog();
                        APP.showToast(errMsg);
                        failAuth(ZYAuthorActivity.this, errMsg);
                        inProgress = false;
                    }
                });
            }
        } else {
            // When not logged in, a login is started and a VivoAuthCallback is registered. Its
            // onLoggedIn or onLoggedOut later decides whether the activity fails or retries.
            accountManager.login();
            accountManager.setLoginStateListener(new VivoAuthCallback(ZYAuthorActivity.this));
        }
    }

    /**
     * Runs the same three checks as loginVivo: network, supported version, and a current activity
     * from APP. Only then does it ask SolraRixManager.checkLogin for the login state.
     */
    public final void checkAndLoginVivo() {
        final SolraRixManager accountManager = SolraRixManager.getInstance();
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.network_general_error);
            finishWithError(APP.getString(R.string.network_general_error));
        } else if (!accountManager.isVersionSupported()) {
            APP.showToast(R.string.tip_author_env_failed_vivo);
            finishWithError(APP.getString(R.string.tip_author_env_failed_vivo));
        } else if (APP.getCurrActivity() == null) {
            APP.showToast(R.string.tip_author_env_failed_vivo);
            finishWithError(APP.getString(R.string.tip_author_env_failed_vivo));
        } else {
            accountManager.checkLogin(new SolraRixManager.LoginCheckCallback() {
                @Override
                public void onLoginChecked(boolean loggedIn, SolraRixManager.AccountInfo account) {
                    // When logged in, the account info is requested and its openid and opentoken
                    // become the AuthToken2. Any failure shows errMsg as a toast and reports it
                    // through failAuth.
                    if (loggedIn) {
                        APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
                        if (accountManager.isAccountInfoRequested()) {
                            APP.hideProgressDialog();
                            APP.showToast(R.string.tip_author_in_progress_vivo);
                        } else {
                            inProgress = true;
                            accountManager.requestAccountInfo(new SolraRixManager.BindCallback() {
                                @Override
                                public void onSuccess(SolraRixManager.AccountInfo account) {
                                    APP.hideProgressDialog();

                                    AuthToken2 authToken = new AuthToken2("vivo");
                                    authToken.uid = account.openid;
                                    authToken.accessToken = account.opentoken;
                                    succeedAuth(ZYAuthorActivity.this, authToken);
                                    inProgress = false;
                                }

                                @Override
                                public void onFailure(SolraRixManager.AccountInfo account, String errMsg, int errCode) {
                                    APP.hideProgressDialog();
                                    APP.showToast(errMsg);
                                    failAuth(ZYAuthorActivity.this, errMsg);
                                    inProgress = false;
                                }
                            });
                        }
                    } else {
                        // When not logged in, VivoAuthCallback takes over. onLoggedOut calls
                        // authVivo again, so each logout repeats this whole check.
                        accountManager.login();
                        accountManager.setLoginStateListener(new VivoAuthCallback(ZYAuthorActivity.this));
                    }
                }
            });
        }
    }

    public final void authWeibo() {
        // Logs the app id for the current authorType. authWeibo is only reached with "weibo".
        LOG.I("Author", "Author Key:" + ThirdAuthorManager.getAppId(getApplicationContext(), authorType));
        // Any Throwable from creating the API or authorizing is only logged. The activity then
        // stays open and no notification is sent.
        try {
            wbApi = WBAPIFactory.createWBAPI(IreaderApplication.getInstance());
            wbApi.authorize(this, weiboAuthListener);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * The request is sent only if the helper reports Weixin as installed and supporting the
     * required API. Otherwise finishWithError reports an empty message and a toast is shown.
     */
    public final void authWeixin() {
        final String appId_weixin = ThirdAuthorManager.getAppId(getApplicationContext(), "weixin");
        IWXAPI mWxapi = WXAPIFactory.createWXAPI(getApplicationContext(), appId_weixin);
        if (WeixinApiHelper.isWeixinInstalled(ZYAuthorActivity.this, mWxapi) && WeixinApiHelper.isSupportApi570(ZYAuthorActivity.this, mWxapi)) {
            // 向微信终端发出请求
            final SendAuth.Req req = new SendAuth.Req();
            // The state value is sent with the request as is.
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "ZY_iReader";
            // 发送授权
            mWxapi.sendReq(req);
            // This finishes with a plain finish(), so no ThirdAuthorManager notification for a
            // sent Weixin request is made by this class.
            this.finish();
        } else {
            finishWithError("");
            APP.showToast(R.string.weixin_not_install_or_support);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // peekInstance is read instead of getInstance so that a SolraRixManager is released only
        // if one already exists.
        if (SolraRixManager.peekInstance() != null) {
            SolraRixManager.peekInstance().release();
        }
    }

    /**
     * The helpers from here to the end let the listeners and callbacks act on a given activity.
     * They are used both by inner listeners and by the static VivoAuthCallback, which holds only a
     * weak activity reference.
     */
    public static void cancelAuth(ZYAuthorActivity activity) {
        activity.finishCancelled();
    }

    public static void failAuth(ZYAuthorActivity activity, String error) {
        activity.finishWithError(error);
    }

    public static void succeedAuth(ZYAuthorActivity activity, AuthToken2 authToken) {
        activity.finishWithResult(authToken);
    }

    public static void retryVivoAuth(ZYAuthorActivity activity) {
        activity.authVivo();
    }

    public static void failParamAuth(ZYAuthorActivity activity) {
        activity.finishParamError();
    }

    public static String getAuthorType(ZYAuthorActivity activity) {
        return activity.authorType;
    }

    public static String getAuthInfo(ZYAuthorActivity activity) {
        return activity.authInfo;
    }

    /**
     * This writes the flag that requestAccountInfo callbacks also set and reset.
     */
    public static void setInProgress(ZYAuthorActivity activity, boolean inProgress) {
        activity.inProgress = inProgress;
    }
}
