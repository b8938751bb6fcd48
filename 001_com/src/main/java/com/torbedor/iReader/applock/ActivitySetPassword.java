/*
 * Lets the user draw a new password twice on LocusPassWordView and saves it once both entries
 * match. pendingPassword holds the first entry. The completion listener stores it, then compares
 * the second entry against it, and the reset link clears it to start over. With the
 * "open_app_lock" extra, each step is also logged, RESULT_OK is returned, the lock is switched on
 * in config and a ScreenFitlerReceiver is registered for user-present and screen-off broadcasts
 * and kept in APP.receiver. Back handling mirrors ActivityAppLock: while APP.appIsLock is true,
 * two presses within 3 seconds exit the app.
 */
package com.torbedor.iReader.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.iReader.ui.activity.AppLockActivityBase;
import com.torbedor.iReader.ui.view.LocusPassWordView;


public class ActivitySetPassword extends  AppLockActivityBase implements View.OnClickListener {
    public LocusPassWordView passwordView;
    public TextView remindView;
    public View resetPasswordView;
    /**
     * Empty or null means the first entry is still awaited; otherwise it holds that entry for the
     * confirmation step.
     */
    public String pendingPassword;
    public Animation shakeAnimation;
    public boolean openAppLock;

    public int exitClickCount;

    public Runnable resetCountRunnable = new Runnable() {
        @Override
        public void run() {
            exitClickCount = 0;
        }
    };

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        passwordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindView = (TextView) findViewById(R.id.tv_locus_remind);
        resetPasswordView = findViewById(R.id.tv_reset_password);
        resetPasswordView.setOnClickListener(this);
        // Hidden until a first entry is accepted, since there is nothing to reset before that.
        resetPasswordView.setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
        passwordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
            @Override
            public void onComplete(String mPasswordString) {
                // Logged before the length check, so too-short entries are also counted as set or
                // confirm steps.
                if(ActivitySetPassword.this.openAppLock) {
                    if(TextUtils.isEmpty(pendingPassword)) {
                        BEvent.event("set_password");
                    } else {
                        BEvent.event("affirm_password");
                    }
                }
                // pendingPassword is left unchanged, so a too-short entry counts for neither step.
                if ("-1".equals(mPasswordString)) {
                    remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                    remindView.setText(R.string.app_lock_password_short);
                    remindView.startAnimation(shakeAnimation);
                } else if (TextUtils.isEmpty(pendingPassword)) {
                    // The first valid entry is kept and the view cleared, so the next entry
                    // becomes the confirmation.
                    pendingPassword = mPasswordString;
                    passwordView.clearWithDefaultDelay();
                    remindView.setTextColor(getResources().getColor(R.color.public_white));
                    remindView.setText(R.string.app_lock_resetpassword);
                    resetPasswordView.setVisibility(View.VISIBLE);
                } else {
                    // Example: a first entry "1235" and a second "1235" save the password. A
                    // second entry "1236" shows an error but keeps "1235", so the user can retry
                    // the confirmation or tap reset.
                    if (pendingPassword.equals(mPasswordString)) {
                        APP.appIsLock = false;
                        // ActivityAppLock later checks entries with checkPassword on the same view
                        // class.
                        passwordView.setPassword(mPasswordString);
                        passwordView.clearWithDefaultDelay();
                        APP.showToast(R.string.app_lock_setpassword_ok);
                        // The result is set before finish() so it is delivered to the caller.
                        if(openAppLock)
                        setResult(Activity.RESULT_OK);
                        finish();
                        // These steps still run after finish(), which only schedules the close.
                        // Registering on the application context, and keeping the receiver in
                        // APP.receiver, lets ActivityAppLock unregister it later.
                        if (openAppLock) {
                            ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(true);//将配置表改为开启应用锁
                            APP.receiver = new ScreenFitlerReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_USER_PRESENT);
                            filter.addAction(Intent.ACTION_SCREEN_OFF);
                            getApplicationContext().registerReceiver(APP.receiver, filter);
                        }
                    } else {
                        remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                        remindView.setText(R.string.app_lock_resetpassword_error);
                        remindView.startAnimation(shakeAnimation);
                        passwordView.clearWithDefaultDelay();
                    }
                }
            }
        });

    }



    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(ActivitySetPassword.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View src) {
        if (src.getId() == R.id.tv_reset_password) {
            BEvent.event("reset_password");
            // Returns to the first step; the next entry becomes the new pending password.
            pendingPassword = null;
            remindView.setTextColor(getResources().getColor(R.color.public_white));
            remindView.setText(R.string.app_lock_def_remind);
            resetPasswordView.setVisibility(View.INVISIBLE);
            return;
        }
        if (src.getId() == R.id. iv_back_app_lock) {
            /*
             * 如果密码锁开启，用户按back,退出程序;如果密码锁关闭，将直接关闭页面；
             */
            if (APP.appIsLock) {
                // Same rule as the back key: the first press warns and arms the 3-second reset,
                // and a second press before then exits through APP.closures.
                exitClickCount += 1;
                if (exitClickCount == 1) {
                    APP.showToast(R.string.app_exist);
                    mHandler.postDelayed(resetCountRunnable, 3000);
                } else {
                    mHandler.removeCallbacks(resetCountRunnable);
                    super.finish();
                    APP.closures();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decides whether a confirmed password also turns the lock on and reports RESULT_OK.
        this.openAppLock = getIntent().getBooleanExtra("open_app_lock", false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        setContentView(R.layout.app_lock_set_password);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && APP.appIsLock) {//如果密码锁开启，按Back键退出程序
            exitClickCount += 1;
            if (exitClickCount == 1) {
                APP.showToast(R.string.app_exist);
                mHandler.postDelayed(resetCountRunnable, 3000);
                // The first press is consumed. The second closes the app, then still reaches
                // super.onKeyDown.
                return true;
            } else {
                mHandler.removeCallbacks(resetCountRunnable);
                super.finish();
                APP.closures();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on creation.
        BEvent.gaSendScreen("ActivitySetPassword");
    }
}
