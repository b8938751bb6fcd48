/*
 * Binds a LINE account by pairing a third-party bind request with a LINE SDK login. onCreate first
 * starts the bind request, whose bindCallback shows progress, toasts the outcome and finishes with
 * an Intent carrying isLoginSuccess. It then logs out of any LINE session and starts a fresh
 * login. A successful login is turned into an AuthToken2 and passed to
 * ThirdAuthorManager.notifySuccess. A cancel, a failure or a missing token finishes the activity
 * after a delay, and failures are sent to notifyError.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.read.R;

import app.account.DigitCounter;
import app.login.LoginManager;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

import account.BindCallback;
import account.BindWrapper;
import account.ThirdPartyBind;

public class ActivityLineLoginBridge extends FragmentActivityBase {
    /**
     * Each callback posts its UI work through the application handler instead of touching the
     * dialog or toasts directly.
     */
    public BindCallback bindCallback = new BindCallback() {
        @Override
        public void onBundStart() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.progressing));
                }
            });

        }

        @Override
        public void onBundCancel() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    APP.showToast(R.string.bind_action_cancel);
                    // A cancelled bind finishes with RESULT_OK and no data, the same way a
                    // cancelled LINE login does.
                    finishWithDelay();
                }
            });

        }

        @Override
        public void onBundComplete(final boolean isBindSuccess, final int result) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {

                    hideProgressDialog();
                    Intent intent = new Intent();
                    if (isBindSuccess) {
                        APP.showToast(R.string.bind_status_success);
                        // onCreate sets loginType to "line", so in this activity the Line event is
                        // the branch that matches unless the public field is changed.
                        if ("weixin".equals(loginType)) {

                            BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_Wechat", null);

                        } else if ("facebook".equals(loginType)) {

                            BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_FB", null);

                        } else if ("google_plus".equals(loginType)) {

                            BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_G+", null);

                        } else if ("line".equals(loginType)) {

                            BEvent.gaEvent("ActivityAccountSetting", "add_logindone", "add_logindone_Line", null);

                        }
                        intent.putExtra("isLoginSuccess", true);
                    } else {
                        // The failure toast appends the message that LoginManager derives from the
                        // numeric result code.
                        APP.showToast(APP.getString(R.string.bind_status_fail) + ", " + LoginManager.getErrorMessage(new DigitCounter(), result));
                        intent.putExtra("isLoginSuccess", false);
                    }
                    finishWithResult(intent);
                }
            });

        }
    };
    /**
     * Set to "line" in onCreate. It picks the analytics event and names the provider for both
     * ThirdAuthorManager notifications.
     */
    public String loginType;

    private void startBindRequest(String loginType_) {
        ThirdPartyBind request = new ThirdPartyBind();
        request.setCallback(bindCallback);
        BindWrapper wrapper = new BindWrapper(request);
        wrapper.start(getApplicationContext(), loginType_);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.setMainStatusBarTransparent(this);
        // The bind request gets its type as an argument, so it does not depend on loginType being
        // assigned on the next line.
        startBindRequest("line");
        this.loginType = "line";
        startLineLogin();
        BEvent.gaEvent("ActivityAccountSetting", "add_login", "add_login_Line", null);
    }

    private void startLineLogin() {
        LineAuthManager manager = LineSdkContextManager.getSdkContext().getAuthManager();
        // If no LINE auth manager is available, nothing can log in, so the activity only finishes
        // after the usual delay.
        if (null == manager) {
            finishWithDelay();
            return;
        }
        // Clears any existing LINE session so that the login below starts from scratch.
        manager.logout();
        LineLoginFuture future = manager.login(this);
        future.addFutureListener(new LineLoginFutureListener() {
            @Override
            public void loginComplete(LineLoginFuture future) {
                APP.hideProgressDialog();
                // SUCCESS converts the token, CANCELED only finishes, and every other progress
                // state is treated as a failure.
                switch (future.getProgress()) {
                    case SUCCESS:
                        handleAccessToken(future);
                        break;
                    case CANCELED:
                        finishWithDelay();
                        break;
                    default:
                        onLoginFailed(future);
                }
            }
        });
        // The progress dialog is shown after the listener is registered, and loginComplete hides
        // it.
        showProgressDialog(getString(R.string.progressing));
    }

    private void handleAccessToken(LineLoginFuture future) {
        // With no token the user sees a toast, the error is reported and the activity finishes.
        if (future.getAccessToken() == null) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    APP.showToast(R.string.authorize_failure);
                }
            });
            reportLoginError("login error");
            finishWithDelay();
            return;
        } else {
            // Copies LINE's mid, access token and expire into the uid, accessToken and expiresIn
            // fields of a "line" AuthToken2.
            AuthToken2 authToken = new AuthToken2("line");
            authToken.uid = future.getAccessToken().mid;
            authToken.accessToken = future.getAccessToken().accessToken;
            authToken.expiresIn = future.getAccessToken().expire;
            saveAuthToken(authToken);
        }

    }

    private void saveAuthToken(AuthToken2 authToken) {
        ThirdAuthorManager.notifySuccess(loginType, authToken);
    }


    private void onLoginFailed(LineLoginFuture future) {

        reportLoginError("login error");
        APP.showToast(R.string.authorize_failure);
        finishWithDelay();
    }

    /**
     * Both finish helpers wait 500 ms on mHandler and then set RESULT_OK, so callers get OK even
     * after a cancel or a failure. Only finishWithResult attaches the isLoginSuccess extra.
     */
    private void finishWithDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK);
                finishNoAnim();
            }
        }, 500);
    }


    private void finishWithResult(final Intent a) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK, a);
                finishNoAnim();
            }
        }, 500);
    }

    /**
     * This is the error counterpart of notifySuccess, also keyed by loginType.
     */
    private void reportLoginError(String error) {
        ThirdAuthorManager.notifyError(loginType, error);
    }


}
