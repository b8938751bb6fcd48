/*
 * Runs the mail verification code screen: when its views are set up it sends one code request,
 * then lets the user submit the code, resend it, retry the login, start over or leave. onClick
 * chooses a LoginController call by fragmentType. The static callback classes hold the fragment
 * only through a WeakReference and route each server reply to a private show or handle method,
 * which posts its view updates through the application handler or runOnUiThread. onCreate reads
 * mailAccount, mailPwd and launchType from the arguments, and validateAccount and every request
 * depend on them. onDetach clears each callback's reference and drops the LoginRequester, so
 * replies that arrive later do not reach the fragment.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;

import account.AccountChangeListener;
import account.ActivateCallback;
import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import app.login.LoginManager;

/**
 * Screen for entering the mail verification code. fragmentType 1 means login or registration;
 * fragmentType 3 means binding a mail account. Any other valid type takes the bind path in
 * handleActivateResult.
 */
public class LoginMailRegCodeFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public static final String TAG = "LoginMailRegCodeFragment";

    public EditText    codeEdit;              // 验证码输入框
    public Button      confirmButton;         // '验证' 按钮
    public Button      activatedButton;       // '我已激活,登录试试'按钮
    public ImageView   clearButton;           // 清楚验证码按钮
    public TextView    resendView;            // '重新发送'
    public TextView    restartView;           // '重新注册'
    public TextView    exitView;              // '用手机登陆'
    public LinearLayout contentLayout;

    public String mailAccount;               // 邮箱账号
    public String mailPwd;                   // 邮箱密码
    /**
     * Counts failed activation attempts. onResendAttempt shows its tip only when the count equals
     * 3, so the fourth and later failures show nothing more; initCallbacks resets it to 0.
     */
    public int    resendCount;               // 激活失败的次数

    /**
     * Created lazily in activateMail and dropped in onDetach.
     */
    public LoginRequester    mailActivator;       // 激活邮箱的类
    public SendCodeCallback  sendCodeCallback;    // 点击重发时的请求回调
    public ResendCallback    resendCallback;      // 进入页面时默认发送的请求回调
    public ActiveCallback    activeCallback;      // 验证码激活回调

    /**
     * Receives the result of the 'already activated' email login that activateMail starts. Error
     * 30001 shows the not-activated tip, and any other failure pops all fragments.
     */
    public PhoneBindCallback loginResultListener = new PhoneBindCallback() {
        @Override
        public void onStart() {
            APP.showProgressDialog(getString(R.string.progressing));
        }

        @Override
        public void onResult(final boolean success, final int errorCode, String unionId, boolean isPhoneActived,
                             boolean isUseThird) {
            APP.hideProgressDialog();

            // The branch below is posted to the application handler instead of running inside the
            // callback.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // 1.激活邮箱 并登录
                        notifyEmailBound();
                        BEvent.gaEvent(TAG, "button_press", "click_maildone", null);
                    } else {
                        if (errorCode == 30001) {
                            // 邮箱未激活
                            showTip(R.string.login_not_active);
                        } else {
                            // 登录失败
                            popAllFragments();
                        }
                    }

                }
            });

        }
    };

    /**
     * Built with this fragment so its confirmation dialog goes through this fragment's
     * mailActivity; activateMail hands it to mailActivator.
     */
    public AccountChangeListener accountChangeListener = new AccountChangeConfirmer(this);

    /**
     * Every request needs both the account and the password. If either is empty the page shows a
     * tip and goes back, and callers stop when this returns false.
     */
    private boolean validateAccount() {
        if (TextUtils.isEmpty(mailAccount) || TextUtils.isEmpty(mailPwd)) {
            // 邮箱帐号为空, 不该出现的情况
            showTip(R.string.login_mail_account_null_exit);

            // 退出该界面
            goBack();

            return false;
        }

        return true;
    }

    private void showSendError() {

        // Skips the update when the hosting mail activity is no longer active, so the views of a
        // closed page are not touched.
        if (!isMailActivityActive()) {
            return;
        }

        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Re-enables the resend link that ResendCallback.onStart disabled.
                resendView.setEnabled(true);
                showTip(R.string.login_mail_request_error);
            }
        });

    }

    /**
     * show request result tip
     *
     * @param result 服务器返回结果, 0 为成功
     */
    private void showSendResult(final int result) {

        if (!isMailActivityActive()) {
            return;
        }

        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resendView.setEnabled(true);

                // Only 0 counts as a successful send; any other code shows the send-failed tip.
                if (result != 0) {
                    showTip(APP.getString(R.string.login_mail_active_send_fail));
                } else {
                    showTip(APP.getString(R.string.login_mail_active_send_succ));
                }
            }
        });

    }

    private void showRequestError(final int errorCode) {

        if (!isMailActivityActive()) {
            return;
        }

        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // For a nonzero code the LoginManager message is shown. If it has none, the code
                // is formatted into the unknown-error string, e.g. code 42 fills that template
                // with 42.
                if (errorCode != 0) {
                    String error = LoginManager.getErrorMessage(null, errorCode);

                    showTip(TextUtils.isEmpty(error) ? String.format(APP.getString(R.string.login_mail_unknow_error), errorCode) : error);
                } else {
                    showTip(R.string.login_mail_send_succ);
                }

            }
        });
    }

    /**
     * invoked after an activation attempt fails
     */
    private void onResendAttempt() {
        // Example: the first and second failures only count, the third shows the 'already sent'
        // tip, and later failures show nothing.
        resendCount++;

        if (resendCount == 3) {
            showTip(APP.getString(R.string.login_mail_active_sended));
        }
    }

    private void handleActivateResult(final boolean success, final int errorCode) {

        if (!isMailActivityActive()) {
            return;
        }

        // Any fragmentType other than 1 is treated as a bind. On success it moves to
        // BindMailStatusFragment; type 1 logs in instead.
        if (fragmentType != 1) {
            // Bind branch: on success it opens the status page, and on failure it shows a tip and
            // counts the attempt.
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (success) {
                        // 绑定成功

                        Bundle bundle = new Bundle();
                        // The bound address is passed to the next page under the mailAccount key.
                        bundle.putString("mailAccount", mailAccount);

                        LoginMailRegCodeFragment.this.openFragment(BindMailStatusFragment.newInstance(), bundle);

                    } else {
                        // 绑定失败

                        String error = LoginManager.getErrorMessage(null, errorCode);
                        // With no server message the generic request error is shown, which also
                        // re-enables the resend link.
                        if (TextUtils.isEmpty(error)) {
                            showSendError();
                        } else {
                            showTip(error);
                        }

                        // 统计失败的次数
                        onResendAttempt();
                    }
                }
            });
        } else {
            // fragmentType 1 branch: success finishes the login through notifyEmailBound, and
            // failure follows the same tip and counting rules as the bind branch.
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (success) {
                        // 激活(登录)成功
                        notifyEmailBound();

                    } else {
                        // 激活(登录)失败

                        String error = LoginManager.getErrorMessage(null, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            showSendError();
                        } else {
                            showTip(error);
                        }

                        // 统计失败的次数
                        onResendAttempt();
                    }
                }

            });
        }

        // The stat label comes from getFragmentTypeName, so successes and failures are counted per
        // page type.
        if (success) {
            BEvent.gaEvent("LoginMailActivity", "mail-active_succ", getFragmentTypeName(), null);
        } else {
            BEvent.gaEvent("LoginMailActivity", "mail-active_fail", getFragmentTypeName(), null);
        }
    }

    /* 点击重发时的请求回调 */
    public static class SendCodeCallback implements ActivateCallback {
        /**
         * Weak, so a pending request does not keep a detached fragment alive. After clearFragment
         * or collection, get returns null and the fragment is skipped, but onResult and onError
         * still hide the progress dialog first.
         */
        public WeakReference<LoginMailRegCodeFragment> fragmentRef = null;

        public SendCodeCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<LoginMailRegCodeFragment>(fragment);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            APP.hideProgressDialog();

            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showSendError();
            }
        }

        @Override
        public void onStart() {
            // The progress dialog is shown only while the fragment is still referenced.
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        // 请求返回
        @Override
        public void onResult(int errorCode, String extraMsg) {
            APP.hideProgressDialog();

            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showRequestError(errorCode);
            }
        }
    }

    /* 进入页面时默认发送的请求回调 */
    public static class ResendCallback implements ActivateCallback {
        /**
         * Serves the request that initCallbacks sends on its own. It shows no progress dialog but
         * disables the resend link until showSendResult or showSendError enables it again.
         */
        public WeakReference<LoginMailRegCodeFragment> fragmentRef = null;

        public ResendCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<LoginMailRegCodeFragment>(fragment);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showSendError();
            }
        }

        @Override
        public void onStart() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showTip(APP.getString(R.string.login_mail_active_sending));

                // Disabling resend here keeps the user from starting a second send while the first
                // one is running.
                fragment.setResendEnabled(false);
            }
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        // 请求返回
        @Override
        public void onResult(int errorCode, String extraMsg) {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showSendResult(errorCode);
            }
        }
    }

    /* 验证码激活回调 */
    public static class ActiveCallback implements PhoneBindCallback {
        /**
         * Shared by requestActivation and bindMailCode. handleActivateResult chooses the login or
         * bind branch from fragmentType.
         */
        public WeakReference<LoginMailRegCodeFragment> fragmentRef = null;

        public ActiveCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<LoginMailRegCodeFragment>(fragment);
        }

        @Override
        public void onStart() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        // 激活返回
        @Override
        public void onResult(boolean success, int errorCode, String unionId, boolean isPhoneActived,
                             boolean isUseThird) {
            APP.hideProgressDialog();

            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleActivateResult(success, errorCode);
            }
        }
    }

    /**
     * Resets the failure count and creates fresh callbacks, then sends the first code request. It
     * runs at the end of initViews, after resendView is bound, because ResendCallback.onStart
     * disables that view.
     */
    private void initCallbacks() {
        resendCount = 0;
        sendCodeCallback = new SendCodeCallback(this);
        resendCallback = new ResendCallback(this);
        activeCallback = new ActiveCallback(this);

        resendMailCode(); // 默认发送一次激活码
    }

    /**
     * 重发邮箱验证码
     */
    private void resendMailCode() {
        // The server mode string is "login" only for fragmentType 1; every other type sends "bind".
        // requestMailCode must use the same rule.
        getLoginController().activateAccount(mailAccount, mailPwd,
                fragmentType == 1 ? "login"
                        : "bind", resendCallback);
    }

    /**
     * 邮箱账户验证码(注册)
     */
    private void requestActivation(String code) {

        // On a missing account or password, validateAccount has already shown a tip and gone back.
        if (!validateAccount()) {
            return;
        }

        // A net type of -1 stops the request with a network tip, and nothing is sent.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.cartoon_download_network_prompt));
            return;
        }

        // Clears any earlier tip so a stale message does not stay beside the new request.
        clearTip();

        // The trimmed code from onClick is sent with the stored mail account. The reply goes to
        // activeCallback.
        getLoginController().loginWithEmail(mailAccount, code, activeCallback);
    }

    /**
     * 邮箱账户验证码(绑定)
     */
    private void bindMailCode(String code) {

        if (!validateAccount()) {
            return;
        }

        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.cartoon_download_network_prompt));
            return;
        }

        clearTip();

        // Same checks as requestActivation, but the code is sent as a bind request. The reply
        // still goes to activeCallback.
        getLoginController().bindEmail(mailAccount, code, activeCallback);
    }

    /**
     * Resend link path. It sends the same server request as resendMailCode, but only after the
     * account and network checks, and through sendCodeCallback, which shows a progress dialog.
     */
    private void requestMailCode() {

        if (!validateAccount()) {
            return;
        }

        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }

        clearTip();

        getLoginController().activateAccount(mailAccount, mailPwd,
                fragmentType == 1 ? "login"
                        : "bind", sendCodeCallback);
    }

    private void setResendEnabled(boolean enable) {
        resendView.setEnabled(enable);
    }

    /**
     * The caller must set the arguments, because onCreate reads mailAccount, mailPwd and
     * launchType from them.
     */
    public static LoginMailRegCodeFragment newInstance() {
        LoginMailRegCodeFragment fragment = new LoginMailRegCodeFragment();

        return fragment;
    }

    /**
     * Clears each callback's weak reference before dropping it, so a request still in flight finds
     * no fragment when it returns.
     */
    private void releaseCallbacks() {
        if (resendCallback != null) {
            resendCallback.clearFragment();
            resendCallback = null;
        }

        if (sendCodeCallback != null) {
            sendCodeCallback.clearFragment();
            sendCodeCallback = null;
        }

        if (activeCallback != null) {
            activeCallback.clearFragment();
            activeCallback = null;
        }
    }

    /**
     * One LoginRequester is reused across clicks, and its listeners are attached only when it is
     * created. It logs in with the stored password, and accountChangeListener may ask the user
     * before a different account replaces the current one.
     */
    private void activateMail(String mail, String pwd) {

        if (mailActivator == null) {
            mailActivator = new LoginRequester();
            mailActivator.setCallback(loginResultListener);
            mailActivator.setAccountChangeListener(accountChangeListener);
        }

        mailActivator.login(LoginType2.Email, mail, pwd);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_code_layout;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // Only fragmentType 3 gets the bind title. Every other type gets the login/registration
        // title.
        if (fragmentType == 3) {
            // 绑定标题
            titleBar.setTitleRes(R.string.account_mail_bind_title);
        } else {
            // 登录注册标题
            titleBar.setTitleRes(R.string.login_mail_reg_title);
        }

        codeEdit = (EditText) view.findViewById(R.id.login_mail_reg_code);
        confirmButton = (Button) view.findViewById(R.id.login_mail_reg_code_confirm);
        activatedButton = (Button) view.findViewById(R.id.login_mail_reg_already_active);
        resendView = (TextView) view.findViewById(R.id.login_mail_reg_code_resend);
        restartView = (TextView) view.findViewById(R.id.login_mail_reg_code_restart);
        exitView = (TextView) view.findViewById(R.id.login_mail_reg_code_exit);
        clearButton = (ImageView) view.findViewById(R.id.login_mail_reg_code_clear);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        // 如果是绑定,需要隐藏 '用手机登录'
        if (fragmentType == 3) {
            exitView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(this);
        activatedButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        restartView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Taps on the background or the content area only hide the keyboard, in onClick.
        rootView2.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // 监听验证码输入
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed here, so an all-space code keeps the button disabled. The
                // code sent in onClick is trimmed too.
                if (!TextUtils.isEmpty(LoginMailRegCodeFragment.this.codeEdit.getText().toString().trim())) {
                    LoginMailRegCodeFragment.this.confirmButton.setEnabled(true);
                    LoginMailRegCodeFragment.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    LoginMailRegCodeFragment.this.confirmButton.setEnabled(false);
                    LoginMailRegCodeFragment.this.clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Runs last so that every view the callbacks touch is already bound.
        initCallbacks();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // 清楚文本框
            codeEdit.setText("");
        } else if (v == confirmButton) {
            // 点击验证按钮
            String code = codeEdit.getText().toString().trim();
            hideKeyboard(new View[]{codeEdit});

            // Only type 3 binds. Every other type, including any valid type besides 1, goes
            // through the email login request.
            if (fragmentType == 3) {
                bindMailCode(code);
            } else {
                requestActivation(code);
            }

            BEvent.gaEvent("LoginMailActivity", "c-mail-active", getFragmentTypeName(), null);

        } else if (v == activatedButton) {

            // 我已激活-登陆试试
            if (fragmentType == 1) {
                // fragmentType 1 tries a full email login. fragmentType 3 treats binding as finished
                // and returns RESULT_OK. Any other type only logs the stat event.
                activateMail(mailAccount, mailPwd);
            } else if (fragmentType == 3) {
                // 绑定邮箱, 操作完成
                if (mailActivity != null) {
                    // mailActivity may be null. In that case no result is set, but the activity is
                    // finished either way.
                    mailActivity.setResult(Activity.RESULT_OK);
                }

                finishActivity();
            }

            BEvent.gaEvent("LoginMailActivity", "c-mail-actived", getFragmentTypeName(), null);

        } else if (v == resendView) {

            // 点击重发激活邮件事件
            requestMailCode();

            BEvent.gaEvent("LoginMailActivity", "c-mail-resend", getFragmentTypeName(), null);

        } else if (v == restartView) {

            // 点击重新注册事件
            if (fragmentType == 1) {
                // Type 1 returns to the mail registration page, type 3 clears the whole stack, and
                // other types only log the stat event.
                popToFragment("LoginMailRegFragment");
            } else if (fragmentType == 3) {
                popAllFragments();
            }

            BEvent.gaEvent("LoginMailActivity", "c-mail-change", getFragmentTypeName(), null);

        } else if (v == exitView) {

            // 点击使用手机号登陆事件
            finishActivity();

            BEvent.gaEvent("LoginMailActivity", "c-mail-phone", getFragmentTypeName(), null);

        } else if (v == rootView2 || v == contentLayout) {
            // A tap outside the input closes the keyboard.
            hideKeyboard(new View[]{codeEdit});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // fragmentType defaults to 0 when the argument is missing. isValidFragmentType then decides
        // whether the page goes back.
        if (null != bundle) {
            mailAccount = bundle.getString("mailAccount");
            mailPwd = bundle.getString("mailPwd");
            fragmentType = bundle.getInt("launchType", 0);
        }

        // 页面类型不合法时退出
        if (!isFragmentTypeValid()) {
            // onCreate keeps running after goBack, so validateAccount below is still checked.
            goBack();
        }

        // The return value is ignored. On a missing account or password, validateAccount shows its
        // own tip and goes back.
        validateAccount();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Callbacks are released first so that replies arriving after detach are dropped.
        releaseCallbacks();

        if (mailActivator != null) {
            // Removes both listeners from the requester so it no longer calls into this fragment.
            mailActivator.setCallback((PhoneBindCallback) null);
            mailActivator.setAccountChangeListener((AccountChangeListener) null);
            mailActivator = null;
        }

        loginResultListener = null;
        accountChangeListener = null;
    }

}
