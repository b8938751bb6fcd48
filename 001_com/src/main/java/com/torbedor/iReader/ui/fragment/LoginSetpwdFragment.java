/*
 * Shows the set-password screen. The LoginViewSetPwd form hands the entered password through
 * passwordListener to the presenter's submitPassword. newInstance stores the sid under "pcodeSid"
 * and the flag under "isForgetPwd" in the arguments. The presenter is created in onAttach, so it
 * exists before the view is built. Each view creation records a show event through
 * LoginManager.trackPwdChangeShow(1). Toolbar back navigation goes to the presenter, and gesture
 * support is reported off.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import presenter.SetPwdPresenter;

import app.login.LoginManager;

public class LoginSetpwdFragment extends BaseFragment<SetPwdPresenter> {

    public LoginViewSetPwd.PasswordListener passwordListener = new LoginViewSetPwd.PasswordListener() {
        @Override
        public void onPassword(String password) {
            mPresenter.submitPassword(password);
        }
    };

    public static LoginSetpwdFragment newInstance(String sid, boolean isForgetPwd) {
        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle args = new Bundle();
        args.putString("pcodeSid", sid);
        args.putBoolean("isForgetPwd", isForgetPwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built in onAttach, before onCreateView, so the password listener always finds a
        // presenter.
        setPresenter(new SetPwdPresenter(LoginSetpwdFragment.this));
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        if (enter) {
            return R.anim.push_bottom_in;
        } else {
            return R.anim.options_panel_exit;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.account_main_setpwd,null);
        LoginViewSetPwd setPwd = (LoginViewSetPwd) view.findViewById(R.ViewId.setpwd);
        setPwd.setPasswordListener(passwordListener);
        // Fires every time the view is created, including recreation after the fragment returns
        // from the back stack.
        LoginManager.trackPwdChangeShow(1);
        return view;
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.goBack();
    }
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("设置密码");
    }

    @Override
    public boolean enableGesture() {
        return false;
    }
}
