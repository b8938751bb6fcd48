/*
 * Base screen for the sign-in flows, with phone number plus SMS code and third-party accounts
 * (WeChat, Facebook, Google, LINE); subclasses supply the layout through initView. onCreate reads
 * the launch extras, clears any previous third-party sessions and registers a local exit broadcast
 * before calling initView. Each third-party flow ends by building an AuthToken2, saving it and
 * reporting it through ThirdAuthorManager under loginSource. Phone and account logins report back
 * through the listener fields, which show and hide progress and end the screen through
 * finishWithResult. The activity result, RESULT_OK plus the echoed extraData, is set only by
 * finishWithResult.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginBehavior;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tapjoy.sdk.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.LOG;

import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;
import thirdauthor.WeixinApiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;

import kf.AppPrefs;
import kf.SensorsStats;

import account.SmsCodeSender;
import account.AuthListener;
import account.PhoneBindCallback;
import account.ThirdPartyLoginHelper;
import account.LoginType2;
import account.StatusCallback;
import account.LoginRequester;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.ThirdPartyLoginManager;

import nd.DialogManager;

import app.stat.EventReporter;

import app.account.LoginRecorder;
import app.account.DigitCounter;

import app.util2.StringUtil;

public abstract class LoginBaseActivity extends FragmentActivityBase {

    public static final String TAG = "LoginActivity";

    public static final int REQUEST_CODE_LOGIN = 1001;
    /**
     * Lets onActivityResult tell the Google sign-in result apart from other results, including
     * Facebook's, which is forwarded through callbackManager.
     */
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1002;
    public static final int REQUEST_CODE_OTHER = 1003;

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_LOGIN_PHONE_NUM = "LoginPhoneNum";
    public static final String ACTION_EXIT_LOGIN = "com.torbedor.iReader.account.LoginActivity.exit";
    public static final String EXTRA_LAUNCHER_BY = "LauncherBy"; // 启动类型
    public static final String EXTRA_LAUNCHER_FOR = "LauncherFor";
    public LauncherByType launcherType;
    public String loginSource;
    /**
     * Created in onCreate before initView runs; the phone listener reads it in onStart and
     * sendVerifyCode sets it to 120.
     */
    public DigitCounter loginModel;
    // 登录 上报
    public LoginRecorder loginTracker = new LoginRecorder();
    /**
     * Created anew by each loginWithFacebook call and kept here so onActivityResult can pass the
     * Facebook result on to it; cleared in onDestroy.
     */
    public CallbackManager callbackManager;
    /**
     * Built by logoutThirdParty only when Google Play services are available; otherwise
     * loginWithGoogle builds it on first use.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Taken from the EXTRA_DATA launch extra and put back unchanged into the success result by
     * finishWithResult.
     */
    public String extraData;

    public LoginRequester phoneLoginHelper;
    public SmsCodeSender verifyCodeSender;

    public StatusCallback verifyCodeListener;  // 验证码
    public ThirdPartyLoginManager thirdPartyLogin; //第三方登录
    // 登录接口
    public PhoneBindCallback phoneLoginListener = new PhoneBindCallback() {
        @Override
        public void onStart() {
            // The progress text depends on the counter's state: the loading text when its value is
            // 1, the generic progressing text otherwise.
            if (loginModel.getValue() == 1) {
                showProgressDialog(getString(R.string.loading), false);
            } else {
                showProgressDialog(getString(com.torbedor.read.R.string.progressing));
            }
        }

        @Override
        public void onResult(boolean success, int status, String msg, boolean needKickOff2,
                           boolean needRefCredential) {
            // Posted to the application handler because the UI work below may not run on the
            // thread that delivers this callback.
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                if (success) {
                    finishWithResult(true);
                    //登录成功的上报
                    LoginRecorder.saveLoginType("Phone");
                } else {
                    // The error text comes from the current counter and the status code; an empty
                    // result falls back to a generic login error string.
                    String strInfo = app.login.LoginManager.getErrorMessage(loginModel, status);
                    if (TextUtils.isEmpty(strInfo)) {
                        APP.showToast(com.torbedor.read.R.string.login_errno_30002);
                    } else {
                        APP.showToast(strInfo);
                    }
                }
            });
        }
    };

    // 异账号切换提示
    public IAccountChangeCallback accountChangeListener = new IAccountChangeCallback() {

        // Monitor shared by the thread blocked in onBeforeAccountChange and the dialog callbacks
        // that wake it with notifyAll.
        final Object lock = new Object();
        // The answer from the most recent dialog; the second dialog overwrites the first one's
        // answer.
        boolean confirmed;

        @Override
        public boolean onBeforeAccountChange(String before, String after) {
            // No earlier account, or the same account again, needs no confirmation, so the switch
            // goes ahead at once.
            if (TextUtils.isEmpty(before)) {
                return true;
            }

            if (before.equals(after)) {
                return true;
            }

            String msg1 = String.format(getString(com.torbedor.read.R.string.login_msg_switch_account), after);
            String msg2 = getString(com.torbedor.read.R.string.login_msg_switch_account_tip);

            // Two-step confirmation: a yes from the first dialog opens a second dialog naming the
            // previous account, and only that second answer is returned. A no from the first
            // dialog wakes the waiting thread at once with false. A null answer counts as no.
            setDialogEventListener((command, data, extra, msgId) -> {
                confirmed = data == null ? false : (Boolean) data;
                if (confirmed) {
                    DialogManager dialogManager = new DialogManager();
                    dialogManager.setEventListener((command2, data2, extra2, msgId2) -> {
                        confirmed = data2 == null ? false : (Boolean) data2;
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    });
                    String tip = String.format(APP.getString(com.torbedor.read.R.string.login_msg_switch_account_tip2), before);
                    dialogManager.show(LoginBaseActivity.this, tip, "", com.torbedor.read.R.array.alert_btn_d);
                } else {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, null);
            // The dialog request goes through mHandler; the values set on the message are read by
            // the handler, not by this class.
            Message message = new Message();

            String[] strings = { getString(com.torbedor.read.R.string.switch_account), msg2 };
            message.what = 3103;
            message.arg1 = com.torbedor.read.R.array.alert_btn_d;
            message.arg2 = 0;
            message.obj = strings;
            mHandler.sendMessage(message);

            // Blocks the calling thread until one of the dialog callbacks calls notifyAll, then
            // returns the stored answer.
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return confirmed;
        }

        @Override
        public boolean onAfterAccountChange(String after, String before) {
            // Always returns false, whatever the account values.
            return false;
        }
    };

    public AuthListener bindListener = new AuthListener() {

        @Override
        public void onBundStart() {
            // Bind callbacks are posted to the application handler before they touch the progress
            // dialog or show toasts.
            IreaderApplication.getInstance().getHandler().post(() -> showProgressDialog(getString(com.torbedor.read.R.string.progressing)));
        }

        @Override
        public void onBundCancel() {
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                APP.showToast(com.torbedor.read.R.string.authorize_failure);
            });
        }

        @Override
        public void onBundComplete(boolean extra, int msg, Map<String, String> platform) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                // The first argument decides the outcome: true reports the bind and closes with
                // RESULT_OK, false shows the authorization failure toast.
                if (extra) {
                    EventReporter.reportBindSuccess();
                    finishWithResult(true);
                } else {
                    APP.showToast(com.torbedor.read.R.string.authorize_failure);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Reads the launch extras; a missing bundle leaves extraData and launcherType
                // null.
                extraData = bundle.getString(EXTRA_DATA);
                try {
                    // A failed cast or read is caught and only logged, so launcherType stays null
                    // and getLauncherName reports "Unknow".
                    launcherType = (LauncherByType) bundle.getSerializable(EXTRA_LAUNCHER_BY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        loginModel = new DigitCounter();
        // Runs before initView so old Facebook, Google and LINE sessions are cleared and the
        // Google client exists before the subclass wires up its buttons.
        logoutThirdParty();
        registerExitReceiver();
        initView();
    }

    public abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the exit receiver and drops the SDK references this screen holds.
        unregisterExitReceiver();
        googleSignInClient = null;
        verifyCodeListener = null;
        callbackManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the Facebook SDK is set up before any Facebook login can start.
        checkSdkInit();
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears any progress dialog left by loginWithWeixin or loginWithGoogle, whichever flow
        // sent the result.
        APP.hideProgressDialog();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Only the Google request code is handled here. A failed or empty result does nothing
        // further. On success the email is stored and the account id and ID token are passed on as
        // a "google_plus" login with an empty secret and nickname.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                SensorsStats.INSTANCE.registerSuperProperties2(new Object[]{"bind_type", "google"});
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    AppPrefs.INSTANCE.putString("USER_GOOGLE_EMAIL", acct.getEmail());
                    String idToken = acct.getIdToken();
                    String userid = acct.getId();
                    loginWithThirdParty(userid, idToken, "", "", "google_plus");
                }

            }
        }
    }

    /**
     * Sole place the activity result is set: true returns RESULT_OK with extraData under
     * EXTRA_DATA, false returns RESULT_CANCELED, and both close the screen.
     */
    public void finishWithResult(boolean result) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, extraData);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void showParamError() {
        ThirdAuthorManager.notifyError(loginSource, "Params is Error!");
    }

    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other parts of the app can close this screen by broadcasting ACTION_EXIT_LOGIN
            // locally; a missing "loginStatus" extra counts as false and ends with
            // RESULT_CANCELED.
            if (ACTION_EXIT_LOGIN.equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("loginStatus", false);
                finishWithResult(result);
            }
        }
    };

    public void registerExitReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_LOGIN));
    }

    public void unregisterExitReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        // Set to null after unregistering, so unregisterExitReceiver can run only once per
        // instance; a second call would pass null to the manager.
        exitReceiver = null;
    }

    public void startAccountLogin(String password) {
        // Each call makes a new manager wired to bindListener for the result and to
        // accountChangeListener for switch confirmation, then starts the login with the
        // application context and the given password.
        thirdPartyLogin = new ThirdPartyLoginManager();
        thirdPartyLogin.setCallback(bindListener);
        thirdPartyLogin.setAccountChangeCallback(accountChangeListener);
        ThirdPartyLoginHelper manager = new ThirdPartyLoginHelper(thirdPartyLogin);
        manager.startLogin(getApplicationContext(), password);
    }

    public void finishAuth() {
        ThirdAuthorManager.notifyCancel(loginSource);
    }

    public void showError(String msg) {
        ThirdAuthorManager.notifyError(loginSource, msg);
    }

    public void loginWithWeixin() {
        // The app id is looked up under the "weixin" key and used to create the WeChat API handle.
        String appId = ThirdAuthorManager.getAppId(getApplicationContext(), "weixin");
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), appId);
        APP.showProgressDialog(getString(com.torbedor.read.R.string.dealing_tip));
        // The request is sent only when WeChat is installed and supports the needed API; otherwise
        // an error with an empty message is reported and a toast is shown. The progress dialog is
        // hidden on both paths as soon as the request has been handled.
        if (WeixinApiHelper.isWeixinInstalled(this, wxApi) && WeixinApiHelper.isSupportApi570(this, wxApi)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "example_app";
            LOG.I("weixin", "flag=" + wxApi.sendReq(req));
            SensorsStats.INSTANCE.registerSuperProperties2(new Object[]{"bind_type", "wechat"});
            APP.hideProgressDialog();
        } else {
            showError("");
            APP.hideProgressDialog();
            APP.showToast(com.torbedor.read.R.string.weixin_not_install_or_support);
        }
    }

    public void loginWithFacebook() {
        // A network type of -1 stops the flow before any SDK call, with a toast and a parameter
        // error reported.
        if (Device.getNetType(getApplicationContext()) == -1) {
            APP.showToast(com.torbedor.read.R.string.tip_net_error);
            showParamError();
            return;
        }

        LoginManager manager = LoginManager.getInstance();
        try {
            // Any earlier Facebook session is logged out first; an exception from logOut is
            // ignored so login still goes ahead.
            manager.logOut();
        } catch (Exception e) {
        }

        manager.setDefaultAudience(DefaultAudience.FRIENDS);
        manager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> listen = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // A null result ends here without reporting success or error.
                if (result == null) {
                    return;
                }
                SensorsStats.INSTANCE.registerSuperProperties2(new Object[]{"bind_type", "facebook"});
                AccessToken accessToken = result.getAccessToken();
                AuthToken2 authToken = new AuthToken2("facebook");
                authToken.uid = accessToken.getUserId();
                authToken.accessToken = accessToken.getToken();
                // Stores the expiry as epoch milliseconds taken from the token's Date.
                authToken.expiresIn = accessToken.getExpires().getTime();
                ThirdAuthorManager.saveToken(getApplicationContext(), loginSource, authToken);
                submitAuthToken(authToken);
            }

            @Override
            public void onCancel() {
                showError("user cancel");
            }

            @Override
            public void onError(FacebookException error) {
                showError(error.getMessage());
            }
        };

        manager.registerCallback(callbackManager, listen);

        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        permissions.add("public_profile");

        // Starts the Facebook login with read permissions for email and public profile; the
        // outcome comes back through onActivityResult, callbackManager and the callback above.
        manager.logInWithReadPermissions(this, permissions);
    }

    public void checkSdkInit() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    private void loginWithThirdParty(final String uuid, final String token, final String token2, final String nickname, final String platform) {
        // Needs both a user id and a token; if either is empty, no token is saved and the failure
        // toast is shown.
        if (StringUtil.isNotEmpty(uuid) && StringUtil.isNotEmpty(token)) {
            // Saving and submitting run through APP.execute; an exception there hides the progress
            // dialog and shows the failure toast.
            APP.execute(() -> {
                try {
                    AuthToken2 authToken = new AuthToken2(platform);
                    authToken.uid = uuid;
                    authToken.accessToken = token;
                    authToken.tokenSecret = token2;
                    authToken.nickname = nickname;

                    ThirdAuthorManager.saveToken(getApplicationContext(), loginSource, authToken);
                    submitAuthToken(authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    APP.hideProgressDialog();
                    APP.showToast(com.torbedor.read.R.string.authorize_failure);
                }
            });
        } else {
            APP.hideProgressDialog();
            APP.showToast(com.torbedor.read.R.string.authorize_failure);
        }
    }

    public void loginWithGoogle() {
        APP.showProgressDialog(getString(com.torbedor.read.R.string.dealing_tip));
        // Builds the client if logoutThirdParty did not, for example when Play services were not
        // reported as available at creation.
        if (googleSignInClient == null) {
            createGoogleSignInClient();
        }
        try {
            // Signs out first and starts the sign-in intent only after a successful sign-out while
            // the client still exists, since onDestroy nulls it. A failed sign-out only hides the
            // progress dialog.
            googleSignInClient.signOut().addOnCompleteListener(task -> {
                if (task.isSuccessful() && googleSignInClient != null) {
                    startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
                } else {
                    APP.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
        }

    }

    public void createGoogleSignInClient() {
        // Asks for an ID token for the server client id in resources plus the email, both read in
        // onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(APP.getString(com.torbedor.read.R.string.google_sign_in_id)).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    public void logoutThirdParty() {
        checkSdkInit();
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            createGoogleSignInClient();
        }
        // Logs out of LINE only when the SDK context gives an auth manager.
        LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        if (authManager != null) {
            authManager.logout();
        }
    }

    public void loginWithLine() {
        LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        authManager.logout();
        LineLoginFuture future = authManager.login(this);
        //此处采用future的方式获取LineAPI的请求结果
        future.addFutureListener(future1 -> {
            APP.hideProgressDialog();
            switch (future1.getProgress()) {
                case SUCCESS:
                    if (future1.getAccessToken() == null) {
                        IreaderApplication.getInstance().getHandler().post(() -> APP.showToast(com.torbedor.read.R.string.authorize_failure));
                    } else {
                        AuthToken2 authToken = new AuthToken2("line");
                        authToken.uid = future1.getAccessToken().mid;
                        authToken.accessToken = future1.getAccessToken().accessToken;
                        authToken.expiresIn = future1.getAccessToken().expire;
                        ThirdAuthorManager.saveToken(getApplicationContext(), loginSource, authToken);
                        submitAuthToken(authToken);
                    }
                    break;
                case CANCELED:
                    showError("user cancel");
                    break;
                default:
                    showError("login error");
                    IreaderApplication.getInstance().getHandler().post(() -> APP.showToast(com.torbedor.read.R.string.authorize_failure));
                    break;
            }
        });
        // The progress dialog is shown after the listener is added; the listener hides it once
        // LINE reports back.
        showProgressDialog(getString(R.string.loading));
    }

    public DigitCounter getLoginModel() {
        return loginModel;
    }

    // 调用手机号登入接口
    public void phoneLogin(LoginType2 authType, String phone, String msgCode, String type) {
        // A new requester is made for each call, reporting to phoneLoginListener and asking
        // accountChangeListener before switching accounts.
        phoneLoginHelper = new LoginRequester();
        phoneLoginHelper.setCallback(phoneLoginListener);
        phoneLoginHelper.setAccountChangeListener(accountChangeListener);
        // The country code is sent as an extra parameter only when type is non-empty; otherwise no
        // extra parameters are set.
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("country_code", type);
            phoneLoginHelper.setExtraParams(extraParams);
        }
        phoneLoginHelper.login(authType, phone, msgCode);
    }


    public void sendVerifyCode(String countryCode, String phone, int mode) {
        // 发送验证码
        loginModel.setValue(120);
        verifyCodeSender = new SmsCodeSender();
        verifyCodeSender.setCountryCode(countryCode);
        // The status callback is whatever verifyCodeListener holds at call time; it stays null
        // unless a subclass sets it.
        verifyCodeSender.setStatusCallback(verifyCodeListener);
        verifyCodeSender.sendCode(phone, mode, false);
    }

    public void submitAuthToken(AuthToken2 authToken) {
        // Every third-party flow ends here: the token is reported as a success to
        // ThirdAuthorManager under loginSource.
        ThirdAuthorManager.notifySuccess(loginSource, authToken);
    }

    public String getLauncherName(LauncherByType type) {
        // Maps the launcher type to a fixed label; null and any type not listed below both give
        // "Unknow".
        if (type == null || type == LauncherByType.Unknow) {
            return "Unknow";
        } else if (type == LauncherByType.Person) {
            return "Person";
        } else if (type == LauncherByType.ExitApp) {
            return "ExitApp";
        } else if (type == LauncherByType.Cloud) {
            return "Cloud";
        } else if (type == LauncherByType.QRCode) {
            return "QRCode";
        } else if (type == LauncherByType.JSAuthor) {
            return "JSAuthor";
        } else if (type == LauncherByType.JSSwitchUser) {
            return "JSSwitchUser";
        } else if (type == LauncherByType.OpenAuthor) {
            return "OpenAuthor";
        } else if (type == LauncherByType.AppLock) {
            return "AppLock";
        } else if (type == LauncherByType.OnlineShop) {
            return "OnlineShop";
        } else if (type == LauncherByType.Welcome) {
            return "Welcome";
        } else if (type == LauncherByType.JSChangePwd) {
            return "JSChangePwd";
        } else if (type == LauncherByType.JSBindPhone) {
            return "JSBindPhone";
        } else if (type == LauncherByType.SEARCH) {
            return "SEARCH";
        } else if (type == LauncherByType.AUTOBUY) {
            return "AUTOBUY";
        } else {
            return "Unknow";
        }
    }

}
