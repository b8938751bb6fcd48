/*
 * Shows the forgot-password form on a LoginViewPcode view, where the user requests a verification
 * code and submits a phone number and new password. Both actions go to the presenter through the
 * two listener fields. Code requests call sendVerifyCode with true as the third argument. Submits
 * call loginWithPassword. The presenter is created in onAttach, before onCreateView wires the
 * listeners. The presenter drives the view back through resetCountdown, showPcodeError and
 * setPcodeState.
 */
package com.torbedor.iReader.ui.fragment;

import listeners.StringIntListener;
import listeners.LoginListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import presenter.LoginForgetpwdPresenter;

public class LoginForgetpwdFragment extends BaseFragment<LoginForgetpwdPresenter> {

    public View rootView;

    public LoginViewPcode loginView;

    public LoginListener submitListener = new LoginListener() {
        @Override
        public void onLogin(LoginType type, String phone, String pwd) {
            // The type passed by the view is ignored; this screen always submits as
            // LoginType.Forget.
            mPresenter.loginWithPassword(LoginType.Forget, phone, pwd);
        }
    };

    public StringIntListener pcodeListener = new StringIntListener() {
        @Override
        public void onStringInt(String phone, int type) {
            mPresenter.sendVerifyCode(phone, type, true);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on each attach, so a re-attached fragment gets a new presenter bound to itself.
        setPresenter(new LoginForgetpwdPresenter(LoginForgetpwdFragment.this));
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        if (enter) {
            return R.anim.push_bottom_in;
        } else {
            return R.anim.options_panel_exit;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.account_forgetpwd, null);
        loginView = (LoginViewPcode) rootView.findViewById(R.ViewId.login_view);
        loginView.setLoginCallback(submitListener);
        loginView.setCodeCallback(pcodeListener);
        loginView.setButtonText("提交");
        // Listeners and submit text are set before the state is refreshed.
        loginView.refresh();
        return rootView;
    }

    @Override
    public void assembleToolbar() {
        // Fixed toolbar title for this screen.
        mToolbar.setTitle("忘记密码");
    }

    @Override
    public void onNavigationClick(View v) {
        // Back navigation is handled by the presenter rather than by popping the fragment here.
        mPresenter.goBack();
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    /**
     * Sets the view's countdown to zero.
     */
    public void resetCountdown() {
        loginView.setCountdown(0);
    }

    /**
     * Shows the message, then sets keyboard hidden, phone field shown and phone empty, and
     * refreshes so the view redraws in that state.
     */
    public void showPcodeError(String msg) {
        loginView.showErrorTip(msg);
        setPcodeState(false, true, "");
        loginView.refresh();
    }

    public void setPcodeState(boolean showKeyboard, boolean showPhone, String phone){
        loginView.updateState(showKeyboard, showPhone, phone);
    }
}
