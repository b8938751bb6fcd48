/*
 * Drives the main login fragment, which is reused for plain login, password change, phone binding
 * and two follow-up checks, chosen by the LauncherFor argument. onViewCreated reads the fragment
 * arguments into launcherBy, launcherFor, loginPhoneNum and loginUserName and builds the matching
 * view; login and verifyCode then read launcherFor to pick the LoginType and manager flags. A
 * LoginManager owned by the presenter makes the requests and calls back here; failure codes 30054
 * and 30055 stack a new LoginFragment with NEED_VERIFY or NEED_BIND arguments. On success
 * onComplete reports the platform, then broadcasts MSG_NOTIFIY_LOGIN_FINISH after a delay taken
 * from LoginLauncher. rewardHandler shows reward data that is fetched once and cached in
 * rewardBody.
 */
package presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.incentive.redpackage.readTask.vm.ReadTaskVm;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.AuthListener;
import account.LoginLauncher;
import app.login.LoginManager;
import app.schedule.DelayedRunnableManager;
import app.stat.EventReporter;
import app.stat.SensorsAnalytics;
import app.util2.StringUtil;
import net.jalvovia.HttpEventListener;
import thirdparty.SdkManager;

public class LoginPresenter extends FragmentPresenter<LoginFragment> implements LoginManager.LoginCallback, AuthListener, LoginManager.LoadingCallback, LoginManager.ResultCallback, LoginBroadReceiver.LoginListener {
    /**
     * Message what for reward data; rewardHandler acts on no other value.
     */
    public static final int MSG_REWARD_AMOUNT = 0x8201;
    public LoginManager loginManager;
    public LoginBroadReceiver loginReceiver;
    public LauncherByType launcherBy;
    public LauncherForType launcherFor;
    /**
     * Set by verifyCode and not cleared anywhere here; while true, onBackPressed2 asks for
     * confirmation before leaving.
     */
    public boolean needsResultCheck;
    public String loginPhoneNum;
    public String loginUserName;
    /**
     * Body from the first successful reward fetch; later loadRewardInfo calls reuse it without a
     * request.
     */
    public JSONObject rewardBody;

    /**
     * When true, the next back press calls updateLoginMode and clears the flag instead of leaving.
     */
    public boolean finishAfterAuth = false;
    /**
     * Account from the latest login call; onFailure copies it into the follow-up fragment as
     * LoginUserName.
     */
    public String loginAccount = "";

    public LoginPresenter(LoginFragment view) {
        super(view);
        loginManager = new LoginManager(view.getActivity());
        // Unlike the forgot-password presenter, this one also listens for third-party binding
        // through AuthListener.
        loginManager.setBindListener(this);
        loginManager.setLoginListener(this);
        loginManager.setLoadingListener(this);
        loginManager.setResultListener(this);
        loginReceiver = new LoginBroadReceiver(this);
        IntentFilter it = new IntentFilter();
        it.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        // Priority 3 puts this receiver ahead of the forgot-password presenter's priority 2 for
        // ordered broadcasts of the same action.
        it.setPriority(3);
        ActionManager.registerBroadcastReceiver(loginReceiver, it);
    }

    public void openForgotPassword() {
        if (getView() == null) {
            return;
        }
        // The forgot-password screen finishes with result 1 and a "phone" extra holding the last
        // account.
        getView().getCoverFragmentManager().startFragmentForResult(new LoginForgetpwdFragment(), 1);
    }

    public void goBack() {
        getView().getActivity().onBackPressed();
    }

    public void bindPhone(String account, String pwd) {
        // Delegates to changePassword with the same account and password.
        loginManager.changePassword(account, pwd);
    }

    public void login(LoginType mode, String account, String pwd, String srcFrom) {
        // Saved first so a later onFailure can hand the attempted account to the follow-up screen.
        this.loginAccount = account;

        // launcherFor overrides the caller's mode: CHANGE_PWD sets flag 2, BIND_PHONE and
        // NEED_BIND set flag 4, NEED_VERIFY keeps the current flag, and LOGIN passes mode and
        // srcFrom through unchanged.
        if (launcherFor == LauncherForType.CHANGE_PWD) {
            loginManager.setLoginFlags(2);
            mode = LoginType.ChangePwd;
        } else if (launcherFor == LauncherForType.BIND_PHONE) {
            loginManager.setLoginFlags(4);
            mode = LoginType.BundPhone;
        } else if (launcherFor == LauncherForType.NEED_VERIFY) {
            mode = LoginType.NeedVerify;
            // For the follow-up checks srcFrom is replaced by loginUserName, the account that
            // triggered the check, and a confirm click is logged.
            srcFrom = loginUserName;
            EventMapData data=new EventMapData();
            data.page_type="account_code";
            data.page_name="验证码校验账号";
            data.cli_res_type="confirm";
            Util.clickEvent(data);
        } else if (launcherFor == LauncherForType.NEED_BIND) {
            mode = LoginType.NeedBindPhone;
            srcFrom = loginUserName;
            loginManager.setLoginFlags(4);
            EventMapData data=new EventMapData();
            data.page_type="account_phone";
            data.page_name="手机号校验账号";
            data.cli_res_type="confirm";
            Util.clickEvent(data);
        }
        loginManager.loginWithType(mode, account, pwd, srcFrom);
    }

    /**
     * Reads body.phone from a failure's JSON detail, so {"body":{"phone":"X"}} gives "X"; empty
     * detail, bad JSON, a missing body or a missing phone all give "".
     */
    public final String extractPhone(String detail) {
        if (!TextUtils.isEmpty(detail)) {
            try {
                JSONObject json = new JSONObject(detail);
                JSONObject jsonBody = json.optJSONObject("body");
                if (jsonBody != null) {
                    return jsonBody.optString("phone", "");
                }
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return "";
    }

    /**
     * Each platform maps to a key for bindThirdParty; results come back through onBundStart,
     * onBundComplete and onBundCancel.
     */
    public void onPlatformClick(OnUiPlatformClickListener.Platform platform) {
        switch (platform) {
            case weixin:
                loginManager.bindThirdParty("weixin");
                break;
            case sina:
                // This case first runs the delayed SDK-initialisation group and binds only if
                // SdkManager then reports itself initialised; otherwise the click does nothing.
                DelayedRunnableManager.getInstance().runGroup("group_id_weibo_sdk_init");
                if (SdkManager.isInitialized()) {
                    loginManager.bindThirdParty("weibo");
                }
                break;
            case qq:
                loginManager.bindThirdParty("qq");
                break;
            case vivo:
                loginManager.bindThirdParty("vivo");
                break;
        }
    }

    public void verifyCode(String account, int size, boolean isAudio) {
        // Marks the flow as needing confirmation on back; only CHANGE_PWD sets a flag here, and
        // other modes keep whatever flag is current.
        needsResultCheck = true;
        if (launcherFor == LauncherForType.CHANGE_PWD) {
            loginManager.setLoginFlags(2);
        }
        loginManager.sendSmsCode(account, size, isAudio);
    }

    /**
     * Returns early when platform is absent or empty; an unknown platform still updates Account
     * but is tracked with an empty login_type.
     */
    public final void reportLoginStatus(@NonNull Map<String, String> values) {
        String platform = values.get("platform");

        if (TextUtils.isEmpty(platform)) {
            return;
        }

        String loginType = "";
        switch (platform) {
            case "weibo":
                loginType = "微博登录";
                break;
            case "qq":
                loginType = "QQ登录";
                break;
            case "weixin":
                loginType = "微信登录";
                break;
            case "vivo":
                loginType = "vivo账号登录";
                break;
            case "account":
                loginType = "账号登录";
                break;
        }

        // The raw platform key is stored on the account, not the display label.
        Account.getInstance().setLoginPlatform(platform);

        //登录埋点
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "6377");
            json.put("position", "登录状态");
            json.put("login_type", loginType);
            SensorsAnalytics.track("task_login_status", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Once set, cancelling a dialog of the host activity cancels the manager's pending login.
     */
    public final void setCancelListener() {
        if (!isViewAttached()) {
            return;
        }
        ((ActivityBase) getView().getActivity()).setDialogListener(new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object object) {
                loginManager.cancelLogin();
            }
        }, null);
    }

    public void openVivoAgreement() {
        Online.startURL(URL.URL_BASE_PHP + "/agreement-service/formal/vivo/277331d2-04b0-4379-a5e3-cb996763cbde.html");
    }

    /**
     * Logs a change click on the same account_code page where NEED_VERIFY logins log a confirm
     * click.
     */
    public void openUnbindPage() {
        Online.startURL(URL.URL_UNBIND_PAGE);
        EventMapData data = new EventMapData();
        data.page_type = "account_code";
        data.page_name = "验证码校验账号";
        data.cli_res_type = "change";
        Util.clickEvent(data);
    }

    public void openUserAgreement() {
        Online.startURL(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
    }

    public void setFinishAfterAuth(boolean enable) {
        finishAfterAuth = enable;
    }

    public void showAgreementDialog(IDefaultFooterListener listener) {
        if (!isViewAttached()) {
            return;
        }
        // The layout's root is cast to TextView, and the 24dp margins on three sides are converted
        // to pixels.
        TextView textView = (TextView) View.inflate(getView().getActivity(), R.layout.dialog_agreement_privacy_policy, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Util.dipToPixel2(24);
        params.rightMargin = Util.dipToPixel2(24);
        params.topMargin = Util.dipToPixel2(24);
        textView.setLayoutParams(params);
        textView.setText("根据相关政策要求，需要阅读并同意“用户协议和隐私策略”后才能进行登录操作。");
        AlertDialogController alertDialogController = new AlertDialogController();
        // The caller's listener is attached after the dialog is shown and receives its button
        // events.
        alertDialogController.showDialog(getView().getActivity(), textView, "", R.array.alert_login_agreement, true, false);
        alertDialogController.setListenerResult(listener);
    }

    @Override
    public void onLoginFinishWithAnimation(final boolean isFinishActivity) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragmentWithAnimation(getView());
        }
    }

    @Override
    public void onComplete(final boolean isSuccess, Map<String, String> values) {
        if (!isViewAttached()) {
            return;
        }
        if (isSuccess) {
            // A success without values is reported as an account login by filling in platform
            // "account".
            if (values == null || values.isEmpty()) {
                values = new HashMap<>();
                values.put("platform", "account");
                reportLoginStatus(values);
            } else {
                reportLoginStatus(values);
            }
        }

        AdUtil.updateAdSchedule();

        // Posting defers the follow-up until after onComplete returns and runs it on
        // rewardHandler's looper.
        rewardHandler.post(new Runnable() {
            @Override
            public void run() {
                // The returned delay sets both the post delay and needFinishAnimation: 0
                // broadcasts at once with true, and any positive value waits that many
                // milliseconds and sends false.
                final int delayTime = LoginLauncher.finishLoginRequest(isSuccess);
                if (!isViewAttached()) {
                    return;
                }
                rewardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view can detach during the delay; a detached
                        // view means no broadcast is sent.
                        if (!isViewAttached()) {
                            return;
                        }
                        Intent it = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
                        it.putExtra("loginSuccess", isSuccess);
                        it.putExtra("needFinishAnimation", delayTime == 0);
                        // Sent as an ordered broadcast, so receivers get it in priority order.
                        ActionManager.sendOrderedBroadcast(it);
                    }
                }, delayTime);
            }
        });

        // Tracked with 2, the same number login uses as the CHANGE_PWD flag.
        if (isSuccess && launcherFor == LauncherForType.CHANGE_PWD) {
            LoginManager.trackPwdChangeSuccess(2);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the presenter, so reward messages and the
     * onComplete follow-ups run on that thread.
     */
    public Handler rewardHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REWARD_AMOUNT:
                    // All four keys must be present; getString throws on any missing one and the
                    // view is left unchanged.
                    if (msg.obj != null && msg.obj instanceof JSONObject) {
                        try {
                            String amount = ((JSONObject) msg.obj).getString("content");
                            String redamount = ((JSONObject) msg.obj).getString("amount");
                            String redCash = ((JSONObject) msg.obj).getString("unit");
                            String bubble = ((JSONObject) msg.obj).getString("bubble_content");
                            getView().setCashInfo(amount, redamount, redCash, bubble);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    public void loadRewardInfo() {
        // A cached body is shown straight away through the handler, so no request is repeated.
        if (rewardBody != null) {
            Message message = rewardHandler.obtainMessage(MSG_REWARD_AMOUNT, rewardBody);
            rewardHandler.sendMessage(message);
            return;
        }

        // The URL is built without a signature, and the signing headers are added separately
        // before the GET.
        final String url = URL.appendURLParamNoSign(new ReadTaskVm().getURL_FREEMODE_LOGIN_WELFARE_GOLD_AMOUNT());
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object data) {
                switch (what) {
                    // request succeeded
                    case 5: {
                        if (data == null) {
                            return;
                        }
                        try {
                            LOG.D("eva激励", "data:" + data);
                            JSONObject json = new JSONObject((String) data);
                            int code = json.optInt("code", -1);
                            // Only code 0 caches and shows the body; a missing code reads as -1
                            // and is ignored, as is any non-zero code.
                            if (code == 0) {
                                // getJSONObject throws when body is absent, landing in the catch
                                // with rewardBody still null, so a later call fetches again.
                                final JSONObject body = json.getJSONObject("body");
                                rewardBody = body;
                                Message message = rewardHandler.obtainMessage(MSG_REWARD_AMOUNT, rewardBody);
                                rewardHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            LOG.D("eva激励", "没有获取到任务或者获取失败，去除挂件");
                            e.printStackTrace();
                        }
                        break;
                    }
                    // request failed
                    case 0:
                        LOG.D("eva激励", "net error");
                        break;
                    default:
                        break;
                }
            }
        });

        ch.addHeaders(PluginRely.getSignHeaderEva(url, null));
        ch.getString(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Defaults apply when there are no arguments or a key is missing: Unknow and LOGIN.
        launcherBy = LauncherByType.Unknow;
        launcherFor = LauncherForType.LOGIN;
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            Serializable lby = bundle.getSerializable("LauncherBy");
            Serializable lfr = bundle.getSerializable("LauncherFor");
            launcherBy = lby == null ? LauncherByType.Unknow : (LauncherByType) lby;
            launcherFor = lfr == null ? LauncherForType.LOGIN : (LauncherForType) lfr;
            loginPhoneNum = bundle.getString("LoginPhoneNum");
            loginUserName = bundle.getString("LoginUserName");
            readLoginArguments(bundle);
        }
        // Runs after the arguments are read, since the view it builds depends on launcherFor and
        // loginPhoneNum.
        initViewByLauncherFor();
        setCancelListener();
        // Stores the current time under login_remind_time each time the screen is created.
        SPHelper.getInstance().setLong("login_remind_time", System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        // The origin is sent as the enum ordinal, so reordering LauncherByType changes the
        // reported values.
        map.put("origin", String.valueOf(launcherBy.ordinal()));
        BEvent.event("launchLogin", map);
    }

    @Override
    public void onFailure(int code, final String msg, final String detail) {
        Bundle bundle = new Bundle();
        // Codes 30054 and 30055 each stack a new LoginFragment carrying the attempted account;
        // 30054 also passes the phone from the detail JSON when one is found.
        switch (code) {
            case 30054:
                String phone = extractPhone(detail);
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_VERIFY);
                bundle.putString("LoginUserName", loginAccount);
                // Without a phone, the new screen's loginPhoneNum stays null.
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("LoginPhoneNum", phone);
                }
                LoginFragment fragment = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(fragment);
                break;
            case 30055:
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_BIND);
                bundle.putString("LoginUserName", loginAccount);
                LoginFragment fragment2 = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(fragment2);
                break;
            default:
                // Other codes only show the message, and only when it is non-empty.
                if (!TextUtils.isEmpty(msg)) {
                    APP.showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onError(int status) {
        if (isViewAttached()) {
            getView().resizeContentPager();
        }
    }

    @Override
    public void onDestroy() {
        // Hides any progress dialog first; it does nothing once the view is detached.
        hideLoading();
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(loginReceiver);
    }

    @Override
    public void onLoginFinish(final boolean isSuccess) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragment(getView());
        }
    }

    public boolean onBackPressed2() {
        // Returns true when it handles the back press itself, first to leave the post-auth mode
        // and then to ask for confirmation once a code was requested; otherwise it ends the
        // pending login request as failed and returns false.
        if (finishAfterAuth) {
            getView().updateLoginMode();
            finishAfterAuth = false;
            return true;
        }
        if (needsResultCheck && isViewAttached() && getView().getActivity() instanceof ActivityBase) {
            ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
                @Override
                public void onEvent(int what, Object object) {
                    // Event 11 closes the screen and reports the login request as failed.
                    if (what == 11 && isViewAttached()) {
                        getView().finish();
                        LoginLauncher.finishLoginRequest(false);
                    }
                }
            }, null);
            final Message msg = new Message();
            Object obj = new String[]{"登录提醒", "未完成验证，是否退出"};
            msg.what = 3103;
            msg.arg1 = R.array.alert_btn_tip_exit_pcode;
            msg.arg2 = 0;
            msg.obj = obj;
            ((ActivityBase) getView().getActivity()).getHandler().sendMessage(msg);
            return true;
        }
        LoginLauncher.finishLoginRequest(false);
        return false;
    }

    @Override
    public void onBundStart() {
        if (isViewAttached()) {
            getView().showProgressDialog(APP.getString(R.string.progressing));
        }
    }

    @Override
    public void onBundComplete(boolean succ, int error, Map<String, String> values) {
        // Hides the progress shown by onBundStart; a successful bind then reuses onComplete's
        // reporting and broadcast path, while a failure only shows a toast.
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
        if (succ) {
            onComplete(succ, values);
        } else {
            APP.showToast(R.string.authorize_failure);
        }
    }

    @Override
    public void onBundCancel() {

    }

    @Override
    public void showLoading(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onInfo(String pcode_info) {
        getView().showPcodeError(pcode_info);
    }

    @Override
    public void onLoginResult(boolean isSuccess, boolean isResend, String pcode_info) {
        if (isViewAttached()) {
            getView().setPcodeState(isSuccess, isResend, pcode_info);
        }
    }

    @Override
    public void onCodeCheck(boolean isLostPwd) {
        if (isLostPwd && isViewAttached()) {
            // Passes false as the second argument, where the forgot-password presenter passes
            // true.
            LoginSetpwdFragment fragment = LoginSetpwdFragment.newInstance(loginManager.getPhone(), false);
            getView().getCoverFragmentManager().startFragment(fragment);
        }
    }

    /**
     * Parses the optional "data" JSON string and sets the pending bind from loginFromBindPhone; no
     * data, bad JSON or a missing key leave it false.
     */
    public final void readLoginArguments(Bundle bundle) {
        if (loginManager != null && bundle != null) {
            boolean fromBindPhone = false;
            String data = bundle.getString("data");
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    fromBindPhone = json.optBoolean("loginFromBindPhone", false);
                } catch (JSONException e) {
                    LOG.E("log", e.getMessage());
                }
            }
            loginManager.setPendingBind(fromBindPhone);
        }
    }

    public final void initViewByLauncherFor() {
        // LOGIN, CHANGE_PWD, BIND_PHONE and any other value fill in the phone; NEED_VERIFY and
        // NEED_BIND show their own states without doing so.
        switch (launcherFor) {
            case LOGIN:
                getView().initPcodeLoginView();
                getView().autoFillPhone();
                break;
            case CHANGE_PWD:
                getView().initChangePwdView(loginPhoneNum);
                getView().autoFillPhone();
                break;
            case BIND_PHONE:
                getView().initBindPhoneView();
                getView().autoFillPhone();
                EventReporter.reportBindShow();
                break;
            case NEED_VERIFY:
                getView().showPhoneIdentify(loginPhoneNum);
                break;
            case NEED_BIND:
                getView().showBindPhoneState();
                break;
            default:
                getView().initPcodeLoginView();
                getView().autoFillPhone();
                break;
        }
    }

    public interface LoginResultListener {
        void onResult(boolean isSuccess);
    }
}
