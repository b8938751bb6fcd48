/*
 * Shows the reader settings screen. It has screen-light and sleep rows that open choice menus, a
 * status-bar switch and an immersive switch that exclude each other, and a protect-eyes row that
 * opens its dialog. onCreate wires every row once through initViews and initProtectEyes.
 * refreshSettings reloads all displayed values from ConfigMgr's read config on each onResume and
 * after each menu choice. Changes are written through the shared configChanger. protectEyesHelper
 * holds the last protect-eyes dialog shown, so refreshSettings and onActivityResult can reach it.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import protecteyes.ProtectEyesDialog;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.view.callback.ViewBooleanListener;

public class ActivitySettingCHM extends ActivityBase
{
    public ZYTitleBar titleBar;

    public ConfigChanger configChanger;

    public Line_SlideText sleepItem;
    public Line_SlideText lightItem;
    public Line_SwitchButton showStateSwitch;
    public Line_SwitchButton immersiveSwitch;

    public ProtectEyesDialog protectEyesHelper;
    public Line_SlideText protectEyesItem;

    /**
     * One listener serves all three slide rows and tells them apart by comparing the clicked view
     * with the row fields, so it only works after initViews and initProtectEyes have assigned
     * them. The light and sleep rows open a context menu with their own option list and title. The
     * protect-eyes row opens the dialog and keeps it in protectEyesHelper.
     */
    public ListenerSlideText slideClickListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View v) {
            if (v == lightItem) {
                showContextMenu(v, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
            } else if (v == sleepItem) {
                showContextMenu(v, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
            } else if (v == protectEyesItem) {
                protectEyesHelper = ProtectEyesDialog.show(ActivitySettingCHM.this, new ProtectEyesDialog.ProtectEyesListener() {
                    @Override
                    public void onChanged(boolean isEnable) {
                        // The callback's isEnable argument is not used. The row text is re-read
                        // from the read config, so it shows whatever value is stored there.
                        boolean eyesModel = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(eyesModel ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_chm);
        configChanger = new ConfigChanger();

        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.setting);

        SettingGroupLinearLayout basicGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_other);
        basicGroup.setGroupTitle(R.string.setting_title_group_other);

        // Both init calls must run before the first onResume, because refreshSettings dereferences
        // every row field they assign.
        initViews();
        initProtectEyes();

        // The shake hint is considered only while immersive mode is off in config and the device
        // supports it; otherwise the early return skips it.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            if (!DeviceInfor.isCanImmersive(getApplicationContext())) {
                return;
            }
            int guideImmersive = SPHelperTemp.getInstance().getInt("guideImmersive", 0);
            // The stored counter must equal exactly 4. With the default 0 nothing happens, and
            // once the shake runs the counter is set to 5, so this branch is not taken again
            // afterwards.
            if (guideImmersive == 4) {
                // The counter is raised to 5 only when this runnable actually executes, 300 ms
                // later on mHandler, and not at scheduling time.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation immersiveShake = AnimationUtils.loadAnimation(ActivitySettingCHM.this, R.anim.shake);
                        immersiveSwitch.startAnimation(immersiveShake);
                        SPHelperTemp.getInstance().setInt("guideImmersive", 5);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads every row from config on each resume, so values changed elsewhere, such as in
        // the protect-eyes flow, appear here.
        refreshSettings();
        BEvent.gaSendScreen("ActivitySettingCHM");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the null checks in onActivityResult and refreshSettings
        // skip the dialog.
        protectEyesHelper = null;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish() so it applies to this closing
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21: returning from the overlay permission screen
        if (requestCode == 21) {
            // Below Android M the first test is false, so the toast branch runs. applySetting is
            // reached only when overlay drawing is allowed and a protect-eyes dialog was shown
            // earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.applySetting();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    private void initViews() {
        sleepItem = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightItem = (Line_SlideText) findViewById(R.id.setting_light_id);
        showStateSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_state_id);
        showStateSwitch.setTitle(R.string.setting_showState);
        showStateSwitch.setIcon(R.drawable.taskbar);

        immersiveSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_immersive_id);
        // On devices without immersive support the switch is hidden, but its listener and icon are
        // still set below.
        if (DeviceInfor.isCanImmersive(getApplicationContext())) {
            immersiveSwitch.setVisibility(View.VISIBLE);
        } else {
            immersiveSwitch.setVisibility(View.GONE);
        }
        immersiveSwitch.setListenerCheck(new ViewBooleanListener() {
            @Override
            public void onToggle(View view, boolean isChecked) {
                BEvent.event("full_screen", isChecked ? "1" : "0");
                configChanger.enableShowImmersive(isChecked);
                // Turning immersive on forces the status-bar option off, both on screen and in
                // config. Turning immersive off leaves the status-bar option as it is.
                if (isChecked) {
                    showStateSwitch.setChecked(false);
                    configChanger.enableShowSysBar(false);
                }
            }
        });
        immersiveSwitch.setIcon(R.drawable.setting_immersive_icon);
        immersiveSwitch.setTitle(R.string.setting_show_immersive);

        sleepItem = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightItem = (Line_SlideText) findViewById(R.id.setting_light_id);

        sleepItem.setIcon(R.drawable.remind);
        lightItem.setIcon(R.drawable.display_switch);

        sleepItem.setRightIcon(R.drawable.arrow_next);
        lightItem.setRightIcon(R.drawable.arrow_next);

        sleepItem.setListenerSlideText(slideClickListener);
        lightItem.setListenerSlideText(slideClickListener);

        showStateSwitch.setListenerCheck(new ViewBooleanListener() {

            @Override
            public void onToggle(View view, boolean isChecked) {
                configChanger.enableShowSysBar(isChecked);
                // This is the reverse rule: enabling the status bar turns immersive off, so these
                // two handlers never leave both options enabled.
                if (isChecked) {
                    immersiveSwitch.setChecked(false);
                    configChanger.enableShowImmersive(false);
                }
            }
        });
    }

    private void initProtectEyes() {
        SettingGroupLinearLayout basicGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        basicGroup.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesItem = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean eyesModel = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(eyesModel ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesItem.setIcon(R.drawable.eyes_protect_icon);
        protectEyesItem.setRightIcon(R.drawable.arrow_next);
        protectEyesItem.setListenerSlideText(slideClickListener);
    }

    private void refreshSettings() {
        // Every displayed value comes from the read config, except the light and sleep values,
        // which come from IMenu helpers that are given their rows.
        boolean eyesModel = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(eyesModel ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        showStateSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        lightItem.setTitleAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightItem));
        sleepItem.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepItem));

        // Also asks a previously shown protect-eyes dialog to refresh, so it matches the reloaded
        // settings.
        if (protectEyesHelper != null)
            protectEyesHelper.refresh();
    }

    /**
     * Builds a context menu from the given options. The inner listener applies the picked option
     * and then reloads the screen.
     */
    private void showContextMenu(final View v, ArrayList<Aliquot> aliquots, int titleResId) {

        final ZYContextMenu menu = new ZYContextMenu(this);

        menu.setTitle(titleResId);

        menu.build(aliquots, 19, new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                menu.dismiss();
                // Each option view carries its Aliquot as its tag. Ids 16 to 19 set the custom
                // light-up time and ids 20 to 23 set the rest time, both from mAliquotValue. Any
                // other id changes nothing.
                Aliquot aliquot = (Aliquot) v.getTag();
                switch (aliquot.mAliquotId) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        configChanger.customLightUpTimeTo(aliquot.mAliquotValue);
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        configChanger.restMindTimeTo(aliquot.mAliquotValue);
                        break;
                    default:
                        break;
                }
                // Refreshing afterwards puts the new choice into the row's value text.
                refreshSettings();
            }
        });
    }
}
