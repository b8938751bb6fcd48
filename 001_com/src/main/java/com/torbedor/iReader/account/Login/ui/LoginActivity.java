/*
 * Drives the login screen, which has two panels: a main panel with up to three provider buttons,
 * and a lazily inflated second panel with phone-and-code login plus a row of provider icons. Each
 * provider view carries a string tag chosen by the device language, and onClick dispatches on that
 * tag. Before calling the base-class login helper, it records the login type and source. Code
 * requests go through sendVerifyCode, and verifyCodeListener, set up in initView, reports back to
 * either re-enable the send controls or start a one-second Timer countdown. Switching panels
 * rewires the title bar back arrow and the back key.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.app.URL;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.databinding.LoginNewLayoutBinding;
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel;

import app.account.DigitCounter;
import app.account.RegionManager;
import app.login.LoginManager;
import app.util.ClickGuard;

import account.LoginType2;
import account.StatusCallback;

import java.util.Timer;
import java.util.TimerTask;

import app.account.LoginRecorder;
import jd.LanguageUtil;

/**
 * 登录模块的activity。
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * 统计用的页面名
     */
    public static final String TAG2 = "LoginActivity";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState for the phone number,
     * the verification code and the region's name and dial code.
     */
    public static final String PHONE_NUM_KEY = "phoneNum";
    public static final String PCODE_KEY = "pcode";
    public static final String REGION_NAME_KEY = "regionName";
    public static final String REGION_CODE_KEY = "regionCode";
    /**
     * Phone login button; updateButtonStates enables it only while both the phone and code fields
     * hold non-blank text.
     */
    public Button loginButton;
    //titlebar
    public ZYTitleBar titleBar;

    public TextView problemText; //登录问题
    public TextView voiceLoginText; //语音登录

    /**
     * These phone-login fields are assigned only in bindOtherLoginViews, after the other-login
     * stub is inflated, so they stay null until that panel has been opened.
     */
    public EditText phoneNumEdit; //手机号
    public EditText verifyCodeEdit; //验证码
    public Button getVerifyCodeButton; //获取验证码

    public RelativeLayout accountLoginRegion; //国家选择

    /**
     * 倒计时
     */
    public Timer countdownTimer;
    /**
     * Countdown deadline on the SystemClock.uptimeMillis clock; startCountdown writes it and every
     * timer tick reads it.
     */
    public long countdownEndTime;

    //横向的一排登录方式
    public ImageView loginWxBtn;//微信
    /**
     * Which provider each icon slot holds depends on the language branch in bindOtherLoginViews;
     * the click handler reads their tags, not these field names.
     */
    public ImageView loginLineBtn;
    public ImageView loginGoogleBtn;

    //地区
    public TextView regionNameText;
    public TextView regionCodeText;
    public LoginNewLayoutBinding binding;
    public MaterialButton firstLoginButton;
    public MaterialButton secondLoginButton;
    public MaterialButton thirdLoginButton;
    public NestedScrollView mainLoginLayout;
    /**
     * Inflated at most once; otherLoginLayout stays null until then, and both the back-key handler
     * and the more-login branch test for that.
     */
    public ViewStub otherLoginStub;
    public View otherLoginLayout;
    public TextView moreLoginButton;
    public TextView closeButton;
    public TextView bottomTextTwo;
    public TextView bottomTextThird;
    public SystemBarTintManager statusBarTintManager;

    //是否正在发送验证码
    public boolean codeSending = false;

    /**
     * Attached to both input fields so every edit re-runs updateButtonStates; onDestroy drops the
     * reference.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Starts or restarts the resend countdown for the given number of seconds. For time 60 the
     * deadline is now plus 60000 ms, and the first tick runs at once and shows "60s". Later ticks
     * show the whole seconds left. Once under one second remains, the label is reset,
     * setSending(false) re-enables both send controls and the timer cancels itself.
     */
    private void startCountdown(int time) {
        // 当前时间加上所需时间
        countdownEndTime = SystemClock.uptimeMillis() + time * 1000;
        //倒计时
        if (countdownTimer != null) {
            // Cancelling an earlier timer keeps two tasks from writing the label when a new code
            // is requested mid-countdown.
            countdownTimer.cancel();
        }
        // The Timer runs on a daemon background thread, so each tick hops to the UI thread before
        // touching views.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    long endTime = countdownEndTime - SystemClock.uptimeMillis();
                    // Anything below one second counts as finished, so the label never shows "0s".
                    if (endTime < 1000) {
                        getVerifyCodeButton.setText(R.string.get_verify_code);
                        setSending(false);
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                    } else {
                        getVerifyCodeButton.setText(endTime / 1000 + "s");
                    }
                });
            }
        }, 0, 1000);
        //语音
        runOnUiThread(() -> voiceLoginText.setEnabled(false));
    }

    /**
     * Each provider wrapper records the login type with LoginRecorder and stores loginSource
     * before calling the base-class login method, so both are set before that flow begins.
     */
    private void loginWithFacebook2() {
        LoginRecorder.setLoginType("facebook");
        loginSource = "facebook";
        loginWithFacebook();
    }

    private void loginWithGoogle2() {
        LoginRecorder.setLoginType("google_plus");
        loginSource = "google_plus";
        loginWithGoogle();
    }

    private void openMailLogin() {
        Intent intent = new Intent(this, LoginMailActivity.class);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Flips codeSending and both send controls together; while sending is true, updateButtonStates
     * will not re-enable the get-code button as the user types.
     */
    private void setSending(boolean sending) {
        codeSending = sending;
        getVerifyCodeButton.setEnabled(!sending);
        voiceLoginText.setEnabled(!sending);
    }

    private void loginWithWeixin2() {
        LoginRecorder.setLoginType("weixin");
        loginSource = "weixin";
        loginWithWeixin();
    }

    /**
     * Reverses the more-login branch of onClick: it hides the other panel, shows the main one,
     * tells the tracker popup false and points the back arrow at finish again.
     */
    private void showMainLogin() {
        otherLoginLayout.setVisibility(View.GONE);
        mainLoginLayout.setVisibility(View.VISIBLE);
        loginTracker.showPopup(LoginActivity.this, false);
        titleBar.getLeftIconView().setOnClickListener(v -> finish());
    }

    /**
     * Example: phone "138" with an empty code enables get-code (unless a send is in progress) and
     * disables login; a phone of only spaces trims to empty and disables both.
     */
    private void updateButtonStates() {
        String phone = phoneNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            getVerifyCodeButton.setEnabled(false);
            loginButton.setEnabled(false);
        } else {
            //判断是否在发送验证码
            if (!codeSending) {
                getVerifyCodeButton.setEnabled(true);
            }
            String code = verifyCodeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Binds and configures the other-login panel; it must run only after otherLoginStub.inflate,
     * since every view it looks up lives in that inflated layout.
     */
    private void bindOtherLoginViews() {
        loginWxBtn = findViewById(R.id.login_wx_btn);
        loginLineBtn = findViewById(R.id.login_line_btn);
        loginGoogleBtn = findViewById(R.id.login_google_btn);
        accountLoginRegion = findViewById(R.id.account_login_region);
        regionNameText = findViewById(R.id.account_login_region_text);
        regionCodeText = findViewById(R.id.account_block_phonenum_region_code);
        problemText = findViewById(R.id.account_main_login_problem);
        voiceLoginText = findViewById(R.id.account_main_login_voice);
        phoneNumEdit = findViewById(R.id.account_block_phonenum_login_name);
        verifyCodeEdit = findViewById(R.id.account_block_verify_code);
        getVerifyCodeButton = findViewById(R.id.account_block_get_verify_code);
        loginButton = findViewById(R.id.account_main_login_btn);

        // 填充默认图标
        String language = LanguageUtil.getLanguage();
        // zh and th put Mail in the first icon and Weixin in the second, and ko puts Facebook
        // first and Weixin second. Any other language, including an empty one, uses Weixin, Line
        // and Mail, hiding Line for en.
        if (!TextUtils.isEmpty(language) && (language.startsWith("zh-") || language.startsWith("th-"))) {
            loginWxBtn.setImageResource(R.drawable.login_mail);
            loginWxBtn.setTag("Mail");
            loginLineBtn.setImageResource(R.drawable.login_wx);
            loginLineBtn.setTag("Weixin");
        } else if (!TextUtils.isEmpty(language) && language.startsWith("ko-")) {
            loginWxBtn.setImageResource(R.drawable.login_fb);
            loginWxBtn.setTag("Facebook");
            loginLineBtn.setImageResource(R.drawable.login_wx);
            loginLineBtn.setTag("Weixin");
        } else {
            loginWxBtn.setImageResource(R.drawable.login_wx);
            loginWxBtn.setTag("Weixin");
            // An empty or null language skips this test and keeps the Line icon visible.
            if(language != null && language.startsWith("en-")) {
                loginLineBtn.setVisibility(View.GONE);
            }
            loginLineBtn.setImageResource(R.drawable.login_line);
            loginLineBtn.setTag("Line");
            loginGoogleBtn.setImageResource(R.drawable.login_mail);
            loginGoogleBtn.setVisibility(View.VISIBLE);
            loginGoogleBtn.setTag("Mail");
        }

        //选择地区
        initRegionDisplay();

        //注册点击事件
        getVerifyCodeButton.setOnClickListener(this);
        loginWxBtn.setOnClickListener(this);
        loginGoogleBtn.setOnClickListener(this);
        accountLoginRegion.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginLineBtn.setOnClickListener(this);
        problemText.setOnClickListener(this);
        voiceLoginText.setOnClickListener(this);

        // A fresh DigitCounter is made each time this panel is bound; getLoginModel returns it and
        // the send-failure handler passes it to LoginManager.getErrorMessage.
        loginModel = new DigitCounter();

        verifyCodeEdit.addTextChangedListener(inputWatcher);
        phoneNumEdit.addTextChangedListener(inputWatcher);

        // Both buttons start disabled until the watcher sees text.
        getVerifyCodeButton.setEnabled(false);
        loginButton.setEnabled(false);
    }

    private void initRegionDisplay() {
        RegionManager.showCurrentRegion(regionNameText, regionCodeText);
    }

    /**
     * Wires the main panel through the binding and findViewById; onCreate calls it right after
     * setContentView so the views already exist.
     */
    private void initMainViews() {
        closeButton = binding.mainLoginLayout.skipText;
        closeButton.setOnClickListener(this::onClickSkip);
        mainLoginLayout = findViewById(R.id.main_login_layout);
        // 低版本系统上滚动时手动刷新父布局
        if (Util.isAndroidVersionAtMost(Build.VERSION_CODES.KITKAT)) {
            // On KitKat and lower the parent is invalidated on every scroll change so it redraws
            // along with the scrolled content.
            mainLoginLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> ((ViewGroup) mainLoginLayout.getParent()).invalidate());
        }
        otherLoginStub = findViewById(R.id.vs_other_login_layout);
        firstLoginButton = findViewById(R.id.login_new_first_btn);
        secondLoginButton = findViewById(R.id.login_new_second_btn);
        thirdLoginButton = findViewById(R.id.login_new_third_btn);
        moreLoginButton = findViewById(R.id.login_new_more_btn);
        bottomTextTwo = findViewById(R.id.bottom_text_two);
        bottomTextThird = findViewById(R.id.bottom_text_third);
        // Underlined legal links; the first one's HTML also appends a non-breaking separator after
        // the agreement label.
        bottomTextTwo.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_two) + "</u>&nbsp,&nbsp"));
        bottomTextThird.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_third) + "<u>"));
        bottomTextTwo.setOnClickListener(this);
        bottomTextThird.setOnClickListener(this);
        moreLoginButton.setOnClickListener(this);
        firstLoginButton.setOnClickListener(this);
        secondLoginButton.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        titleBar = findViewById(R.id.account_main_header);
        titleBar.setTitleRes(R.string.login_login);
        // The more-login entry, and with it the phone panel, is offered only when APP reports
        // mainland or Taiwan.
        if (!APP.isMainland() && !APP.isTaiwan()) {
            moreLoginButton.setVisibility(View.GONE);
        }
        // 不同的语言展示不同的登录选项
        String language = LanguageUtil.getLanguage();
        // zh shows Facebook, Google, Line; ko shows Google, Line, Mail; th shows Facebook, Line,
        // Google; any other language shows Facebook and Google and hides the third button. The
        // tag, not the label, decides what onClick does.
        if (!TextUtils.isEmpty(language) && language.startsWith("zh-")) {
            firstLoginButton.setText(R.string.login_account_fb);
            firstLoginButton.setTag("Facebook");
            Drawable icon1 = getResources().getDrawable(R.drawable.new_login_fb);
            // Bounds are set to the drawable's intrinsic size before it is handed to the button as
            // its icon.
            icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
            firstLoginButton.setIcon(icon1);
            secondLoginButton.setTag("Google");
            secondLoginButton.setText(R.string.login_account_gp);
            Drawable icon2 = getResources().getDrawable(R.drawable.new_login_google);
            icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
            secondLoginButton.setIcon(icon2);
            thirdLoginButton.setTag("Line");
            thirdLoginButton.setText(R.string.login_account_line);
            Drawable icon3 = getResources().getDrawable(R.drawable.new_login_line);
            icon3.setBounds(0, 0, icon3.getIntrinsicWidth(), icon3.getIntrinsicHeight());
            thirdLoginButton.setIcon(icon3);
        } else if (!TextUtils.isEmpty(language) && language.startsWith("ko-")) {
            firstLoginButton.setText(R.string.login_account_gp);
            firstLoginButton.setTag("Google");
            Drawable icon1 = getResources().getDrawable(R.drawable.new_login_google);
            icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
            firstLoginButton.setIcon(icon1);
            secondLoginButton.setTag("Line");
            secondLoginButton.setText(R.string.login_account_line);
            Drawable icon2 = getResources().getDrawable(R.drawable.new_login_line);
            icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
            secondLoginButton.setIcon(icon2);
            thirdLoginButton.setTag("Mail");
            thirdLoginButton.setText(R.string.login_account_mail);
            Drawable icon3 = getResources().getDrawable(R.drawable.new_login_mail);
            icon3.setBounds(0, 0, icon3.getIntrinsicWidth(), icon3.getIntrinsicHeight());
            thirdLoginButton.setIcon(icon3);
        } else if (!TextUtils.isEmpty(language) && language.startsWith("th-")) {
            firstLoginButton.setTag("Facebook");
            firstLoginButton.setText(R.string.login_account_fb);
            Drawable icon1 = getResources().getDrawable(R.drawable.new_login_fb);
            icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
            firstLoginButton.setIcon(icon1);
            secondLoginButton.setTag("Line");
            secondLoginButton.setText(R.string.login_account_line);
            Drawable icon2 = getResources().getDrawable(R.drawable.new_login_line);
            icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
            secondLoginButton.setIcon(icon2);

            thirdLoginButton.setText(R.string.login_account_gp);
            thirdLoginButton.setTag("Google");
            Drawable icon3 = getResources().getDrawable(R.drawable.new_login_google);
            icon3.setBounds(0, 0, icon3.getIntrinsicWidth(), icon3.getIntrinsicHeight());
            thirdLoginButton.setIcon(icon3);
        } else {
            firstLoginButton.setTag("Facebook");
            firstLoginButton.setText(R.string.login_account_fb);
            Drawable icon1 = getResources().getDrawable(R.drawable.new_login_fb);
            icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
            firstLoginButton.setIcon(icon1);
            secondLoginButton.setTag("Google");
            secondLoginButton.setText(R.string.login_account_gp);
            Drawable icon2 = getResources().getDrawable(R.drawable.new_login_google);
            icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
            secondLoginButton.setIcon(icon2);
            thirdLoginButton.setVisibility(View.GONE);
        }
        loginTracker.showPopup(LoginActivity.this, false);
    }

    /**
     * Overload that launches with no extras.
     */
    public static void launch() {
        launch((Bundle) null);
    }

    @Override
    public void initView() {
        // Listener handed to the base class's code-request flow. onStatus marks sending as soon as
        // a request starts; onResult can arrive off the UI thread, so all view work is posted back
        // to it.
        verifyCodeListener = new StatusCallback() {
            @Override
            public void onStatus(int contentType) {
                runOnUiThread(() -> setSending(true));
            }

            @Override
            public void onResult(
                    boolean isSucc, int rspCode, int contentType, int countdown) {
                if (!isSucc) {
                    // Content type 1 is the voice request from the voice dialog and 0 the code
                    // from the get-code button, matching the third argument given to
                    // sendVerifyCode in onClick.
                    if (contentType == 1) {
                        runOnUiThread(() -> {
                            APP.showToast(R.string.login_voice_send_fail);
                            setSending(false);
                        });
                        return;
                    } else if (contentType == 0) {
                        // The error text is looked up before posting; an empty result falls back
                        // to the generic send-error string.
                        final String toast = LoginManager.getErrorMessage(loginModel, rspCode);
                        runOnUiThread(() -> {
                            if (TextUtils.isEmpty(toast)) {
                                APP.showToast(R.string.verify_code_send_error);
                            } else {
                                APP.showToast(toast);
                            }
                            setSending(false);
                        });
                        return;
                    }
                }
                // On success the countdown starts with the seconds value carried by the callback.
                startCountdown(countdown);
            }
        };
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the main panel only when the other panel was inflated and the main panel
        // is hidden; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainLoginLayout.getVisibility() == View.GONE && otherLoginLayout != null) {
            showMainLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The tracker popup is dismissed after finishing and the close plays the panel exit
        // animation; finishNoAnim dismisses the popup without a transition.
        super.finish();
        if (loginTracker != null) {
            loginTracker.dismissPopup();
        }
        Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        if (loginTracker != null) {
            loginTracker.dismissPopup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code given to ChooseRegionActivity in onClick. Both texts change
        // only when a non-empty code comes back, and each view is null-checked because it exists
        // only after the other panel is inflated.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String regionCode = data.getStringExtra("region_code");
            String regionName = data.getStringExtra("region");
            if (!TextUtils.isEmpty(regionCode)) {
                if (regionCodeText != null) {
                    regionCodeText.setText(regionCode);
                }
                if (regionNameText != null) {
                    regionNameText.setText(regionName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that ClickGuard reports as fast for a 500 ms window is dropped before any
        // branch runs.
        if (ClickGuard.INSTANCE.isFastClick(500)) {
            return;
        }

        // 以下都是需要拉起其他账号的渠道
        if (v == firstLoginButton || v == secondLoginButton || v == thirdLoginButton || v == loginWxBtn || v == loginLineBtn || v == loginGoogleBtn) {
            // While the account is under review, the reopen dialog is shown first and the same tag
            // dispatch runs from its callback on the UI thread; the early return keeps login from
            // starting before the user answers.
            if (CancelAccountViewModel.INSTANCE.isUnderReview()) {
                CancelAccountViewModel.INSTANCE.showReopenDialog(this, APP.getString(R.string.reopen_account), APP.getString(R.string.the_account_is_under_review_tip_by_login),
                        APP.getString(R.string.reopen_account_btn_login),null, () -> {
                    runOnUiThread(() -> {
                        Object tag = v.getTag();
                        if("Facebook".equals(tag)) {
                            loginWithFacebook2();
                        } else if("Google".equals(tag)) {
                            loginWithGoogle2();
                        } else if("Line".equals(tag)) {
                            onLineLogin(null);
                        } else if("Mail".equals(tag)) {
                            //点击邮箱登录
                            openMailLogin();
                        } else if("Weixin".equals(tag)) {
                            loginWithWeixin2();
                        }
                    });
                });
                return;
            }

            // Tags come from initMainViews or bindOtherLoginViews; a view with no tag or an
            // unknown tag does nothing.
            Object tag = v.getTag();
            if ("Facebook".equals(tag)) {
                loginWithFacebook2();
            } else if ("Google".equals(tag)) {
                loginWithGoogle2();
            } else if ("Line".equals(tag)) {
                onLineLogin(null);
            } else if ("Mail".equals(tag)) {
                // 点击邮箱登录
                openMailLogin();
            } else if ("Weixin".equals(tag)) {
                loginWithWeixin2();
            }
        } else if (v == moreLoginButton) {
            if (CancelAccountViewModel.INSTANCE.isUnderReview()) {
                CancelAccountViewModel.INSTANCE.showReopenDialog(this, APP.getString(R.string.reopen_account), APP.getString(R.string.the_account_is_under_review_tip_by_login),
                        APP.getString(R.string.reopen_account_btn_login),null, () -> {
                            // 重新开启账号后加载其他登录方式
                            if (otherLoginLayout == null) {
                                // Same lazy inflate as the normal path below, so the phone panel
                                // is bound once, whichever path opens it first.
                                otherLoginLayout = otherLoginStub.inflate();
                                bindOtherLoginViews();

                            }
                            //titlebar的返回
                            titleBar.getLeftIconView().setOnClickListener(backView -> showMainLogin());
                            //显示其他登录体系
                            otherLoginLayout.setVisibility(View.VISIBLE);
                            mainLoginLayout.setVisibility(View.GONE);

                            // true marks the other panel as showing for the tracker popup;
                            // showMainLogin passes false.
                            loginTracker.showPopup(LoginActivity.this, true);
                        });
                return;
            }
            // 正常点开
            if (otherLoginLayout == null) {
                otherLoginLayout = otherLoginStub.inflate();
                bindOtherLoginViews();
            }
            //titlebar的返回
            titleBar.getLeftIconView().setOnClickListener(backView -> showMainLogin());
            //显示其他登录体系
            otherLoginLayout.setVisibility(View.VISIBLE);
            mainLoginLayout.setVisibility(View.GONE);

            loginTracker.showPopup(LoginActivity.this, true);
        } else if (v == closeButton) {
            finish();
        } else if (v == bottomTextTwo) {
            // 《用户协议》
            if (APP.isTaiwan()) {
                // In Taiwan the terms page opens through Online.startURL with a rewritten address;
                // elsewhere the in-app legal provisions screen opens.
                Online.startURL(URL.rewrite("https://www.books.example/index.php?ca=lang.TwTerms"), 0, "");
            } else {
                Intent intent = new Intent(this, ActivityLegalProvision.class);
                startActivity(intent);
                Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v == bottomTextThird) {
            // 《隐私政策》
            Online.startURL(APP.getString(R.string.privacy_url), 0, "");
        } else if (v == getVerifyCodeButton) { //获取验证码
            // Unlike updateButtonStates, this text is not trimmed, so " 123" enables the button
            // but fails the digits-only check and shows the invalid-phone toast.
            String phoneNum = phoneNumEdit.getText().toString();
            String regionCode = regionCodeText.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                getVerifyCodeButton.setEnabled(false);

                return;
            } else if (phoneNum.matches("^\\d+$")) {
                // Content type 0 requests a code; the outcome comes back through
                // verifyCodeListener.
                sendVerifyCode(regionCode, phoneNum, 0);
            } else {
                APP.showToast(R.string.invalid_phone_tip);
            }
        } else if (v == accountLoginRegion) {
            //选择地区
            Intent intent = new Intent(this, ChooseRegionActivity.class);
            // Passes the current dial code to the picker; its answer arrives in onActivityResult
            // under request code 1001.
            intent.putExtra("region_code", regionCodeText.getText().toString().trim());
            startActivityForResult(intent, 1001);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        } else if (v == loginButton) {  //手机号登录按钮

            String phoneNum = phoneNumEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            String regionCode = regionCodeText.getText().toString();
            // These guards disable the button again if a click arrives while either field is
            // empty.
            if (TextUtils.isEmpty(phoneNum)) {
                loginButton.setEnabled(false);
                return;
            } else if (TextUtils.isEmpty(verifyCode)) {
                loginButton.setEnabled(false);
                return;
            } else if (phoneNum.matches("^\\d+$")) {
                // Only a digits-only number reaches phoneLogin, together with the raw code and the
                // region code text as currently shown.
                phoneLogin(LoginType2.Phone, phoneNum, verifyCode, regionCode);
            } else {
                APP.showToast(R.string.invalid_phone_tip);
            }
        } else if (v == problemText) { //点击登录问题
            SimpleMsgDialogUtil.showMsgOkDialog(LoginActivity.this,
                    APP.getString(R.string.login_problem), APP.getString(R.string.login_problem_tip));
        } else if (v == voiceLoginText) {  //语音登录
            String phoneNum = phoneNumEdit.getText().toString();
            String regionCode = regionCodeText.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                SimpleMsgDialogUtil.showMsgOkDialog(LoginActivity.this,
                        APP.getString(R.string.login_phone_voice), APP.getString(R.string.z_account_login_phone_number_hint));
                return;
            } else if (!phoneNum.matches("^\\d+$")) {
                APP.showToast(R.string.invalid_phone_tip);
                return;
            }
            // The confirmation text joins region code and number directly. In the callback, extra
            // holds the choice: null means no choice, false does nothing, and true sends a voice
            // code with content type 1.
            SimpleMsgDialogUtil.showMsgSelectDialog(LoginActivity.this,
                    APP.getString(R.string.login_phone_voice),
                    String.format(APP.getString(R.string.login_voice_send_tip), regionCode + phoneNum),
                    (dialogInterface, dialogStatus, type, extra) -> {
                        if (extra == null) {
                            return;
                        }
                        boolean sendVoice = (boolean) extra;
                        if (sendVoice) {
                            sendVerifyCode(regionCode, phoneNum, 1);
                        }
                    });
        }
    }

    //skip == close
    public void onClickSkip(View view) {
        finish();
    }

    /**
     * Line登录
     */
    public void onLineLogin(View v) {
        // Follows the same record-type-then-source step as the other providers; onClick calls it
        // with a null view.
        LoginRecorder.setLoginType("line");
        loginSource = "line";
        loginWithLine();
    }

    public void onClickHuawei(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place when the base setup runs.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        binding = LoginNewLayoutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        statusBarTintManager = SystemBarUtil.getSystemBar(this);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while numbers
        // and codes are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initMainViews();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer here stops ticks from posting view updates after the activity is
        // gone; RegionManager.clearRegions runs on every destroy.
        super.onDestroy();
        inputWatcher = null;
        loginTracker = null;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        RegionManager.clearRegions();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each value is applied only if its view already exists, which requires the other panel to
        // be inflated by now. Missing region values fall back to the region_tw name and a fixed
        // code string.
        if (phoneNumEdit != null) {
            String phoneNum = savedInstanceState.getString(PHONE_NUM_KEY);
            phoneNumEdit.setText(phoneNum == null ? "" : phoneNum);
        }

        if (verifyCodeEdit != null) {
            String pcode = savedInstanceState.getString(PCODE_KEY);
            verifyCodeEdit.setText(pcode == null ? "" : pcode);
        }

        if (regionNameText != null) {
            String regionName = savedInstanceState.getString(REGION_NAME_KEY);
            regionNameText.setText(regionName == null ? getString(R.string.region_tw) : regionName);
        }

        if (regionCodeText != null) {
            String regionCode = savedInstanceState.getString(REGION_CODE_KEY);
            regionCodeText.setText(regionCode == null ? "+886" : regionCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under TAG2 on every resume.
        BEvent.gaSendScreen(TAG2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Values are trimmed and written before super.onSaveInstanceState; a view that was never
        // bound saves nothing, so restore then uses its defaults.
        if (phoneNumEdit != null) {
            outState.putString(PHONE_NUM_KEY, phoneNumEdit.getText().toString().trim());
        }

        if (verifyCodeEdit != null) {
            outState.putString(PCODE_KEY, verifyCodeEdit.getText().toString().trim());
        }

        if (regionNameText != null) {
            outState.putString(REGION_NAME_KEY, regionNameText.getText().toString().trim());
        }

        if (regionCodeText != null) {
            outState.putString(REGION_CODE_KEY, regionCodeText.getText().toString().trim());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public DigitCounter getLoginModel() {
        return loginModel;
    }

    @Override
    public void finishWithResult(boolean succ) {
        // After a successful login started with KEY_START_TAG "ActivitySign", the sign page opens
        // with this intent's extras plus a "from" marker. The base class then finishes with the
        // result.
        if (succ && getIntent() != null && "ActivitySign".equals(getIntent().getStringExtra("KEY_START_TAG"))) {
            getIntent().putExtra("from", "登录");
            ActivitySign.openSign(this, getIntent().getExtras());
        }
        super.finishWithResult(succ);
    }

    public static void launch(Bundle dataBundle) {
        // Deferred until APP reports ready; it does nothing when there is no current activity or
        // the current one is already a LoginActivity, so login screens do not stack.
        APP.runWhenReady(() -> {
            Activity activity = APP.getCurrActivity();
            if (activity == null || activity instanceof LoginActivity) {
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            if (dataBundle != null) {
                intent.putExtras(dataBundle);
            }
            // 28672 is the request code under which the starting activity's onActivityResult
            // receives the result.
            activity.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(activity,
                    R.anim.options_panel_enter, R.anim.options_panel_out);
        });
    }

    public static void launch(@NonNull final Fragment fragment, final Bundle dataBundle) {
        APP.runWhenReady(() -> {
            Activity activity = APP.getCurrActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            if (dataBundle != null) {
                intent.putExtras(dataBundle);
            }
            // Started from the fragment so its own onActivityResult gets the result. Unlike the
            // other overload it does not check for an existing LoginActivity, and the transition
            // is applied to the fragment's activity.
            fragment.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(fragment.getActivity(),
                    R.anim.options_panel_enter, R.anim.options_panel_out);
        });
    }
}
