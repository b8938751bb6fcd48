/*
 * Shows the cartoon reading settings: a sensor rotation switch, a mobile network warning switch,
 * auto-buy, screen-off time, rest reminder time and eye-protect mode. The constructor builds
 * slideListener before any view exists; onCreate then looks up the rows and attaches
 * slideListener, switchListener and the auto-buy handler. onResume calls refreshSettings, which
 * redraws every value from ConfigMgr, CartoonHelper and IMenu. Context-menu choices go through
 * ConfigChanger and then refreshSettings, while switch toggles write straight to CartoonHelper,
 * and each change sets an on/off content description on its view. For request code 21,
 * onActivityResult applies the eye-protect setting only if overlay drawing is allowed.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import protecteyes.ProtectEyesDialog;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityBaseSetting;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.view.callback.ViewBooleanListener;

/**
 * 阅读器设置页
 */
public class ActivitySettingCartoon extends ActivityBaseSetting {

    public ZYTitleBar titleBar;
    /**
     * Shared by the screen-off, rest reminder and eye-protect rows, which it tells apart by object
     * identity.
     */
    public ListenerSlideText slideListener;
    public Line_SwitchButton rotateSwitch;
    public Line_SlideText screenCloseItem;
    public Line_SlideText sleepItem;
    public Line_SwitchButton mobileWarningSwitch;

    public SettingGroupLinearLayout styleGroup;
    public Line_SlideText autoBuyItem;
    /**
     * Created in onCreate; applies menu choices for rest reminder and screen-off times.
     */
    public ConfigChanger configChanger;
    /**
     * Dialog handle from ProtectEyesDialog.show, kept so refreshSettings and onActivityResult can
     * reach it; null until the eye-protect row is first clicked.
     */
    public ProtectEyesDialog protectEyesHelper;
    public Line_SlideText protectEyesItem;

    /**
     * The listener is built before onCreate assigns the row fields, so its comparisons read those
     * fields at click time, not at construction.
     */
    public ActivitySettingCartoon() {
        slideListener = new ListenerSlideText() {

            @Override
            public void onSlideClick(View itemView) {
                // Screen-off time needs write-settings permission; when
                // checkWriteSettingPermission returns false no menu is shown.
                if (itemView == screenCloseItem) {
                    if (!checkWriteSettingPermission()) {
                        return;
                    } else {
                        showContextMenu(itemView, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
                    }
                }
                // Separate from the check above: a screen-off click also reaches these comparisons
                // but matches neither.
                if (itemView == sleepItem) {
                    showContextMenu(itemView, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
                } else if (itemView == protectEyesItem) {
                    // The listener ignores the old value passed in and rereads mProtectEyes from
                    // the config, setting both the value text and the content description from it.
                    protectEyesHelper = (ProtectEyesDialog.show(ActivitySettingCartoon.this, new ProtectEyesDialog.ProtectEyesListener() {
                        @Override
                        public void onChanged(boolean mProtectEyesOld) {
                            boolean mProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                            protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(mProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
                            if (mProtectEyes) {
                                Util.setContentDesc(protectEyesItem, "eye_protect/on");
                            } else {
                                Util.setContentDesc(protectEyesItem, "eye_protect/off");
                            }
                        }
                    }));
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_settings_layout);
        configChanger = new ConfigChanger();
        // Runs before the other lookups and attaches slideListener to the eye-protect row; the
        // constructor has already built that listener.
        initProtectEyesItem();
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.setting);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        rotateSwitch = (Line_SwitchButton) findViewById(R.id.setting_groupItem_read_h_book_cover);
        mobileWarningSwitch = (Line_SwitchButton) findViewById(R.id.setting_progress_show_mode);
        autoBuyItem = (Line_SlideText) findViewById(R.id.setting_consume_id);
        screenCloseItem = (Line_SlideText) findViewById(R.id.setting_light_id_hide);
        sleepItem = (Line_SlideText) findViewById(R.id.setting_sleep_id);

        styleGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_style);
        styleGroup.setGroupTitle(R.string.read_setting_style);

        rotateSwitch.setListenerCheck(switchListener);
        rotateSwitch.setTitle(R.string.cartoon_read_sensor);
        mobileWarningSwitch.setListenerCheck(switchListener);
        mobileWarningSwitch.setTitle(R.string.cartoon_read_network_prompt);

        // Value text stays empty; the row only navigates.
        autoBuyItem.setTitleAndValue(getResources().getString(R.string.setting_auto_buy_nextchap), "");
        autoBuyItem.setRightIcon(R.drawable.arrow_next);
        // With a session, opens the order settings page online with URL parameters appended;
        // otherwise opens LoginActivity tagged with LauncherByType.AUTOBUY.
        autoBuyItem.setListenerSlideText(new ListenerSlideText() {

            @Override
            public void onSlideClick(View itemView) {
                if (Account.getInstance().hasSession()) {
                    Online.startOnlineURL(ActivitySettingCartoon.this, URL.appendURLParam("https://books.example/zyhw/u/p/user.php?action=orderSet"), false);
                } else {
                    Intent intent = new Intent(ActivitySettingCartoon.this, LoginActivity.class);
                    intent.putExtra("LauncherBy", LauncherByType.AUTOBUY);
                    APP.startActivity(intent);
                }
            }
        });
        sleepItem.setListenerSlideText(slideListener);
        screenCloseItem.setListenerSlideText(slideListener);

    }

    private void initProtectEyesItem() {
        SettingGroupLinearLayout protectEyesGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        protectEyesGroup.setGroupTitle(R.string.setting_protect_eyes_model_setting);

        protectEyesItem = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean mProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(mProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesItem.setRightIcon(R.drawable.arrow_next);
        protectEyesItem.setListenerSlideText(slideListener);
    }

    /**
     * Rereads every setting from its source and redraws its row, so it needs all rows found in
     * onCreate; onResume and each menu choice call it. IMenu.initSetLightMode and initSetSleepMode
     * supply the value text for their rows.
     */
    public void refreshSettings() {
        boolean mProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean rotable = CartoonHelper.isSensorEnable();
        boolean mobileOpen = CartoonHelper.isNetworkAlertEnabled();

        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(mProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));

        screenCloseItem.setTitleAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(screenCloseItem));
        sleepItem.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepItem));

        rotateSwitch.setChecked(rotable);
        mobileWarningSwitch.setChecked(mobileOpen);
        if (mProtectEyes) {
            Util.setContentDesc(protectEyesItem, "eye_protect/on");
        } else {
            Util.setContentDesc(protectEyesItem, "eye_protect/off");
        }

        if (rotable) {
            Util.setContentDesc(rotateSwitch, "rotate_screen_cross_mode/on");
        } else {
            Util.setContentDesc(rotateSwitch, "rotate_screen_cross_mode/off");
        }
        if (mobileOpen) {
            Util.setContentDesc(mobileWarningSwitch, "mobile_network_warning/on");
        } else {
            Util.setContentDesc(mobileWarningSwitch, "mobile_network_warning/off");
        }
        // Also refreshes the eye-protect dialog once one has been shown.
        if (protectEyesHelper != null) {
            protectEyesHelper.refresh();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On Android M and above, the setting is applied only when overlay drawing is allowed; on
        // lower versions, and when it is refused, a toast is shown instead.
        if (requestCode == 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.applySetting();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();

        // Sends this screen name to analytics on each resume.
        BEvent.gaSendScreen("ActivitySettingCartoon");
    }

    /**
     * Shows a titled menu of Aliquot choices whose rows carry their Aliquot in the view tag. The
     * menu is dismissed first, then the choice is applied, then refreshSettings redraws all rows.
     */
    private void showContextMenu(final View v, ArrayList<Aliquot> list, int titleId) {
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(titleId);
        menu.build(list, 19, new ListenerSlideText() {

            @Override
            public void onSlideClick(View itemView) {
                menu.dismiss();
                Object tag = itemView.getTag();
                Aliquot item = (Aliquot) tag;
                String sleepTime = null;
                // Ids 20 to 23 are rest reminder choices and rely on fall-through: the first case
                // entered sets sleepTime and the later null checks keep it, so all four reach
                // restMindTimeTo and the breakTips_mode event. Example: id 21 sets "90", passes
                // the checks in 22 and 23 unchanged, and logs set=90.
                switch (item.mAliquotId) {
                    case 20:
                        Util.setContentDesc(itemView, "sleep_time/45分钟");
                        sleepTime = "45";
                    case 21:
                        if (sleepTime == null) {
                            sleepTime = "90";
                        }
                        Util.setContentDesc(itemView, "sleep_time/90分钟");

                    case 22:
                        if (sleepTime == null) {
                            sleepTime = "120";
                        }
                        Util.setContentDesc(itemView, "sleep_time/120分钟");

                    case 23:
                        if (sleepTime == null) {
                            sleepTime = "0";
                        }
                        Util.setContentDesc(itemView, "sleep_time/关闭");
                        // The stored value comes from mAliquotValue; sleepTime is only the label
                        // sent with the event.
                        configChanger.restMindTimeTo(item.mAliquotValue);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("set", sleepTime);
                        BEvent.event("breakTips_mode", map);

                        break;
                    // Ids 17, 18, 16 and 19 all fall through to customLightUpTimeTo with
                    // mAliquotValue, so each applies the chosen screen-off time.
                    case 17:
                        Util.setContentDesc(itemView, "screen_close/5分钟");
                        sleepTime = "5";
                    case 18:
                        if (sleepTime == null) {
                            sleepTime = "15";
                        }
                        Util.setContentDesc(itemView, "screen_close/15分钟");
                    case 16:
                        Util.setContentDesc(itemView, "screen_close/系统");
                    case 19:
                        Util.setContentDesc(itemView, "screen_close/常亮");
                        configChanger.customLightUpTimeTo(item.mAliquotValue);
                        break;

                }
                // Runs for every id, including one that neither group matches.
                ActivitySettingCartoon.this.refreshSettings();
            }
        });
    }

    /**
     * Matches the view by identity, writes the new state to CartoonHelper at once and updates the
     * content description; any other view is ignored.
     */
    public ViewBooleanListener switchListener = new ViewBooleanListener() {
        @Override
        public void onToggle(View view, boolean isChecked) {
            if (rotateSwitch == view) {
                CartoonHelper.setSensorEnabled(isChecked);
                if (isChecked) {
                    Util.setContentDesc(rotateSwitch, "rotate_screen_cross_mode/on");
                } else {
                    Util.setContentDesc(rotateSwitch, "rotate_screen_cross_mode/off");
                }
            } else if (mobileWarningSwitch == view) {
                CartoonHelper.setNetworkAlertEnabled(isChecked);
                if (isChecked) {
                    Util.setContentDesc(mobileWarningSwitch, "mobile_network_warning/on");
                } else {
                    Util.setContentDesc(mobileWarningSwitch, "mobile_network_warning/off");
                }
            }
        }
    };

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

}
