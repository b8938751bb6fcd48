/*
 * Runs the first login screen as a chain of dialogs over a transparent activity rather than a
 * normal layout. onCreate opens the login-choice dialog. Its "have account" item leads to a
 * reminder dialog, and its phone item leads to the phone-bind dialog. Both can lead back to the
 * choice dialog, and the provider buttons in its content hand off to the base class login flows or
 * to LoginMailActivity. The dialog fields, isPaused and lastKeyEventTime are shared by the key
 * listeners, so they can tell when to ignore a back press and when to close the activity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import jd.LanguageUtil;

import account.PhoneBindDialog;

import nd.ButtonsDialog;

/**
 * 废弃，旧版登陆页面
 */
@Deprecated
public class LoginDialogActivity extends LoginBaseActivity implements View.OnClickListener {
    // 谷歌账户登录
    public ImageView googlePlusBtn;
    // Facebook登陆
    public ImageView facebookBtn;
    public ImageView emailBtn;
    public ImageView lineBtn;
    public ButtonsDialog reminderDialog;
    public ButtonsDialog loginChoiceDialog;
    /**
     * Time of the last key event seen by the reminder dialog, compared against back presses on the
     * choice dialog.
     */
    public long lastKeyEventTime;
    public PhoneBindDialog dialogHelper;
    /**
     * Back presses reach the dialogs only while this is false; while paused, the key listeners
     * return false and leave the key unhandled.
     */
    public boolean isPaused = false;

    //该页面不设管理状态栏
    @Override
    public boolean isCanInitStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate(); LoginMailActivity sets the same flag to true in the same
        // place.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.setMainStatusBarTransparent(this);
        showLoginChoice();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Binds the provider buttons inside the choice dialog's content view. It is called again for
     * each newly built choice dialog, so the button fields always point at the latest dialog.
     */
    private void bindViews(final View container) {
        googlePlusBtn = container.findViewById(R.id.login_dialog_gp_btn);
        facebookBtn = container.findViewById(R.id.login_dialog_fb_btn);
        lineBtn = container.findViewById(R.id.login_dialog_line_btn);
        // For a tag such as "en-US", the Line button is hidden; for any tag not starting with
        // "en-", it stays visible.
        if (LanguageUtil.getLanguageTag().startsWith("en-")) {
            lineBtn.setVisibility(View.GONE);
        }
        emailBtn = container.findViewById(R.id.login_dialog_email_btn);

        // Any result other than 0, the Play services success code, only swaps in the disabled
        // background. The Google button still gets its click listener.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            googlePlusBtn.setBackgroundResource(R.drawable.login_google_disable);
        }
        googlePlusBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        lineBtn.setOnClickListener(this);
        emailBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        // Each social button first starts the account login for its source and records
        // loginSource, then calls the provider-specific login of the base class.
        if (v == googlePlusBtn) {
            startAccountLogin("google_plus");
            loginSource = "google_plus";
            loginWithGoogle();
            BEvent.gaEvent("LoginActivity", "button_press", "click-G+", null);
        } else if (v == emailBtn) {
            // Email login moves to a separate activity and leaves this one and its dialog in
            // place.
            startActivity(new Intent(LoginDialogActivity.this, LoginMailActivity.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("LoginActivity", "click-mail", getLauncherName(launcherType), null);
        } else if (v == facebookBtn) {
            startAccountLogin("facebook");
            loginSource = "facebook";
            loginWithFacebook();
            BEvent.gaEvent("LoginActivity", "button_press", "click-FB", null);
        } else if (v == lineBtn) {
            startAccountLogin("line");
            loginSource = "line";
            loginWithLine();
            BEvent.gaEvent("LoginActivity", "button_press", "click-line", null);
        }
    }

    /**
     * Builds a new reminder dialog on each call. Only back presses or its single confirm item
     * return to the choice dialog, and its result listener finishes the activity.
     */
    private void showReminderDialog() {
        reminderDialog = new ButtonsDialog(LoginDialogActivity.this);
        reminderDialog.setCancelable(false);
        reminderDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Recorded before the key is checked, so the choice dialog built next can
                // recognise this same back press.
                lastKeyEventTime = event.getEventTime();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isPaused) {
                        if (reminderDialog != null && reminderDialog.isShowing()) {
                            reminderDialog.dismiss();
                            showLoginChoice();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        reminderDialog.setCanceledOnTouchOutside(false);
        reminderDialog.setResultListener(data -> finish());
        reminderDialog.setTitle(R.string.dict_dlg_restmind_title);
        final Boolean[] values = new Boolean[]{true};
        final TextView tipView = reminderDialog.getTipView();
        if (tipView != null) {
            tipView.setPadding(0, 0, 0, 0);
        }
        reminderDialog.setConfirmTipRes(R.string.login_have_account_content);
        int backBtnTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int negBtnTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int posBtnTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        reminderDialog.setItemsAndColors(new String[]{APP.getString(R.string.login_dialog_i_know)}, values, backBtnTextColor, negBtnTextColor, posBtnTextColor);
        // When obj is true, the reminder closes and a fresh choice dialog is shown.
        reminderDialog.setCompoundChangeListener((view, sequence, index, obj) -> {
            if ((Boolean) obj) {
                reminderDialog.dismiss();
                showLoginChoice();
            }
        });
        reminderDialog.show();
    }

    private void showPhoneBind() {
        // Created once and reused each time the phone choice is picked.
        if (dialogHelper == null) {
            dialogHelper = PhoneBindDialog.create(2);
        }
        dialogHelper.showWithCallback(this, phoneLoginListener, accountChangeListener, new PhoneBindDialog.AuthCallback() {
            @Override
            public void onSuccess() {
                // The helper is released before the activity is finished.
                getDialogHelper(LoginDialogActivity.this).release();
                LoginDialogActivity.this.finish();
            }

            @Override
            public void onCancel() {
                getDialogHelper(LoginDialogActivity.this).release();
                // On cancel, the activity closes 300 ms after the helper is released, not at once.
                getHandler().postDelayed(() -> LoginDialogActivity.this.finish(), 300);
            }

            @Override
            public void onPhoneClick() {
                BEvent.gaEvent("LoginActivity", "button_press", "click-Phone", null);
            }

            @Override
            public void onBack() {
                getDialogHelper(LoginDialogActivity.this).release();
                // Back from phone binding returns to the login-choice dialog without closing the
                // activity.
                openLoginChoice(LoginDialogActivity.this);
            }
        });
    }

    public static PhoneBindDialog getDialogHelper(LoginDialogActivity activity) {
        return activity.dialogHelper;
    }

    /**
     * Does nothing if the current choice dialog is still showing. Otherwise it detaches the
     * listeners of the old dialog, so they cannot fire on it, and builds a new one.
     */
    private void showLoginChoice() {
        Dialog dialog = loginChoiceDialog;
        if (dialog != null && dialog.isShowing()) return;
        if (loginChoiceDialog != null) {
            loginChoiceDialog.setCompoundChangeListener(null);
            loginChoiceDialog.setOnKeyListener(null);
            loginChoiceDialog.setResultListener(null);
        }
        loginChoiceDialog = new ButtonsDialog(LoginDialogActivity.this);
        loginChoiceDialog.setCancelable(false);
        loginChoiceDialog.setCanceledOnTouchOutside(false);
        loginChoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isPaused) {
                        if (loginChoiceDialog != null && loginChoiceDialog.isShowing()) {
                            // A back press within 100 ms of the last reminder key event is
                            // consumed here. So the press that closed the reminder and reopened
                            // this dialog (for example at 5000 ms and 5050 ms) does not also close
                            // the activity.
                            if (lastKeyEventTime + 100 > event.getEventTime()) {
                                return true;
                            }
                            loginChoiceDialog.dismiss();
                            // Finishing is delayed by 300 ms after the dialog is dismissed.
                            getHandler().postDelayed(() -> finish(), 300);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        loginChoiceDialog.setResultListener(data -> finish());
        loginChoiceDialog.setTitle(R.string.person_login);
        View centerView = LayoutInflater.from(this).inflate(R.layout.login_dialog_center_layout, null);
        bindViews(centerView);
        loginChoiceDialog.setContent(centerView);
        // The value true maps to the "have account" item and leads to the reminder dialog; false
        // maps to the phone item and leads to phone binding.
        final Boolean[] values = new Boolean[]{true, false};
        int backBtnTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int negBtnTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int posBtnTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        loginChoiceDialog.setItemsAndColors(new String[]{APP.getString(R.string.login_dialog_login_have_account), APP.getString(R.string.login_dialog_phone)}, values, backBtnTextColor, negBtnTextColor, posBtnTextColor);
        loginChoiceDialog.setCompoundChangeListener((view, sequence, index, obj) -> {
            // The dialog is dismissed before branching, so only one dialog is on screen.
            loginChoiceDialog.dismiss();
            if ((Boolean) obj) {
                showReminderDialog();
            } else {
                showPhoneBind();
            }
        });
        loginChoiceDialog.show();
    }

    public static void openLoginChoice(LoginDialogActivity activity) {
        activity.showLoginChoice();
    }

    /**
     * Turns off the exit transition, then dismisses and drops the choice dialog. A later
     * showLoginChoice then always builds a new one.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
        if (loginChoiceDialog != null && loginChoiceDialog.isShowing()) {
            loginChoiceDialog.dismiss();
        }
        loginChoiceDialog = null;
    }
}
