/*
 * Hosts the email account flow as fragments in one container. The launch type from the intent, or
 * from saved state, picks the first fragment in showInitialFragment. Later screens are pushed with
 * showFragment and popped by the fragments themselves. Back presses are offered to the hosted
 * LoginMailBaseFragments first. One lazily created AccountApi is shared with all fragments through
 * getLoginController, and it is dropped in onDestroy.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

import account.AccountApi;

import app.account.KeyboardHeightObserver;

public class LoginMailActivity extends FragmentActivityBase {
    public static final String MAIL_PWD_KEY = "mailPwd";
    public static final String LAUNCH_TYPE_KEY = "launchType";
    public static final String MAIL_ACCOUNT_KEY = "mailAccount";

    public static final int LAUNCH_REGISTER = 1;
    /**
     * launchType only chooses between LAUNCH_REGISTER and every other value; see
     * showInitialFragment.
     */
    public static final int LAUNCH_FORGET_PWD = 2;
    public AccountApi loginController;

    public int launchType = LAUNCH_REGISTER;
    public KeyboardHeightObserver tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setGuestureEnable(false);
        setContentView(R.layout.login_mail_main_layout);
        // Falls back to LAUNCH_REGISTER when the intent carries no launch type.
        launchType = getIntent().getIntExtra(LAUNCH_TYPE_KEY, LAUNCH_REGISTER);
        showInitialFragment();
        // The keyboard observer is attached after the first fragment is placed, and it is detached
        // in onDestroy.
        tracker = KeyboardHeightObserver.attach(this);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginController = null;
        if (tracker != null) {
            tracker.detach();
            tracker = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽按下后退
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // With no fragment list, the key goes straight to the default handling.
            if (fragments == null) {
                return super.onKeyDown(keyCode, event);
            }
            // The first fragment whose onBackPressed returns true consumes the key. The base class
            // returns false, so only subclasses that override it can block back.
            for (Fragment fragment : fragments) {

                if (fragment instanceof LoginMailBaseFragment) {
                    if (((LoginMailBaseFragment) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when the key is missing. Any value other than 1 or 2, such as 0, is
        // reset to LAUNCH_REGISTER.
        launchType = savedInstanceState.getInt(LAUNCH_TYPE_KEY);
        if (launchType != LAUNCH_REGISTER && launchType != LAUNCH_FORGET_PWD) {
            launchType = LAUNCH_REGISTER;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen(LoginMailActivity.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(LAUNCH_TYPE_KEY, launchType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putInt(LAUNCH_TYPE_KEY, launchType);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    public void showInitialFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        LoginMailBaseFragment initFragment;
        Bundle bd = null;
        if (launchType == LAUNCH_REGISTER) {
            // For a register launch, guests get the registration fragment in register mode;
            // logged-in users get LoginMailFragment with no arguments.
            if (!Account.getInstance().isLoggedIn()) {
                initFragment = LoginMailRegFragment.newInstance();
                bd = new Bundle();
                bd.putInt(LAUNCH_TYPE_KEY, LoginMailBaseFragment.TYPE_REGISTER);
            } else {
                // 如果用户已经登录, 则直接显示绑定后的界面
                initFragment = LoginMailFragment.newInstance();
            }
        } else {
            // Any launchType other than LAUNCH_REGISTER, including LAUNCH_FORGET_PWD, opens the
            // registration fragment in bind mode.
            initFragment = LoginMailRegFragment.newInstance();
            bd = new Bundle();
            bd.putInt(LAUNCH_TYPE_KEY, LoginMailBaseFragment.TYPE_BIND);
        }
        if (bd != null) {
            initFragment.setArguments(bd);
        }
        // The first fragment replaces the container and is not put on the back stack, so popping
        // all entries always lands on it.
        ft.replace(R.id.login_mail_root_layout, initFragment, initFragment.getStatPageId());
        ft.commitAllowingStateLoss();
    }

    public void showFragment(final LoginMailBaseFragment fragment) {
        showFragment(fragment, null);
    }

    public void showFragment(final LoginMailBaseFragment fragment, final Bundle args) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        // Added on top, not replaced, so the previous fragment stays underneath. The back-stack
        // name equals the stat page id, so popToFragment can return to it by that id.
        ft.add(R.id.login_mail_root_layout, fragment, fragment.getStatPageId());
        ft.addToBackStack(fragment.getStatPageId());

        try {
            // Arguments are only set on a fragment whose state is not saved, since setArguments
            // rejects saved fragments. Any exception from setting arguments or committing is
            // caught and logged.
            if (args != null && !fragment.isStateSaved()) {
                fragment.setArguments(args);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AccountApi getLoginController() {
        if (loginController == null) {
            loginController = new AccountApi();
        }
        return loginController;
    }

}
