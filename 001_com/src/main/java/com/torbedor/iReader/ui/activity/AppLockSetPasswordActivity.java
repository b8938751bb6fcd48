/*
 * Pattern password setup done in two rounds. The first entry is kept in firstPassword, and the
 * second must match it before the view stores it with setPassword and APP.appIsLock is cleared.
 * With the "open_app_lock" extra, success also turns the lock switch on and registers a
 * ScreenFitlerReceiver for user-present and screen-off broadcasts in APP.receiver. AppLockActivity
 * unregisters that receiver when the lock is closed. The reset link drops the first entry, and
 * entering multi-window mode closes the screen.
 */
package com.torbedor.iReader.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

/**
 * 程序锁
 */
public class AppLockSetPasswordActivity extends AppLockActivityBase implements View.OnClickListener {
    private Animation shakeAnimation;
    private boolean openAppLock;
    private LocusPassWordView passwordView;
    private TextView remindView;
    private View resetPasswordView;
    /**
     * Empty or null means the first round. Otherwise it holds the pattern that the second round
     * must repeat.
     */
    private String firstPassword;
    /**
     * Counts Back or navigation presses while the app is locked, not password errors. exitRunnable
     * sets it back to 0 after 3000 ms.
     */
    private int errorCount;
    private Runnable exitRunnable = new Runnable() {
        public void run() {
            errorCount = 0;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        android.content.Intent intent = getIntent();
        openAppLock = intent.getBooleanExtra("open_app_lock", false);

        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_lock_set_password);
        initViews();
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        passwordView = (LocusPassWordView) findViewById(R.ViewId.mLocusPassWordView);
        remindView = (TextView) findViewById(R.ViewId.tv_locus_remind);
        resetPasswordView = findViewById(R.ViewId.tv_reset_password);
        resetPasswordView.setOnClickListener(this);
        resetPasswordView.setVisibility(View.INVISIBLE);
        passwordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
            @Override
            public void onComplete(String pwd) {
                // This event is logged on every confirming entry while turning the lock on, before
                // the pattern is checked. That includes entries that are too short or do not
                // match.
                if (openAppLock && !TextUtils.isEmpty(firstPassword)) {
                    BEvent.event("affirm_password");
                }
                // A too-short pattern leaves firstPassword unchanged, so the user stays in the
                // same round.
                if ("-1".equals(pwd)) {
                    remindView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    remindView.setText(R.string.app_lock_password_short);
                    remindView.startAnimation(shakeAnimation);
                } else {
                    // First round: the pattern is kept, the grid is cleared for the repeat, and
                    // the reset link appears.
                    if (TextUtils.isEmpty(firstPassword)) {
                        firstPassword = pwd;
                        passwordView.clearWithDefaultDelay();//清空
                        remindView.setTextColor(getResources().getColor(R.color.white));
                        remindView.setText(R.string.app_lock_resetpassword);
                        resetPasswordView.setVisibility(View.VISIBLE);
                    } else {
                        if (firstPassword.equals(pwd)) {
                            APP.appIsLock = false;
                            // The pattern is stored only after two matching entries.
                            passwordView.setPassword(pwd);
                            passwordView.clearWithDefaultDelay();

                            APP.showToast(R.string.app_lock_setpassword_ok);
                            finish();

                            if (openAppLock) {// 开启程序锁
                                ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(true);//open
                                APP.receiver = new ScreenFitlerReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.intent.action.USER_PRESENT");
                                filter.addAction("android.intent.action.SCREEN_OFF");// 息屏后	
                                // The receiver is registered on the application context so that it
                                // stays registered after this activity finishes. The reference is
                                // kept in APP.receiver so the lock screen can unregister it.
                                getApplicationContext().registerReceiver(APP.receiver, filter);
                            }
                        } else {
                            // A mismatch keeps firstPassword, so only the confirming round is
                            // retried. The reset link starts over from the first round.
                            remindView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                            remindView.setText(R.string.app_lock_resetpassword_error);
                            remindView.startAnimation(shakeAnimation);
                            passwordView.clearWithDefaultDelay();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same two-press exit rule as the lock screen: the first press within 3000 ms is
        // consumed with a toast, the second exits the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (APP.appIsLock) {
                errorCount++;
                if (errorCount == 1) {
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
        // When the app is not locked, navigation only closes this screen with the slide-right
        // transition.
        if (APP.appIsLock) {
            errorCount++;
            if (errorCount == 1) {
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
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isAppLockPage() {
        return true;
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        super.onCustomMultiWindowChanged(isInMultiWindowMode);
        // Password setup is not allowed in multi-window mode, so a hint is shown and the screen
        // closes.
        if (isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewId.tv_reset_password) {
                // Dropping the first entry returns the flow to the first round and restores the
                // default hint.
                firstPassword = null;
                remindView.setTextColor(getResources().getColor(R.color.white));
                remindView.setText(R.string.app_lock_def_remind);
                resetPasswordView.setVisibility(View.INVISIBLE);
        }
    }
}
