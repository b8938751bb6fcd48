/*
 * Collects a mail address, and for every launch type except 2 also a password, validates them, and
 * starts the matching server step before moving on to the next page. onCreate reads launchType
 * into fragmentType, and initViews and onClick branch on it. Types 1 and 3 call verifyEmail and,
 * when it reports no existing account, open LoginMailRegCodeFragment with the address and
 * password. Type 2 calls forgetPassword and, on result code 0, opens LoginMailForgetPwdFragment.
 * Both requests report through static callback classes that hold the fragment weakly; initViews
 * creates them and onDetach clears them, so late results reach no fragment.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import app.login.LoginManager;

import java.lang.ref.WeakReference;

import account.LoginListener;

import app.account.EmailDomainAdapter;

import app.util2.StringUtil;

/**
 * 邮箱注册、找回密码页面
 */
public class LoginMailRegFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public static final String TAG = "LoginMailRegFragment";
    /**
     * Lowest accepted trimmed password length; for example "abc12" (5 chars) is rejected with the
     * length tip before the character check runs.
     */
    public static final int MIN_PWD_LENGTH = 6;

    public AutoCompleteTextView accountInput;
    public Button confirmButton;
    public TextView goBackView;
    public ImageView clearAccountView;

    public ViewStub pwdViewStub;
    public EditText pwdInput;
    public ImageView showPwdView;
    /**
     * Tracks whether the password is currently shown as plain text; it is flipped after each tap
     * on showPwdView.
     */
    public boolean pwdVisible = false;

    /**
     * Trimmed address captured on confirm; it is the value that the requests and the next page
     * receive.
     */
    public String account;
    public String password;

    /**
     * Created at the end of initViews and nulled in releaseCallbacks, so a request made before
     * initViews or after onDetach would be handed null.
     */
    public RegisterCallback registerCallback;
    public AccountCheckCallback accountCheckCallback;

    public static LoginMailRegFragment newInstance() {
        return new LoginMailRegFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without an argument bundle fragmentType keeps the value it already had, and
        // isFragmentTypeValid judges that value.
        if (arguments != null) {
            fragmentType = arguments.getInt("launchType", 0);
        }
        if (!isFragmentTypeValid()) {
            goBack();
        }
    }

    /**
     * 请求验证码
     */
    private void requestRegCode() {
        // Sends the address to the controller's forgetPassword; only type 2 reaches this, and the
        // outcome comes back through RegisterCallback.onComplete.
        getLoginController().forgetPassword(account, registerCallback);
    }

    /**
     * Handles the forgetPassword result: 0 means go on, and any other code becomes a tip. It
     * returns early when the mail activity is no longer active, so nothing is opened on a finished
     * screen, and it moves the work onto the current activity's UI thread because it touches views
     * and fragments.
     */
    private void handleRequestResult(int code) {
        if (!isMailActivityActive()) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    openNextPage();
                } else {
                    // Code-specific text comes from LoginManager; when that is empty, the code is
                    // formatted into the generic unknown-error string, e.g. code 7 shows that
                    // string with 7 filled in.
                    String msg = LoginManager.getErrorMessage(null, code);
                    if (TextUtils.isEmpty(msg)) {
                        msg = String.format(APP.getString(R.string.login_mail_unknow_error), code);
                    }
                    showTip(msg);
                }
            }
        });
    }

    /**
     * Receives the success flag of verifyEmail: true is treated as the address already existing
     * and shows a tip, while false moves on to the code page. The error code is not consulted
     * here.
     */
    private void handleAccountExists(boolean result) {
        if (!isMailActivityActive()) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    showTip(APP.getString(R.string.login_mail_account_exist));
                } else {
                    openNextPage();
                }
            }
        });
    }

    /**
     * 检测账号是否已存在
     */
    private void checkAccountExists() {
        getLoginController().verifyEmail(account, accountCheckCallback);
    }

    /**
     * Packs the address and launch type for the next page; only types 1 and 3 also carry the
     * password, since type 2 never collected one. Any other type opens nothing.
     */
    private void openNextPage() {
        Bundle data = new Bundle();
        data.putString("mailAccount", account);
        data.putInt("launchType", fragmentType);
        if (fragmentType == 1 || fragmentType == 3) {
            data.putString("mailPwd", password);
            openFragment(LoginMailRegCodeFragment.newInstance(), data);
        } else if (fragmentType == 2) {
            openFragment(LoginMailForgetPwdFragment.newInstance(), data);
        }
    }

    private void showRequestError() {
        // The tip is posted through the application handler, so unlike the result handlers it does
        // not check isMailActivityActive or need a current activity.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showTip(R.string.login_mail_request_error);
            }
        });
    }

    /**
     * Each callback's weak reference is cleared before the callback is dropped, so a request still
     * in flight that keeps the callback object can no longer reach this fragment.
     */
    private void releaseCallbacks() {
        if (accountCheckCallback != null) {
            accountCheckCallback.clearRef();
            accountCheckCallback = null;
        }
        if (registerCallback != null) {
            registerCallback.clearRef();
            registerCallback = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseCallbacks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_layout;
    }

    @Override
    public void initViews(final View root) {
        super.initViews(root);
        accountInput = root.findViewById(R.id.login_mail_register_account);
        confirmButton = root.findViewById(R.id.login_mail_register_confirm);
        goBackView = root.findViewById(R.id.login_mail_register_goback);
        clearAccountView = root.findViewById(R.id.login_mail_register_account_clear);
        pwdViewStub = root.findViewById(R.id.reg_pwd_viewstub);

        EmailDomainAdapter.attachTo(accountInput);
        if (fragmentType == 1) {
            titleBar.setTitleRes(R.string.login_mail_reg_title);
        } else if (fragmentType == 2) {
            titleBar.setTitleRes(R.string.login_mail_forget_pwd_title);
        } else if (fragmentType == 3) {
            titleBar.setTitleRes(R.string.account_mail_bind_title);
        }
        // 找回密码不需要输入密码
        if (fragmentType != 2) {
            // Inflating the stub is the only place where pwdInput and showPwdView are set, so for
            // type 2 they stay null and onClick must not read pwdInput in that case.
            initPwdViews(root);
        }
        // The link back to LoginMailFragment is offered only for type 1.
        if (fragmentType != 1) {
            goBackView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        clearAccountView.setOnClickListener(this);
        // A tap on blank space in the root dismisses the keyboard; see the last branch of onClick.
        rootView2.setOnClickListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for a non-blank trimmed address, so three spaces keep it
                // disabled; INVISIBLE rather than GONE keeps the clear icon's space in the layout.
                String input = accountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    confirmButton.setEnabled(true);
                    clearAccountView.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setEnabled(false);
                    clearAccountView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Created after the views are wired; the requests started from onClick rely on these being
        // non-null.
        registerCallback = new RegisterCallback(this);
        accountCheckCallback = new AccountCheckCallback(this);
    }

    private void initPwdViews(View root) {
        // A ViewStub can be inflated only once, and it is replaced in the hierarchy, so the
        // password views are looked up from root afterwards.
        pwdViewStub.inflate();
        pwdInput = root.findViewById(R.id.login_mail_register_pwd);
        showPwdView = root.findViewById(R.id.login_mail_register_pwd_show);
        showPwdView.setOnClickListener(this);

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = pwdInput.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd)) {
                    showPwdView.setVisibility(View.VISIBLE);
                } else {
                    showPwdView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Switches between masked and plain display, then puts the cursor back at the end of the
        // text.
        if (v == showPwdView) {
            if (pwdVisible) {
                showPwdView.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                showPwdView.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        }

        // The showPwdView check above is a separate if, so that tap also runs through this chain,
        // which matches none of its views.
        if (v == clearAccountView) {
            accountInput.setText("");
        } else if (v == confirmButton) {
            // Checks run in a fixed order and stop at the first failure, each with its own tip:
            // empty address, then bad address format, then, for types other than 2, empty
            // password, fewer than MIN_PWD_LENGTH characters and invalid characters, and finally
            // no network.
            account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showTip(APP.getString(R.string.login_mail_account_is_null));
                return;
            } else if (!StringUtil.isValidEmail(account)) {
                showTip(APP.getString(R.string.login_mail_account_not_vaild));
                return;
            }
            // 找回密码时不校验密码
            if (fragmentType != 2) {
                password = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showTip(APP.getString(R.string.login_mail_pwd_is_null));
                    return;
                } else if (password.length() < MIN_PWD_LENGTH){
                    showTip(APP.getString(R.string.login_mail_pwd_len_not_valid));
                    return;
                } else if (!StringUtil.isValidPassword(password)) {
                    showTip(APP.getString(R.string.login_mail_pwd_char_not_valid));
                    return;
                }
            }
            int type = DeviceInfor.getNetType(APP.getAppContext());
            // DeviceInfor's net type of -1 is taken as no connection.
            if (type == -1) {
                showTip(APP.getString(R.string.login_network_invalid));
                return;
            }
            // The previous tip is cleared and the keyboard hidden only once every check has
            // passed.
            clearTip();
            hideKeyboard(accountInput);
            if (fragmentType == 1 || fragmentType == 3) {
                // 检测账号是否已注册
                checkAccountExists();
            } else if (fragmentType == 2) {
                // 请求发送重置密码验证码邮件
                requestRegCode();
            }
            // The event is sent for each confirm that passed validation, before any result is
            // known.
            BEvent.gaEvent("LoginMailActivity", "c-mail-acc", getFragmentTypeName(), null);
        } else if (v == goBackView) {
            // Returns to a LoginMailFragment already registered under that tag; otherwise a new
            // one is opened.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("LoginMailFragment") != null) {
                goBack();
            } else {
                openFragment(LoginMailFragment.newInstance(), null);
            }
        } else if (v == rootView2) {
            hideKeyboard(accountInput);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }

    /**
     * Listener for verifyEmail. It holds the fragment weakly so that a slow request does not keep
     * a detached fragment alive.
     */
    public static class AccountCheckCallback implements LoginListener {
        public WeakReference<LoginMailRegFragment> fragmentRef;

        public AccountCheckCallback(LoginMailRegFragment fragment) {
            this.fragmentRef = new WeakReference<LoginMailRegFragment>(fragment);
        }

        @Override

        public void onCancel() {

        }


        @Override

        public void onError(int errorCode, String errorMessage) {
            // The dialog is hidden before the reference check, so it closes even when the fragment
            // is gone.
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showRequestError();
            }
        }

        @Override
        public void onStart() {
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The dialog is global through APP, so it is shown only while the fragment still
                // exists; onError and onComplete hide it either way.
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        @Override
        public void onComplete(boolean success, int errCode) {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Passes the success flag, not errCode; see handleAccountExists.
                fragment.handleAccountExists(success);
            }
        }

        public void clearRef() {
            fragmentRef.clear();
        }
    }

    /**
     * Listener for forgetPassword, with the same weak-reference and dialog handling as
     * AccountCheckCallback.
     */
    public static class RegisterCallback implements LoginListener {
        public WeakReference<LoginMailRegFragment> fragmentRef;

        public RegisterCallback(LoginMailRegFragment fragment) {
            this.fragmentRef = new WeakReference<LoginMailRegFragment>(fragment);
        }

        @Override

        public void onCancel() {

        }


        @Override

        public void onError(int errorCode, String errorMessage) {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showRequestError();
            }
        }

        @Override
        public void onStart() {
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        @Override
        public void onComplete(boolean success, int errCode) {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Passes errCode, and handleRequestResult decides on code 0 alone, without looking
                // at success.
                fragment.handleRequestResult(errCode);
            }
        }

        public void clearRef() {
            fragmentRef.clear();
        }
    }
}
