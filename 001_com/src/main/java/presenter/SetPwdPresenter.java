/*
 * Drives the set-password screen: the constructor reads the phone value and the forget-password
 * flag from the fragment arguments, hands them to a LoginManager, and registers a broadcast
 * receiver for the login-finish and password-change actions. submitPassword starts the request,
 * LoginManager reports progress through showLoading and hideLoading and the outcome through
 * onComplete, and onComplete answers by sending an ordered broadcast. The receiver's callbacks
 * close the fragment, with or without animation, and onDestroy unregisters the receiver.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import account.LoginLauncher;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import app.login.LoginManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.Map;

public class SetPwdPresenter extends FragmentPresenter<LoginSetpwdFragment> implements
        LoginManager.LoadingCallback, LoginManager.ResultCallback, LoginBroadReceiver.LoginListener {

    /**
     * Created once per presenter with this presenter as both loading and result listener.
     */
    public final LoginManager loginModel;
    public LoginBroadReceiver loginReceiver;
    public boolean forgetPwd;
    /**
     * Milliseconds handed to postDelayed in onComplete; it starts at 0 and is set only in the
     * normal flow, so the forget-password flow always broadcasts at once.
     */
    public int finishDelay;

    public SetPwdPresenter(LoginSetpwdFragment fragment) {
        super(fragment);
        Activity activity = fragment.getActivity();
        loginModel = new LoginManager(activity);
        loginModel.setLoadingListener(this);
        loginModel.setResultListener(this);

        // getArguments must be non-null here or the next line throws.
        Bundle bundle = fragment.getArguments();
        String pcodeSid = bundle.getString("pcodeSid");
        forgetPwd = bundle.getBoolean("isForgetPwd");
        loginModel.setPhone(pcodeSid);

        loginReceiver = new LoginBroadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        intentFilter.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
        // Priority sets where this receiver falls in the delivery order of ordered broadcasts.
        intentFilter.setPriority(1);
        ActionManager.registerBroadcastReceiver(loginReceiver, intentFilter);
    }

    public void submitPassword(String pwd) {
        // The forget-password flag picks the request type; the result comes back through
        // onComplete.
        loginModel.sendPasswordCode(pwd, forgetPwd);
    }

    @Override
    public void onCodeCheck(boolean exists) {

    }

    public void goBack() {
        if (isViewAttached()) {
            getView().getActivity().onBackPressed();
        }
    }

    @Override
    public void onComplete(final boolean success, Map<String, String> info) {
        if (!isViewAttached()) {
            return;
        }

        // Runs on the view's handler, and every nested runnable checks the attachment again
        // because the view may be detached before it runs.
        getView().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 非忘记密码
                if (!forgetPwd) {
                    int delay = LoginLauncher.finishLoginRequest(success);
                    // Stored on the presenter so the delay passed to postDelayed and the
                    // needFinishAnimation extra read the same value.
                    setFinishDelay(SetPwdPresenter.this, delay);
                }
                if (isViewAttached()) {
                    getView().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                Intent intent = new Intent();
                                // This receiver is registered for both of these actions.
                                intent.setAction(forgetPwd ? "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS"
                                        : "MSG_NOTIFIY_LOGIN_FINISH");
                                intent.putExtra("loginSuccess", success);
                                // For example, a delay of 0 sends true and broadcasts at once,
                                // while a delay of 300 waits 300 ms and sends false.
                                intent.putExtra("needFinishAnimation", getFinishDelay(SetPwdPresenter.this) == 0);
                                ActionManager.sendOrderedBroadcast(intent);
                            }
                        }
                    }, getFinishDelay(SetPwdPresenter.this));
                }
            }
        });
        // Runs at once, not on the handler, and only when a normal-flow request succeeds.
        if (success) {
            if (!forgetPwd) {
                // 修改密码成功
                LoginManager.trackPwdChangeSuccess(1);
            }
        }
    }

    @Override
    public void onFailure(int failType, String msg, String imgCode) {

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

    public static int getFinishDelay(SetPwdPresenter presenter) {
        return presenter.finishDelay;
    }

    public static boolean isForgetPwd(SetPwdPresenter presenter) {
        return presenter.forgetPwd;
    }

    public static void setFinishDelay(SetPwdPresenter presenter, int finishDelay) {
        presenter.finishDelay = finishDelay;
    }

    @Override
    public void onLoginFinish(boolean loginsuccess) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragment((BaseFragment) getView());
        }
    }

    @Override
    public void onLoginFinishWithAnimation(boolean loginsuccess) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragmentWithAnimation((BaseFragment) getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor, so the receiver stays registered until
        // this is called.
        ActionManager.unregisterBroadcastReceiver(loginReceiver);
    }
}
