/*
 * Shows the unlock screen, where a password drawn on LocusPassWordView is checked against the
 * stored one. onCreate reads two intent flags, switches to fullscreen and calls initViews, whose
 * completion listener handles three outcomes: a too-short entry ("-1"), a match or a mismatch. A
 * match clears the shared APP.appIsLock flag, can turn the lock off and drop the stored password
 * and receiver, then finishes, opening ActivitySetPassword when entered from settings. While
 * APP.appIsLock is true, the back icon, toolbar back and back key share a two-press exit that ends
 * the whole app.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.os.Bundle;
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

import appstate.AppLockFlags;

public class ActivityAppLock extends AppLockActivityBase implements View.OnClickListener {
    public LocusPassWordView passwordView;
    public TextView remindView;
    public Animation shakeAnimation;
    public View forgetPasswordView;
    /**
     * Set from the "setting_in" extra; after a successful unlock it sends the user on to
     * ActivitySetPassword.
     */
    public boolean fromSetting;
    /**
     * Set from the "close_app_lock" extra; after a successful unlock it turns the lock off. It is
     * also passed on to the forgot-password screen.
     */
    public boolean closeAppLock;

    /**
     * Counts back presses while locked. It returns to 0 through resetCountRunnable 3 seconds after
     * the first press, and in onPause.
     */
    public int exitClickCount;

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetPasswordView = findViewById(R.id.forgetPassword);
        forgetPasswordView.setVisibility(View.VISIBLE);
        forgetPasswordView.setOnClickListener(this);
        findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
        passwordView = findViewById(R.id.mLocusPassWordView);
        remindView = findViewById(R.id.tv_locus_remind);
        // With no stored password, ActivitySetPassword is opened on top. This screen stays
        // underneath and still gets its listener.
        if (passwordView.isPasswordEmpty()) {
            startActivity(new Intent(ActivityAppLock.this, ActivitySetPassword.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        passwordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {

            @Override
            public void onComplete(String mPassword) {
                // The view passes "-1" for an entry treated as too short. Unlike a mismatch, this
                // entry is not cleared or marked as an error here.
                if ("-1".equals(mPassword)) {
                    BEvent.event("unlock_sign",0);
                    remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                    remindView.setText(R.string.app_lock_password_short);
                    remindView.startAnimation(shakeAnimation);
                } else if (passwordView.checkPassword(mPassword)) {
                    // Clearing the shared flag makes back presses here and in ActivitySetPassword
                    // close the screen normally instead of exiting the app.
                    APP.appIsLock = false;
                    if (closeAppLock) {
                        ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);//解锁后，关闭应用锁；
                        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword((String) null);//解锁成功，删除密码；
                        // Unregistering can throw, for example when the receiver was never
                        // registered with this context. The exception is swallowed so the unlock
                        // still finishes.
                        try {
                            if (APP.receiver != null)
                                getApplicationContext().unregisterReceiver(APP.receiver);
                        } catch (Exception e) {
                        }
                    }
                    // The finish override plays the right-push exit first. A follow-up
                    // ActivitySetPassword then replaces it with the left-push entry.
                    finish();
                    if (fromSetting) {
                        Intent intent = new Intent(ActivityAppLock.this, ActivitySetPassword.class);
                        startActivity(intent);
                        Util.overridePendingTransition(ActivityAppLock.this, R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    BEvent.event("unlock_sign",0);
                    remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                    remindView.setText(R.string.app_lock_password_error);
                    remindView.startAnimation(shakeAnimation);
                    // The wrong entry is cleared after the view's default delay and shown as an
                    // error until then.
                    passwordView.clearWithDefaultDelay();
                    passwordView.markAllError();
                }
            }
        });

    }

    /**
     * Ordinary closes slide out to the right. The exit paths call super.finish() directly to skip
     * this animation.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(ActivityAppLock.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View src) {
        if (src.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(ActivityAppLock.this, ActivityForgetPassword.class);
            intent.putExtra("close_app_lock", closeAppLock);
            startActivity(intent);
            Util.overridePendingTransition(ActivityAppLock.this, R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        // Example while locked: a press at 0 s makes the count 1 and shows a toast. A press at 2 s
        // makes it 2, cancels the pending reset and exits through APP.closures. A press at 4 s
        // instead would start over at 1, since the reset ran at 3 s.
        if (src.getId() == R.id. iv_back_app_lock) {
            if (APP.appIsLock) {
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
    public void onNavigationClick(View view) {
        // The toolbar's back follows the back icon's rule: while locked it never just closes.
        onClick(findViewById(R.id.iv_back_app_lock));
    }

    /**
     * Posted on the base class's mHandler; it only zeroes the counter, so running it late is
     * harmless.
     */
    public Runnable resetCountRunnable = new Runnable() {
        @Override
        public void run() {
            exitClickCount = 0;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared as soon as the screen is created, before any unlock attempt.
        AppLockFlags.needShowLock = false;
        BEvent.event("unlock");
        fromSetting = getIntent().getBooleanExtra("setting_in", false);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        setContentView(R.layout.app_lock_main);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press returns true to consume the key. The second closes the app, then still
        // falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && APP.appIsLock) {
            exitClickCount += 1;
            if (exitClickCount == 1) {
                APP.showToast(R.string.app_exist);
                mHandler.postDelayed(resetCountRunnable, 3000);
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
    public void onPause() {
        super.onPause();
        // Leaving the screen forgets a first press, so a later press again only shows the toast.
        exitClickCount = 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The two extras are checked independently. "is_exit2" closes silently, while "is_exit"
        // first opens ActivitySetPassword, and both run if both are set.
        if (intent.getBooleanExtra("is_exit2", false)) {
            super.finish();
            Util.overridePendingTransition(ActivityAppLock.this, 0, 0);
        }
        if (intent.getBooleanExtra("is_exit", false)) {
            startActivity(new Intent(ActivityAppLock.this, ActivitySetPassword.class));
            super.finish();
            Util.overridePendingTransition(ActivityAppLock.this, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
