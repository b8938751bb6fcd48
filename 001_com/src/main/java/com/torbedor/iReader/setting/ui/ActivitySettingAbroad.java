/*
 * Settings screen with account and security rows, reading controls (read progress, auto night,
 * night mode) and other rows such as update check and about. onCreate inflates the layout, and
 * initViews finds and labels the rows. It then builds one shared click listener for the slide rows
 * and one toggle listener for the switches, and registers a local broadcast receiver that closes
 * the screen. Switch listeners are attached only in onResume, after being detached and the
 * switches reloaded from the general config. The app lock switch and reset row need a session via
 * ensureLoggedIn, and enabling the lock returns through onActivityResult, which offers a restart.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ActivitySetPassword;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.lab.ActivityIReaderLab;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickUpdateHomeEventModel;

import runtime.AppRuntime;

import jd.LanguageUtil;

import com.torbedor.iReader.core.softUpdate.SoftUpdate;

import kf.SensorsStats;

import app.view.callback.ViewBooleanListener;

import app.customtabs.CustomTabsUtil;

import pg.EventTracker;

import app.util2.StringUtil;

import nd.ButtonsDialog;
import googleplay.FeeGooglePlay;

public class ActivitySettingAbroad extends ActivityBase {
    public Line_SlideText pushSettingItem;
    public Line_SwitchButton showProgressSwitch;
    public Line_SwitchButton autoNightSwitch;
    public Line_SlideText labItem;
    public Line_SlideText aboutItem;

    /**
     * Used by the auto-night switch to restore night mode; the night switch handlers create their
     * own ConfigChanger each time.
     */
    public ConfigChanger configChanger;
    public Line_SlideText checkUpdateItem;
    public Line_SlideText accountItem;
    public Line_SwitchButton appLockSwitch;
    public Line_SlideText resetPasswordItem;
    public Line_SlideText subscribeItem;
    public Line_SwitchButton nightSwitch;
    public Line_SlideText languageItem;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver;
    /**
     * Request code for ActivitySetPassword. Only a RESULT_OK reply with this code triggers the
     * restart prompt.
     */
    public final static int appLockRequestCode = 2;

    /**
     * Toggling night mode by hand clears NightThemeManager.autoNightEnabled before the choice is
     * saved and the theme is refreshed.
     */
    public final CompoundButton.OnCheckedChangeListener nightCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            trackSwitch("夜间模式", isChecked);
            NightThemeManager.autoNightEnabled = false;
            new ConfigChanger().enableNightMode(isChecked, false);
            NightThemeManager.updateNightMode(ActivitySettingAbroad.this, true, false);
        }
    };

    private void initViews() {
        ZYTitleBar mTileBar = (ZYTitleBar) findViewById(R.id.public_title);
        mTileBar.setTitleRes(R.string.setting);
        Util.setContentDesc(mTileBar.getLeftIconView(), "back_button");

        SettingGroupLinearLayout safeGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_safe_layout);
        safeGroup.setGroupTitle(R.string.setting_account_safe);
        accountItem = (Line_SlideText) findViewById(R.id.setting_abroad_account);
        appLockSwitch = (Line_SwitchButton) findViewById(R.id.setting_abroad_app_lock);
        resetPasswordItem = (Line_SlideText) findViewById(R.id.setting_abroad_reset_password);
        subscribeItem = (Line_SlideText) findViewById(R.id.setting_subscribe_entrance);

        labItem = (Line_SlideText) findViewById(R.id.setting_ireader_lab);

        SettingGroupLinearLayout otherGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_other_layout);
        otherGroup.setGroupTitle(R.string.setting_other);
        languageItem = (Line_SlideText) findViewById(R.id.setting_abroad_language);
        pushSettingItem = (Line_SlideText) findViewById(R.id.setting_push_setting);
        checkUpdateItem = (Line_SlideText) findViewById(R.id.setting_abroad_check_update);
        aboutItem = (Line_SlideText) findViewById(R.id.setting_abroad_show_about);
        nightSwitch=(Line_SwitchButton) findViewById(R.id.found_night);
        // Initial state only; onResume reloads it with the listeners detached.
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);

        // Assigns showProgressSwitch and autoNightSwitch, and nightSwitch again for the same view
        // id. refreshSwitchStates and the attach and detach helpers dereference all of them in
        // onResume.
        initControlSwitches();

        accountItem.setTitle(APP.getString(R.string.setting_account_setting));
        accountItem.setRightIcon(R.drawable.arrow_next);

        appLockSwitch.setTitle(R.string.setting_open_app_lock);
        appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);

        resetPasswordItem.setTitleAndValue(APP.getString(R.string.setting_reset_app_lock), "");
        resetPasswordItem.setRightIcon(R.drawable.arrow_next);

        subscribeItem.setTitleAndValue(APP.getString(R.string.btn_subscribe_entrance), "");
        subscribeItem.setRightIcon(R.drawable.arrow_next);

        languageItem.setTitleAndValue(APP.getString(R.string.all_language), LanguageUtil.toDisplayName(APP.getString(R.string.language_from_system)));

        pushSettingItem.setTitleAndValue(APP.getString(R.string.setting_notification_setting), "");
        pushSettingItem.setVisibility(View.GONE);
        // The value text shows the new-version tip only when SoftUpdate already holds update info;
        // otherwise it is empty. It is drawn in the highlight color.
        checkUpdateItem.setTitleAndValue(APP.getString(R.string.about_update_soft), SoftUpdate.hasUpdateInfo() ? APP.getString(R.string.new_version_tip) : "");
        checkUpdateItem.getValueTextView().setTextColor(getResources().getColor(R.color.general_share_color__e8554d));

        aboutItem.setTitleAndValue(APP.getString(R.string.dialog_menu_about), "");
        labItem.setTitleAndValue(APP.getString(R.string.settings_lab), APP.getString(R.string.settings_lab_tip));
        configChanger=new ConfigChanger();

        // 控制取消登录后子项的显示
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            accountItem.setVisibility(View.VISIBLE);
        } else {
            accountItem.setVisibility(View.GONE);
        }

        // Push, lab and language rows are labelled and given the click listener, but are hidden
        // here.
        labItem.setVisibility(View.GONE);
        languageItem.setVisibility(View.GONE);

    }

    public ListenerSlideText slideListener;
    public ViewBooleanListener switchListener;

    private void bindClickListeners() {
        // One listener serves every slide row and dispatches by comparing the clicked view with
        // each row field by identity.
        slideListener = new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                if (resetPasswordItem == v) {
                    trackClick("修改软件密码");
                    // 判断是否设置了App Lock，未设置，则提示你没设置
                    if (ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
                        // The app lock screen opens in settings mode only when the lock is on and
                        // a session exists. Without a session, ensureLoggedIn shows the login
                        // prompt instead.
                        if (ensureLoggedIn()) {
                            Intent intent = new Intent(ActivitySettingAbroad.this, ActivityAppLock.class);
                            intent.putExtra("setting_in", true);
                            startActivity(intent);
                            Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {
                        // 未开启，给出提示信息
                        APP.showToast(R.string.setting_no_open_app_lock);
                    }
                } else if (languageItem == v) {
                    trackClick("语言");
                    Intent intent = new Intent(ActivitySettingAbroad.this, ActivitySettingLanguage.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (checkUpdateItem == v) {
                    EventTracker.trackEvent(new ClickUpdateHomeEventModel());
                    trackClick("检查更新");
                    try {
                        // Exceptions from the manual check are only printed, so on error the tap
                        // shows nothing.
                        SoftUpdate.checkUpdateManually();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (aboutItem == v) {
                    trackClick("关于我们");
                    Intent intent = new Intent(ActivitySettingAbroad.this, ActivityAbout.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (accountItem == v) {
                    trackClick("账户");
                    Intent intent = new Intent(ActivitySettingAbroad.this, ActivityAccountSetting.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (labItem == v) {
                    Intent intent = new Intent(ActivitySettingAbroad.this, ActivityIReaderLab.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (pushSettingItem == v) {
                    trackClick("推送");
                    Intent intent = new Intent(ActivitySettingAbroad.this, ActivitySettingNotification.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (subscribeItem == v) {
                    trackClick("管理订阅");
                    String pendingSku = FeeGooglePlay.getSku(FeeGooglePlay.getInstance());
                    // With no pending SKU the plain Play subscriptions page opens. Otherwise the
                    // SKU and this package are appended; for example, SKU abc adds
                    // ?sku=abc&package= followed by the app package name.
                    String googleManageSubUrl = StringUtil.isEmpty(pendingSku) ? "https://play.google.com/store/account/subscriptions" : "https://play.google.com/store/account/subscriptions?sku=" + pendingSku + "&package=" + APP.getPackageName();
                    CustomTabsUtil.openCustomTab(ActivitySettingAbroad.this, googleManageSubUrl);
                }
            }
        };
        // Switch toggles arrive here only while the listener is attached, which is from onResume
        // on.
        switchListener = new ViewBooleanListener() {
            @Override
            public void onToggle(View v, boolean isChecked) {
                if (v == showProgressSwitch) {
                    trackSwitch("显示阅读进度", isChecked);
                    ConfigMgr.getInstance().getGeneralConfig().setShowReadProgress(isChecked);
                } else if (v == autoNightSwitch) {
                    trackSwitch("自动开启夜间模式", isChecked);
                    ConfigMgr.getInstance().getGeneralConfig().setAutoNightMode(isChecked);
                    // Turning auto night on sets the runtime flag and tells the user whether it
                    // takes effect now or later. It then lets NightThemeManager refresh the theme
                    // for the current time.
                    if (isChecked) {
                        NightThemeManager.autoNightEnabled = true;
                        // 检测现在是否是夜间
                        boolean canSwitchImmediately = NightThemeManager.isNightTime();
                        if (canSwitchImmediately) {
                            APP.showToast(R.string.auto_night_toast);
                        } else {
                            APP.showToast(R.string.auto_night_toast_delay);
                        }
                        NightThemeManager.refreshNightMode(ActivitySettingAbroad.this);
                    } else { // 关闭自动开启夜间模式时，按夜间模式开关的当前状态恢复
                        configChanger.enableNightMode(nightSwitch.isChecked(), false);
                    }
                } else if (appLockSwitch == v) {
                    trackSwitch("软件锁", isChecked);
                    // The switch is flipped back at once so it keeps showing the saved state. The
                    // real change happens only in the lock or set-password screen, and onResume
                    // reloads the switch afterwards.
                    appLockSwitch.setChecked(!appLockSwitch.isChecked());
                    if (ensureLoggedIn()) {
                        // 判断设置中是否已经打开了applock按钮，如果是打开则跳转到输入密码页面（关闭applock功能）
                        if (ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
                            Intent intent = new Intent(ActivitySettingAbroad.this, ActivityAppLock.class);
                            intent.putExtra("close_app_lock", true);
                            startActivity(intent);
                        } else { //没有设置过applock，跳转到设置applcok密码页面
                            Intent intent = new Intent(ActivitySettingAbroad.this, ActivitySetPassword.class);
                            intent.putExtra("open_app_lock", true);
                            // Only the enable path waits for a result, which onActivityResult
                            // handles under appLockRequestCode.
                            startActivityForResult(intent, appLockRequestCode);
                        }
                        Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else if (nightSwitch==v) {
                    trackSwitch("夜间模式", isChecked);
                    // Clears the runtime auto-night flag before saving the manual choice and
                    // applying it to this activity.
                    NightThemeManager.autoNightEnabled = false;
                    new ConfigChanger().enableNightMode(isChecked, false);
                    NightThemeManager.updateNightMode(ActivitySettingAbroad.this, true, false);
                }
            }
        };
        // Switches get no listener here; attachSwitchListeners does that in onResume.
        pushSettingItem.setListenerSlideText(slideListener);
        accountItem.setListenerSlideText(slideListener);
        resetPasswordItem.setListenerSlideText(slideListener);
        subscribeItem.setListenerSlideText(slideListener);
        languageItem.setListenerSlideText(slideListener);
        checkUpdateItem.setListenerSlideText(slideListener);
        aboutItem.setListenerSlideText(slideListener);
        labItem.setListenerSlideText(slideListener);
    }

    /**
     * Reads all four switch states from the general config. It is called between detach and
     * attach, so setChecked here does not reach switchListener.
     */
    private void refreshSwitchStates() {
        showProgressSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().showReadProgress);
        autoNightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().autoNightEnabled);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);
    }

    private void detachSwitchListeners() {
        showProgressSwitch.setListenerCheck(null);
        autoNightSwitch.setListenerCheck(null);
        appLockSwitch.setListenerCheck(null);
        nightSwitch.setListenerCheck(null);
    }

    private void attachSwitchListeners() {
        showProgressSwitch.setListenerCheck(switchListener);
        autoNightSwitch.setListenerCheck(switchListener);
        appLockSwitch.setListenerCheck(switchListener);
        nightSwitch.setListenerCheck(switchListener);
    }

    private void initControlSwitches() {
        SettingGroupLinearLayout controlGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_control_setting);
        showProgressSwitch = (Line_SwitchButton) findViewById(R.id.setting_show_read_progress);
        showProgressSwitch.setTitle(R.string.setting_show_read_progress);
        autoNightSwitch = (Line_SwitchButton) findViewById(R.id.setting_auto_night_mode);
        autoNightSwitch.setTitle(R.string.auto_night_mode);
        nightSwitch=(Line_SwitchButton) findViewById(R.id.found_night);
        nightSwitch.setTitle(R.string.night_slide_open);
    }

    /**
     * Clicks reuse the switch event with switch_condition false.
     */
    private void trackClick(String moduleName) {
        trackSwitch(moduleName, false);
    }

    private void trackSwitch(String moduleName, boolean isOpen) {
        // The properties are alternating key and value entries: module_name, then the name, then
        // switch_condition and the boolean.
        SensorsStats.INSTANCE.track("settings_click", new Object[]{"module_name", moduleName, "switch_condition", isOpen});
    }


    private void registerFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any local broadcast with the finish action closes this screen through the
                // overridden finish, so it slides out to the right.
                finish();
            }
        };

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-right exit to every finish, including the broadcast-driven one.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == appLockRequestCode && resultCode == Activity.RESULT_OK) {
            SimpleMsgDialogUtil.showMsgSelectDialog(ActivitySettingAbroad.this, APP.getString(R.string.tts_dlg_restmind_title), APP.getString(R.string.setting_password_restart_tip),
                    R.array.setting_restart, (view, orientation, which, extObj) -> {
                        // The chosen option comes back as a Boolean in extObj. True relaunches
                        // HomeActivity with isRestart and sets AppRuntime.needRestart; anything
                        // else does nothing.
                        if (extObj instanceof Boolean) {
                            boolean isNeedRestart = (boolean) extObj;
                            if (isNeedRestart) {
                                Intent intent = new Intent(ActivitySettingAbroad.this, HomeActivity.class);
                                intent.putExtra("isRestart", true);
                                startActivity(intent);
                                AppRuntime.needRestart = true;
                            }
                        }
                    });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_abroad);
        initViews();
        bindClickListeners();
        registerFinishReceiver();
        SensorsStats.INSTANCE.track("settings_expose", new Object[]{"is_normal_expose", true});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the receiver and listener references are dropped so the anonymous
        // classes no longer point at a destroyed activity.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        finishReceiver = null;
        switchListener = null;
        slideListener = null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // This code shows the default update dialog; other message codes go only to the base
            // class.
            case 1111113:
                SoftUpdate.showUpdateActivityDialogDefault(this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Switch states can change in screens opened from here. Detach, reload and reattach so
        // that loading the saved values does not rerun the toggle handlers.
        detachSwitchListeners();
        refreshSwitchStates();
        attachSwitchListeners();
    }

    /**
     * Returns true when a session exists. Otherwise it shows a login prompt and returns false at
     * once, so the caller stops and the user must retry after logging in.
     */
    public boolean ensureLoggedIn() {
        if (!Account.getInstance().hasSession()) {
            String titleText = getString(R.string.tanks_tip);
            String content = getString(R.string.app_lock_bind_phone_msg);
            ButtonsDialog normalDialog = new ButtonsDialog(this);
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_txt_base, null);
            normalDialog.setContent(viewGroup);
            normalDialog.setTitleText(titleText);
            // Results for the two buttons shown with the alert_cloud_login labels, passed to
            // showItems. Only a true result opens login.
            Boolean[] resultCodes = new Boolean[]{false, true};
            int titleColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int contentColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int btnColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            TextView textView = (TextView) viewGroup.findViewById(R.id.delete_source_show);
            textView.setText(content);
            normalDialog.setCompoundChangeListener((view, text, whichButton, result) -> {
                // A null result is ignored and leaves the dialog open.
                if (result == null) {
                    return;
                }
                normalDialog.dismiss();
                if ((Boolean) result == true) {
                    Intent intent = new Intent(ActivitySettingAbroad.this, LoginActivity.class);
                    intent.putExtra("LauncherBy", LauncherByType.AppLock);
                    // Login opens with LauncherBy AppLock and request code 28672. onActivityResult
                    // here acts only on appLockRequestCode, so this reply goes to the base class
                    // only.
                    startActivityForResult(intent, 28672);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.options_panel_enter, R.anim.options_panel_out);
                }

            });

            normalDialog.showItems(R.array.alert_cloud_login, resultCodes, titleColor, contentColor, btnColor);
            normalDialog.show();
            return false;
        }
        return true;
    }

}
