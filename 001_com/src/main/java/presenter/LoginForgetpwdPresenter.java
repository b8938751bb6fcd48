/*
 * Drives the forgot-password screen: it sends SMS codes and submits phone logins through a
 * LoginManager it owns, and turns the manager's callbacks into view updates or fragment
 * navigation. The constructor sets this presenter as the manager's login, loading and result
 * listener, and registers a broadcast receiver for the login-finish and password-change actions,
 * which onDestroy unregisters. When onError gets status 30023 it remembers the phone number, so a
 * later loginWithPassword for that account is forced into phone mode. Each callback that touches
 * the view first checks that the view is attached.
 */
package presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.login.LoginManager;

import java.util.ArrayList;
import java.util.Map;

public class LoginForgetpwdPresenter extends FragmentPresenter<LoginForgetpwdFragment> implements LoginManager.LoginCallback, LoginManager.LoadingCallback, LoginManager.ResultCallback, LoginBroadReceiver.LoginListener {

    public final LoginManager loginManager;
    public LoginBroadReceiver loginReceiver;
    /**
     * Accounts recorded by onError for status 30023; stays null until the first such error and
     * never holds the same number twice.
     */
    public ArrayList<String> notRegisteredPhones;

    /**
     * Last account passed to sendVerifyCode; onError records this value, and the dialog's event 11
     * resends a code to it.
     */
    public String phoneNumber;

    public LoginForgetpwdPresenter(LoginForgetpwdFragment view) {
        super(view);
        loginManager = new LoginManager(view.getActivity());
        loginManager.setLoginListener(this);
        loginManager.setLoadingListener(this);
        loginManager.setResultListener(this);
        loginReceiver = new LoginBroadReceiver(this);
        IntentFilter it = new IntentFilter();
        it.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        it.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
        // For ordered delivery this receiver ranks below one registered with priority 3, such as
        // LoginPresenter's.
        it.setPriority(2);
        ActionManager.registerBroadcastReceiver(loginReceiver, it);
    }

    public void goBack() {
        if (!isViewAttached()) {
            return;
        }
        getView().getActivity().onBackPressed();
    }

    public void sendVerifyCode(String account, int size, boolean isAudio) {
        // Both entry points set login flag 1 before calling the manager, so the flag is current
        // whichever request runs first.
        loginManager.setLoginFlags(1);
        loginManager.sendSmsCode(account, size, isAudio);
        // Stored after the send call, so a 30023 error for this request records this account.
        phoneNumber = account;
    }

    public void loginWithPassword(LoginType mode, String account, String pwd) {
        loginManager.setLoginFlags(1);
        // If an earlier 30023 error recorded this account, the caller's mode is replaced with
        // LoginType.Phone; a null list means nothing has been recorded yet.
        if (notRegisteredPhones != null && notRegisteredPhones.contains(account)) {
            mode = LoginType.Phone;
        }
        loginManager.loginWithType(mode, account, pwd, "");
    }

    @Override
    public void onError(final int status) {
        if (!isViewAttached()) {
            return;
        }
        /*** 忘记密码手机号未注册*/
        if (status == 30023) {
            // The list is created lazily and duplicates are skipped, so repeated errors for one
            // number add it once.
            if (notRegisteredPhones == null) {
                notRegisteredPhones = new ArrayList<>();
            }
            if (!notRegisteredPhones.contains(phoneNumber)) {
                notRegisteredPhones.add(phoneNumber);
            }
            // The dialog is raised only when the host activity is an ActivityBase; otherwise the
            // number is still recorded but nothing is shown.
            if (getView().getActivity() instanceof ActivityBase) {
                ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object object) {
                        if (what == 11) {
                            // Event 11 resends a text code to the stored phoneNumber with size 0
                            // and no audio.
                            loginManager.sendSmsCode(phoneNumber, 0, false);
                        }
                    }
                }, null);

                // Title and tip strings go in obj and the button array resource in arg1; the
                // message is posted to the activity's handler after the listener above is set.
                Message msg = new Message();
                Object obj = new String[]{APP.getString(R.string.phone_number_not_register), APP.getString(R.string.phone_number_not_register_tip)};
                msg.what = 3103;
                msg.arg1 = R.array.alert_btn_d;
                msg.arg2 = 0;
                msg.obj = obj;
                ((ActivityBase) getView().getActivity()).getHandler().sendMessage(msg);
            }
        } else if (isViewAttached()) {
            // Any other status resets the view's code countdown.
            getView().resetCountdown();
        }
    }

    @Override
    public void onLoginFinish(boolean isSuccess) {
        if (isViewAttached()) {
            Intent intent = new Intent();
            // Hands the last account back under "phone" with result 1, then closes without
            // animation; onLoginFinishWithAnimation does the same but closes with animation.
            intent.putExtra("phone", loginManager.getLastAccount());
            getView().setResult(1, intent);
            getView().finishWithoutAnimation();
        }
    }

    @Override
    public void onLoginFinishWithAnimation(boolean isFinishActivity) {
        if (isViewAttached()) {
            Intent intent = new Intent();
            intent.putExtra("phone", loginManager.getLastAccount());
            getView().setResult(1, intent);
            getView().finish();
        }
    }

    @Override
    public void onComplete(boolean isSuccess, Map<String, String> values) {
        if (isViewAttached()) {
            // Closes only this cover fragment, leaving the activity open.
            getView().getCoverFragmentManager().finishFragment(getView());
        }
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
    public void onInfo(String pcode_info) {
        if (isViewAttached()) {
            getView().showPcodeError(pcode_info);
        }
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
            // Only a lost-password check opens the set-password fragment, passing true as its
            // second argument where LoginPresenter passes false.
            LoginSetpwdFragment fragment = LoginSetpwdFragment.newInstance(loginManager.getPhone(), true);
            getView().getCoverFragmentManager().startFragment(fragment);
        }
    }

    @Override
    public void onFailure(int code, String msg, String detail) {
        switch (code) {
            // 30055 restarts login with the activity's original extras. Like the other
            // callbacks, this path first checks that the view and its activity are present.
            case 30055:
                if (isViewAttached()) {
                    LoginFragment fragment = LoginFragment.newInstance(getView().getActivity().getIntent().getExtras());
                    getView().getCoverFragmentManager().startFragment(fragment);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the constructor's registration; without it the receiver, and this presenter
        // through it, would stay registered.
        ActionManager.unregisterBroadcastReceiver(loginReceiver);
    }
}
