/*
 * Lets a signed-in user see which phone, mail and third-party accounts are linked to their
 * account, and start linking the ones that are not. On create it lays out one row per platform
 * with its bind button disabled. It then fetches the bind list from the server and parses it into
 * phoneNumber, emailAddress and bindInfos, and refreshes the rows so only unlinked rows get an
 * enabled button. Clicking an enabled facebook, google_plus or weixin row records currentPlatform,
 * starts a ThirdPartyBind task wired to bindCallback, then runs that platform's login, whose
 * token, error or cancel goes to ThirdAuthorManager under currentPlatform. Line and mail linking
 * run in separate activities, and their results, like a successful bind, end in a fresh fetch of
 * the bind list.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.DefaultAudience;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.Task;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_ComponentCheckBox;
import com.torbedor.iReader.account.Login.ui.LoginMailActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityCancelAccount;
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel;

import thirdauthor.WeixinApiHelper;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.HashMap;

import jd.LanguageUtil;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

import account.PhoneBindDialog;
import account.BindCallback;
import account.PhoneBindCallback;
import account.ThirdPartyBind;
import account.BindBase;
import account.BindTaskRunner;

import app.account.DigitCounter;
import app.util2.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccountSetting extends FragmentActivityBase implements View.OnClickListener {
    public static final String TAG = "ActivityAccountSetting";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the mail, Google and Line results apart.
     */
    public static final int REQUEST_CODE_MAIL = 1001;
    public static final int REQUEST_CODE_GOOGLE = 1002;
    public static final int REQUEST_CODE_LINE = 1003;
    public static final int REQUEST_CODE_EXTRA = 1004;
    public ZYTitleBar titleBar;
    /**
     * Rows of the screen; on each row the right-hand text is the bind button, and its enabled
     * state is what handleClick reads as "this platform is not linked yet".
     */
    public Line_ComponentCheckBox phoneBindBox, huaweiBindBox, fbBindBox, gpBindBox, wxBindBox, lineBindBox, mailBindBox, cancelAccountBox;
    /**
     * Platform key of the bind in progress, set by startPlatformBind; every ThirdAuthorManager
     * notification and every success analytics branch reads it, so it must be set before any login
     * callback can fire.
     */
    public String currentPlatform;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager fbCallbackManager;
    /**
     * Passed with a failure result code to app.login.LoginManager.getErrorMessage to build the
     * text of a bind-failure toast.
     */
    public DigitCounter errorResolver;
    /**
     * Created on the first enabled phone-row click and reused for later clicks; dismissed and
     * cleared in onDestroy.
     */
    public PhoneBindDialog phoneBindManager;
    /**
     * Filled by parseBindList; optString yields an empty string for a missing key, which
     * refreshBindStatus treats as not linked.
     */
    public String phoneNumber;
    public String emailAddress;
    /**
     * Bound platforms keyed by the server's platform string, rebuilt from scratch on each parse; a
     * missing key means the row shows as unlinked.
     */
    public HashMap<String, BindInfo> bindInfos = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account);
        // Views must exist before initData, because the fetch's refresh step writes into these
        // rows.
        initViews();
        initData();
    }

    private void initData() {
        fetchBindList();
        // Clears leftover SDK sessions and builds the Google client so later login attempts start
        // from a known state.
        logoutSdks();
    }

    private void initViews() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        SettingGroupLinearLayout linearLayout = findViewById(R.id.group_title_other_platform);
        phoneBindBox = findViewById(R.id.setting_account_phone_bind);
        huaweiBindBox = findViewById(R.id.setting_account_huawei_bind);
        fbBindBox = findViewById(R.id.setting_account_fb_bind);
        gpBindBox = findViewById(R.id.setting_account_gp_bind);
        wxBindBox = findViewById(R.id.setting_account_wx_bind);
        lineBindBox = findViewById(R.id.setting_account_line_bind);
        String currentLanguage = LanguageUtil.getCurrentLanguage();
        // English locales such as "en-US" hide the Line row.
        if (currentLanguage.startsWith("en-")) {
            lineBindBox.setVisibility(View.GONE);
        }
        mailBindBox = findViewById(R.id.setting_account_mail_bind);
        // Non-domestic builds hide the weixin, mail and Line rows, so in those builds Line is
        // hidden whatever the language.
        if (!APP.isDomesticVersion()) {
            wxBindBox.setVisibility(View.GONE);
            mailBindBox.setVisibility(View.GONE);
            lineBindBox.setVisibility(View.GONE);
        }
        // 25 dp converted to pixels for the current screen, used as the gap to the right of each
        // row's icon.
        int indentSpacingResId = Util.dipToPixel(APP.getAppContext(), 25);
        titleBar.setTitleRes(R.string.setting_account_setting);
        linearLayout.setGroupTitle(R.string.setting_account_other_platform_title);
        // 50 dp and 25 dp in pixels, passed to setRightTextWidth to size every bind button alike.
        int spacingLeft = Util.dipToPixel(APP.getAppContext(), 50);
        int spacingTop = Util.dipToPixel(APP.getAppContext(), 25);
        phoneBindBox.setRightTextWidth(spacingLeft, spacingTop);
        phoneBindBox.setTitle(R.string.setting_account_phone);
        phoneBindBox.setRightText(R.string.setting_account_status_bind);
        phoneBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        // Every bind button starts disabled; only refreshBindStatus enables it once the server
        // reply shows the row as unlinked, so clicks before the first fetch completes do nothing.
        phoneBindBox.setRightTextEnable(false);
        phoneBindBox.setIcon(R.drawable.bind_type_phone);
        phoneBindBox.setIconPaddingRight(indentSpacingResId);
        // The huawei row is always hidden, yet it still gets a click listener here and a status
        // update in refreshBindStatus.
        huaweiBindBox.setVisibility(View.GONE);
        fbBindBox.setRightTextWidth(spacingLeft, spacingTop);
        fbBindBox.setTitle(R.string.setting_account_fb);
        fbBindBox.setRightText(R.string.setting_account_status_bind);
        fbBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        fbBindBox.setRightTextEnable(false);
        fbBindBox.setIcon(R.drawable.bind_type_fb);
        fbBindBox.setIconPaddingRight(indentSpacingResId);
        gpBindBox.setRightTextWidth(spacingLeft, spacingTop);
        gpBindBox.setTitle(R.string.setting_account_gp);
        gpBindBox.setRightText(R.string.setting_account_status_bind);
        gpBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        gpBindBox.setRightTextEnable(false);
        gpBindBox.setIcon(R.drawable.bind_type_gp);
        gpBindBox.setIconPaddingRight(indentSpacingResId);
        wxBindBox.setRightTextWidth(spacingLeft, spacingTop);
        wxBindBox.setTitle(R.string.setting_account_wx);
        wxBindBox.setRightText(R.string.setting_account_status_bind);
        wxBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        wxBindBox.setRightTextEnable(false);
        wxBindBox.setIcon(R.drawable.bind_type_wx);
        wxBindBox.setIconPaddingRight(indentSpacingResId);
        lineBindBox.setRightTextWidth(spacingLeft, spacingTop);
        lineBindBox.setTitle(R.string.setting_account_line);
        lineBindBox.setRightText(R.string.setting_account_status_bind);
        lineBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        lineBindBox.setRightTextEnable(false);
        lineBindBox.setIcon(R.drawable.bind_type_line);
        lineBindBox.setIconPaddingRight(indentSpacingResId);
        mailBindBox.setRightTextWidth(spacingLeft, spacingTop);
        mailBindBox.setTitle(R.string.setting_account_mail);
        mailBindBox.setRightText(R.string.setting_account_status_bind);
        mailBindBox.setRightTextBackground(R.drawable.bind_account_btn);
        mailBindBox.setRightTextEnable(false);
        mailBindBox.setIcon(R.drawable.bind_type_mail);
        mailBindBox.setIconPaddingRight(indentSpacingResId);
        phoneBindBox.setOnClickListener(this);
        huaweiBindBox.setOnClickListener(this);
        fbBindBox.setOnClickListener(this);
        gpBindBox.setOnClickListener(this);
        wxBindBox.setOnClickListener(this);
        lineBindBox.setOnClickListener(this);
        mailBindBox.setOnClickListener(this);
        cancelAccountBox = findViewById(R.id.cancel_account_id);
        cancelAccountBox.setText(APP.getString(R.string.cancel_account));
        cancelAccountBox.setOnClickListener(this);
        // Created once per activity and handed to failure-message lookups through
        // getErrorResolver.
        errorResolver = new DigitCounter();
    }

    private void logoutSdks() {
        // make sure the facebook's accessToken logout
        if (!AccessToken.isCurrentAccessTokenActive()) {
            LoginManager.getInstance().logOut();
        }
        initGoogleClient();

        // make sure the LineSdk's cache logout
        LineAuthManager lineAuthManager = LineSdkContextManager.getSdkContext().getAuthManager();
        // getAuthManager may return null, in which case there is no cached Line session to drop.
        if (lineAuthManager != null) {
            lineAuthManager.logout();
        }
    }

    private void startWeixinLogin() {
        // The weixin app id comes from ThirdAuthorManager and is needed to create the API handle.
        String app_id = ThirdAuthorManager.getAppId(getApplicationContext(), "weixin");
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), app_id);
        // Both checks must pass, or the method falls through to the error path below.
        if (WeixinApiHelper.isWeixinInstalled(this, api) && WeixinApiHelper.isSupportApi570(this, api)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";// 应用权限
            req.state = "ZY_iReader";// 用于保持请求和回调的状态，授权请求后原样带回给第三方。
            // A true return means the request was handed off, so the method returns without
            // reporting an error.
            boolean ret = api.sendReq(req);
            APP.hideProgressDialog();
            if (ret) {
                return;
            }
        }
        // Reached when weixin is missing, too old, or sendReq returned false; the empty message is
        // reported under currentPlatform, which startPlatformBind set just before this call.
        reportBindError("");
        APP.hideProgressDialog();
        APP.showToast(R.string.weixin_not_install_or_support);
    }

    private void loginFacebook() {
        int networkType = Device.getNetworkType(getApplicationContext());
        // A network type of -1 is treated as offline; the method returns before any login starts
        // and before anything is reported to ThirdAuthorManager.
        if (networkType == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        // Logging out first means each attempt starts from a signed-out Facebook state.
        loginManager.logOut();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);

        // Tries the installed Facebook app first and falls back to the SDK's own login screen.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        //callback registration
        fbCallbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A null result is dropped without notifying ThirdAuthorManager of success, error
                // or cancel.
                if (loginResult == null) {
                    return;
                }
                AccessToken fbAccessToken = loginResult.getAccessToken();
                AuthToken2 authToken = new AuthToken2("facebook");
                authToken.uid = fbAccessToken.getUserId();
                authToken.accessToken = fbAccessToken.getToken();
                // expiresIn receives the token's expiry as epoch milliseconds from Date.getTime.
                authToken.expiresIn = fbAccessToken.getExpires().getTime();
                saveAuthToken(authToken);
            }

            @Override
            public void onCancel() {
                // Cancel and error are both forwarded to ThirdAuthorManager under currentPlatform,
                // like the success path.
                cancelBind();
            }

            @Override
            public void onError(FacebookException error) {
                reportBindError(error.getMessage());
            }
        });
        // Starts the login with a null permission list; the result comes back through
        // onActivityResult into fbCallbackManager.
        loginManager.logInWithReadPermissions(this, null);
    }

    private void initGoogleClient() {
        // requestIdToken with the server client id from resources is what makes account.getIdToken
        // return a token in onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(APP.getString(R.string.google_sign_in_id)).build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startGoogleLogin() {
        // The dialog is hidden either when signOut fails below or in onActivityResult after the
        // sign-in screen returns.
        APP.showProgressDialog(getString(R.string.dealing_tip));
        if (googleSignInClient == null) {
            initGoogleClient();
        }
        try {
            // Signing out first clears any signed-in Google account, so the sign-in intent is
            // launched only after that finishes successfully.
            Task<Void> voidTask = googleSignInClient.signOut().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE);
                } else {
                    APP.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE);
        }
    }

    private void startPlatformBind(String platform) {
        // Stored before the task starts so every later notification for this attempt is routed to
        // this platform.
        currentPlatform = platform;
        BindBase task = new ThirdPartyBind();
        task.setCallback(bindCallback);
        // Runs the ThirdPartyBind task with the application context and platform key; its outcome
        // arrives through bindCallback.
        new BindTaskRunner(task).execute(getApplicationContext(), platform);
    }

    private void fetchBindList() {
        // The callback's state decides the outcome: 0 only hides the dialog, and 5 also carries
        // the response body in obj.
        RequestUtil.onGetData(true, false, "https://api.books.example/user/bind/list", (onOk, exState, obj) -> {
            switch (exState) {
                case 0:
                    APP.hideProgressDialog();
                    break;
                case 5:
                    // state 5 delivers the response body
                    APP.hideProgressDialog();
                    // A null body leaves the previous fields and rows unchanged.
                    if (obj == null)
                        return;
                    parseBindList((String) obj);
                    // Refresh is posted to the application handler so the row updates run on that
                    // handler's thread after parsing has finished.
                    IreaderApplication.getInstance().getHandler().post(this::refreshBindStatus);
                    break;
            }
        });
        // The dialog is shown after the request is issued and is hidden again by state 0 or 5.
        APP.showProgressDialog(getString(R.string.dealing_tip));
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the right, the reverse of the push-left animation used when opening the
        // mail screen.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 更新邮箱／手机／第三的绑定状态
     */
    private void refreshBindStatus() {
        // Phone and mail rows: a non-empty value shows the number or address with the button
        // disabled; an empty one shows the row title with the button enabled.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneBindBox.setRightTextEnable(false);
            phoneBindBox.setText(phoneNumber);
        } else {
            phoneBindBox.setRightTextEnable(true);
            phoneBindBox.setText(APP.getString(R.string.setting_account_phone));
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            mailBindBox.setRightTextEnable(false);
            mailBindBox.setText(emailAddress);
        } else {
            mailBindBox.setRightTextEnable(true);
            mailBindBox.setText(APP.getString(R.string.setting_account_mail));
        }
        // Each third-party row is set from bindInfos; the huawei row is updated too even though it
        // is hidden.
        updateBindItem(huaweiBindBox, bindInfos.get("huawei"),
                "huawei");
        updateBindItem(fbBindBox, bindInfos.get("facebook"),
                "facebook");
        updateBindItem(gpBindBox, bindInfos.get("google_plus"),
                "google_plus");
        updateBindItem(wxBindBox, bindInfos.get("weixin"),
                "weixin");
        updateBindItem(lineBindBox, bindInfos.get("line"),
                "line");
    }

    private void updateBindItem(Line_ComponentCheckBox box, BindInfo bindInfo, String platform) {
        // Worked example: a bind_list entry {"platform":"facebook","nick":"Ann"} makes the
        // Facebook row show "Ann" with its button disabled, while a platform with no entry shows
        // getPlatformName's label with its button enabled.
        if (bindInfo != null) {
            box.setRightTextEnable(false);
            box.setText(bindInfo.nickname);
        } else {
            box.setRightTextEnable(true);
            box.setText(getPlatformName(platform));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is hidden for every returning activity, whatever its request code.
        APP.hideProgressDialog();
        // Forwarded for every request code; the manager stays null until the first Facebook login
        // in this activity.
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_GOOGLE) {
            // On a successful Google result, the account id becomes the uid and the id token the
            // access token, with empty refresh and secret tokens.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    bindWithToken(account.getId(), account.getIdToken(), "", "", "google_plus");
                }
            }
        } else if (requestCode == REQUEST_CODE_MAIL && resultCode == Activity.RESULT_OK) {
            // The mail bind is refetched only on RESULT_OK, and after a 300 ms delay on the
            // handler.
            getHandler().postDelayed(this::fetchBindList, 300);
        } else if (requestCode == REQUEST_CODE_LINE && data != null && data.getBooleanExtra("isLoginSuccess", false)) {
            fetchBindList();
        }
    }

    @Override
    public void onClick(View v) {
        // While the account is under review, a click on any row except cancel-account shows the
        // reopen dialog, whose callback continues with handleClick; the cancel row goes straight
        // through because handleClick shows its own review dialog for it.
        if (CancelAccountViewModel.INSTANCE.isReviewing() && v != cancelAccountBox) {
            //show dialog
            CancelAccountViewModel.INSTANCE.showReopenDialog(this,
                    APP.getString(R.string.reopen_account),
                    APP.getString(R.string.the_account_is_under_review_tip_by_login),
                    APP.getString(R.string.reopen_account_btn_login),
                    null,
                    () -> {
                        handleClick(v);
                    });
        } else {
            handleClick(v);
        }
    }

    private void handleClick(View v) {
        // Every branch acts only when the row's button is enabled, which refreshBindStatus sets
        // for unlinked rows alone.
        if (v == phoneBindBox) {
            if (phoneBindBox.isRightTextEnabled()) {
                if (phoneBindManager == null) {
                    phoneBindManager = PhoneBindDialog.create(1);
                }
                phoneBindManager.show(this, new PhoneBindCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog(getString(R.string.progressing));
                    }

                    @Override
                    public void onResult(boolean result, int resultCode, String errMsg, boolean isRegister, boolean hasSynced) {
                        APP.hideProgressDialog();
                        // On success the dialog closes and the bind list is reloaded, so the phone
                        // row switches to the bound number.
                        if (result) {
                            phoneBindManager.dismiss();
                            APP.showToast(R.string.bind_status_success);
                            reloadBindList(ActivityAccountSetting.this);
                            BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_Phone", null);
                        } else {
                            // The failure text comes from the result code; when it is empty, only
                            // the generic failure text is shown.
                            String errorMsg = app.login.LoginManager.getErrorMessage(getErrorResolver(ActivityAccountSetting.this), resultCode);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                APP.showToast(APP.getString(R.string.bind_status_fail) + errorMsg);
                            } else {
                                APP.showToast(APP.getString(R.string.bind_status_fail));
                            }
                        }
                    }
                });
                BEvent.gaEvent("ActivityAccountSetting", "add_login", "add_login_Phone", null);
            }
        } else if (v == fbBindBox) {
            if (fbBindBox.isRightTextEnabled()) {
                // startPlatformBind runs before the login so currentPlatform is set before any SDK
                // callback reports to ThirdAuthorManager.
                startPlatformBind("facebook");
                loginFacebook();
                BEvent.gaEvent("ActivityAccountSetting", "add_login", "add_login_FB", null);
            }
        } else if (v == gpBindBox) {
            if (gpBindBox.isRightTextEnabled()) {
                startPlatformBind("google_plus");
                startGoogleLogin();
                BEvent.gaEvent("ActivityAccountSetting", "add_login", "add_login_G+", null);
            }
        } else if (v == wxBindBox) {
            if (wxBindBox.isRightTextEnabled()) {
                startPlatformBind("weixin");
                startWeixinLogin();
                BEvent.gaEvent("ActivityAccountSetting", "add_login", "add_login_Wechat", null);
            }
        } else if (v == lineBindBox) {
            if (lineBindBox.isRightTextEnabled()) {
                // Line linking runs in a bridge activity opened with no transition; its success
                // flag is read in onActivityResult.
                Intent intent = new Intent(this, ActivityLineLoginBridge.class);
                startActivityForResult(intent, REQUEST_CODE_LINE);
                Util.overridePendingTransition(this, 0, 0);
            }
        } else if (v == mailBindBox) {
            if (mailBindBox.isRightTextEnabled()) {
                Intent intent = new Intent(ActivityAccountSetting.this, LoginMailActivity.class);
                // A launchType of 2 opens the mail screen in bind mode rather than login.
                intent.putExtra("launchType", 2); // bind mail
                startActivityForResult(intent, REQUEST_CODE_MAIL);
                Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v == cancelAccountBox) {
            // When no review is pending this starts the cancellation flow; otherwise it shows the
            // review dialog with no continuation callback.
            if (!CancelAccountViewModel.INSTANCE.isReviewing()) {
                ActivityCancelAccount.Companion.start(this);
            } else {
                CancelAccountViewModel.INSTANCE.showReopenDialog(this,
                        APP.getString(R.string.reopen_account),
                        APP.getString(R.string.the_account_is_under_review),
                        APP.getString(R.string.reopen_account_btn),
                        null,
                        null);
            }
        }
    }

    private void bindWithToken(String userId, String accessToken, String refreshToken, String
            secretToken, String platform) {
        // Both the user id and the token must be non-empty, or the attempt fails at once with an
        // authorization-failure toast.
        if (StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(accessToken)) {
            // Token saving runs off the main thread; any exception there hides the dialog and
            // shows the failure toast.
            APP.runInBackground(() -> {
                try {
                    AuthToken2 authToken = new AuthToken2(platform);
                    authToken.uid = userId;
                    authToken.accessToken = accessToken;
                    authToken.refreshToken = refreshToken;
                    authToken.tokenSecret = secretToken;
                    // The token is stored under currentPlatform and then reported as a success for
                    // that same platform.
                    ThirdAuthorManager.saveToken(getApplicationContext(), currentPlatform, authToken);
                    saveAuthToken(authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    APP.hideProgressDialog();
                    APP.showToast(R.string.authorize_failure);
                }
            });
        } else {
            APP.hideProgressDialog();
            APP.showToast(R.string.authorize_failure);
        }
    }

    /**
     * Success, error and cancel all go to ThirdAuthorManager under currentPlatform, so they reach
     * whichever bind startPlatformBind last started.
     */
    private void saveAuthToken(AuthToken2 token) {
        ThirdAuthorManager.notifySuccess(currentPlatform, token);
    }

    private void reportBindError(String errMsg) {
        ThirdAuthorManager.notifyError(currentPlatform, errMsg);
    }

    private void cancelBind() {
        ThirdAuthorManager.notifyCancel(currentPlatform);
    }

    private void parseBindList(String json) {
        try {
            // The map is cleared first, so a non-zero code, a missing body or a parse error all
            // leave no platform shown as linked; phoneNumber and emailAddress change only when
            // code is 0 and a body is present.
            bindInfos.clear();
            JSONObject obj = new JSONObject(json);
            int resultCode = obj.optInt("code");
            if (resultCode == 0) {
                JSONObject jobj = obj.optJSONObject("body");
                if (jobj != null) {
                    phoneNumber = jobj.optString("phone");
                    emailAddress = jobj.optString("email");
                    JSONArray array = jobj.optJSONArray("bind_list");
                    if (array != null) {
                        // If a platform appears twice in bind_list, the later entry overwrites the
                        // earlier one.
                        for (int i = 0; i < array.length(); ++i) {
                            // A non-object element throws here; the exception is caught below, and
                            // the entries parsed before it are kept.
                            JSONObject jsonObject = array.getJSONObject(i);
                            String platform = jsonObject.optString("platform");
                            String nickName = jsonObject.optString("nick");
                            BindInfo bindInfo = new BindInfo();
                            bindInfo.platform = platform;
                            bindInfo.nickname = nickName;
                            bindInfos.put(platform, bindInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only on the first show.
        BEvent.gaSendScreen(TAG);
    }

    /**
     * Maps a server platform key to its row label; any key not listed returns an empty string.
     */
    private String getPlatformName(String platform) {
        if ("facebook".equals(platform)) {
            return APP.getString(R.string.setting_account_fb);
        } else if ("google_plus".equals(platform)) {
            return APP.getString(R.string.setting_account_gp);
        } else if ("weixin".equals(platform)) {
            return APP.getString(R.string.setting_account_wx);
        } else if ("line".equals(platform)) {
            return APP.getString(R.string.setting_account_line);
        } else if ("email".equals(platform)) {
            return APP.getString(R.string.setting_account_mail);
        } else if ("instagram".equals(platform)) {
            return APP.getString(R.string.setting_account_ins);
        } else if ("huawei".equals(platform)) {
            return APP.getString(R.string.setting_account_hw);
        }
        return "";
    }

    /**
     * One linked platform from the server's bind_list: its key and the nickname shown on its row.
     */
    public static class BindInfo {
        public String platform;
        public String nickname;
    }

    /**
     * Every method posts its UI work to the application handler, so the dialog and toast calls run
     * on that handler's thread whichever thread the bind task calls from.
     */
    public BindCallback bindCallback = new BindCallback() {
        @Override
        public void onBundStart() {
            IreaderApplication.getInstance().getHandler().post(() -> {
                showProgressDialog(getString(R.string.progressing));
            });
        }

        @Override
        public void onBundComplete(boolean result, int resultCode) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                if (result) {
                    APP.showToast(R.string.bind_status_success);
                    reloadBindList(ActivityAccountSetting.this);
                    // The success event is chosen by currentPlatform; a platform with no branch
                    // here sends none.
                    if ("weixin".equals(getCurrentPlatform(ActivityAccountSetting.this))) {
                        BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_Wechat", null);
                    } else if ("facebook".equals(getCurrentPlatform(ActivityAccountSetting.this))) {
                        BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_FB", null);
                    } else if ("google_plus".equals(getCurrentPlatform(ActivityAccountSetting.this))) {
                        BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_G+", null);
                    } else if ("line".equals(getCurrentPlatform(ActivityAccountSetting.this))) {
                        BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_Line", null);
                    }
                } else {
                    // The failure toast joins the generic failure text and the message looked up
                    // for resultCode.
                    String errMsg = app.login.LoginManager.getErrorMessage(getErrorResolver(ActivityAccountSetting.this), resultCode);
                    APP.showToast(APP.getString(R.string.bind_status_fail) + ", " + errMsg);
                }
            });
        }

        @Override
        public void onBundCancel() {
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                APP.showToast(R.string.bind_action_cancel);
            });
        }
    };

    /**
     * Static accessors used by the anonymous callbacks to reach this activity's fields and the
     * bind-list reload.
     */
    public static String getCurrentPlatform(ActivityAccountSetting activityAccountSetting) {
        return activityAccountSetting.currentPlatform;
    }

    public static DigitCounter getErrorResolver(ActivityAccountSetting activityAccountSetting) {
        return activityAccountSetting.errorResolver;
    }

    public static PhoneBindDialog getPhoneBindManager(ActivityAccountSetting activityAccountSetting) {
        return activityAccountSetting.phoneBindManager;
    }

    public static void reloadBindList(ActivityAccountSetting activityAccountSetting) {
        activityAccountSetting.fetchBindList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops SDK clients and the phone dialog as the activity is destroyed.
        clearState();
    }

    private void clearState() {
        googleSignInClient = null;
        fbCallbackManager = null;
        // The phone dialog is dismissed before its reference is dropped.
        if (phoneBindManager != null) {
            phoneBindManager.dismiss();
            phoneBindManager = null;
        }
    }
}
