/*
 * Lock screen that asks for the pattern password before the app can be used. If no password is
 * stored yet, it opens the set-password screen on top of itself. A correct pattern clears
 * APP.appIsLock. With the "close_app_lock" extra it also turns the lock off, clears the password
 * and unregisters the lock broadcast receivers. With "setting_in" it goes on to the set-password
 * screen. While the app is locked, Back or the navigation button must be pressed twice within 3
 * seconds to exit the app.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

/**
 * 程序锁
 */
public class AppLockActivity extends AppLockActivityBase implements View.OnClickListener {
    private Animation shakeAnimation;
    private boolean isFromSetting;
    private boolean closeAppLock;
    private LocusPassWordView passwordView;
    private TextView remindView;
    private View forgetPasswordView;
    /**
     * Counts exit presses within the current 3 second window. exitRunnable sets it back to 0 when
     * the window ends, and onPause clears it.
     */
    private int exitClickCount;
    private Runnable exitRunnable = new Runnable() {
        public void run() {
            exitClickCount = 0;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.isWeixinOpen = false;

        android.content.Intent intent = getIntent();
        isFromSetting = intent.getBooleanExtra("setting_in", false);
        closeAppLock = intent.getBooleanExtra("close_app_lock", false);

        Window win = getWindow();
        // The force-not-fullscreen flag is cleared first so that FLAG_FULLSCREEN takes effect.
        win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_lock_main);
        initViews();
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetPasswordView = findViewById(R.ViewId.forgetPassword);
        forgetPasswordView.setVisibility(View.VISIBLE);
        forgetPasswordView.setOnClickListener(this);
        passwordView = (LocusPassWordView) findViewById(R.ViewId.mLocusPassWordView);
        remindView = (TextView) findViewById(R.ViewId.tv_locus_remind);
        // With no stored pattern there is nothing to check against, so the set-password screen is
        // started above this one.
        if (passwordView.isPasswordEmpty()) {
            Intent intent = new Intent(this, AppLockSetPasswordActivity.class);
            startActivity(intent);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        passwordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
            @Override
            public void onComplete(String pwd) {
                // The view reports "-1" for a pattern that is too short. The pattern is then not
                // checked, and a shaking hint is shown.
                if ("-1".equals(pwd)) {
                    remindView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    remindView.setText(R.string.app_lock_password_short);
                    remindView.startAnimation(shakeAnimation);
                } else {
                    if (passwordView.checkPassword(pwd)) {
                        // The lock is cleared before finishing, so the Back and navigation
                        // handlers no longer treat the app as locked.
                        APP.appIsLock = false;
                        if (closeAppLock) {// 关闭程序锁
                            // Turning the lock off also clears the stored password. Both receivers
                            // are unregistered from the application context, which is where the
                            // set-password screen registers them.
                            ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);//close
                            ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(null);
                            try {
                                if (APP.receiver != null)
                                    getApplicationContext().unregisterReceiver(APP.receiver);
                                if (APP.screenFitlerReceiver != null)
                                    getApplicationContext().unregisterReceiver(APP.screenFitlerReceiver);
                            } catch (Exception e) {
                            }
                        }
                        finish();
                        // When the lock was opened from settings, a correct pattern leads straight
                        // on to choosing a new one.
                        if (isFromSetting) {//设置入口进程序锁后，再设置密码
                            Intent intent = new Intent(AppLockActivity.this, AppLockSetPasswordActivity.class);
                            startActivity(intent);
                            Util.overridePendingTransition(AppLockActivity.this, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {
                        remindView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                        remindView.setText(R.string.app_lock_password_error);
                        remindView.startAnimation(shakeAnimation);
                        // A wrong pattern is shown in the error state and cleared after the view's
                        // default delay.
                        passwordView.clearWithDefaultDelay();
                        passwordView.markAllError();
                    }
                }
            }
        });
    }

    /**
     * Plain finishes slide right. The exit paths call super.finish to skip this transition.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewId.forgetPassword) {
            Intent intent = new Intent(this, com.torbedor.iReader.applock.ActivityForgetPassword.class);
            intent.putExtra("close_app_lock", closeAppLock);
            startActivity(intent);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        exitClickCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First Back while locked: the count becomes 1, a toast is shown, a reset is scheduled for
        // 3000 ms later, and the key is consumed. A second press within that time removes the
        // reset, closes the screen and exits the app, and then still reaches super.onKeyDown. When
        // the app is not locked, Back goes straight to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (APP.appIsLock) {
                exitClickCount++;
                if (exitClickCount == 1) {
                    APP.showToast(R.string.app_exist);
                    getHandler().postDelayed(exitRunnable, 3000);
                    return true;
                } else {
                    getHandler().removeCallbacks(exitRunnable);
                    super.finish();
                    APP.onAppExit();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavigationClick(View v) {
        // Uses the same two-press exit rule as Back. When the app is not locked, it only closes
        // this screen with the slide transition.
        if (APP.appIsLock) {
            exitClickCount++;
            if (exitClickCount == 1) {
                APP.showToast(R.string.app_exist);
                getHandler().postDelayed(exitRunnable, 3000);
                return;
            } else {
                getHandler().removeCallbacks(exitRunnable);
                super.finish();
                APP.onAppExit();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "is_exit2" closes the screen without animation. "is_exit" first opens the set-password
        // screen and then closes this one.
        boolean is_exit2 = intent.getBooleanExtra("is_exit2", false);
        if (is_exit2) {
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }

        boolean is_exit = intent.getBooleanExtra("is_exit", false);
        if (is_exit) {
            Intent intent2 = new Intent(AppLockActivity.this, AppLockSetPasswordActivity.class);
            startActivity(intent2);

            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
    }

    @Override
    public boolean isAppLockPage() {
        // Marks this screen as a lock page for the base class.
        return true;
    }
}
