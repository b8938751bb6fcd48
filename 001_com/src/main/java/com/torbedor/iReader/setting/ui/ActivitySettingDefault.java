/*
 * A reading-settings screen that shows switches and slide items for reader options, seeds them
 * from the read config, and writes user changes back through a ConfigChanger. It also posts events
 * so an open reader can react. Check switches share one listener, switchChangeListener, while
 * slide items and option menus go through slideClickListener and showAliquotMenu. showAliquotMenu
 * stores the tapped view in anchorView so its selection callback can label that view.
 * refreshSettings sets the switches from the config with their listeners detached, so restoring
 * state writes nothing back, and then reattaches the listeners. The screen-filter service, theme
 * reload and backup or restore tasks are started from message and dialog callbacks.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import app.setting.BackupRestoreTask;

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
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventReadRlign;
import com.torbedor.read.kt.model.EventReadShowProgress;

import event.EventPoster;

import java.util.ArrayList;

import app.view.callback.ViewBooleanListener;

import protecteyes.ProtectEyesDialog;

import kf.SensorsStats;

import theme.ThemeRefresher;

public class ActivitySettingDefault extends ActivityBaseSetting implements ListenerDialogEvent {

    /**
     * Used as the category argument of every gaEvent call in this class.
     */
    public final static String TAG = "ActivitySettingDefault";
    public final static int DEFAULT_VALUE = 1;
    public static boolean sIsDirty = false;

    public ZYTitleBar titleBar;


    public ImageView alignRightIcon;
    public ImageView alignJustifiedIcon;
    public Line_SwitchButton volumeKeySwitch; //音量键翻页
    public Line_SwitchButton percentProgressSwitch;

    public Line_SlideText protectEyesItem;
    public Line_SlideText sleepItem;
    public TextView lightTimeText;

    public Line_SwitchButton pullUpBackSwitch;//上拉返回

    /**
     * Kept the opposite of percentProgressSwitch: whichever of the two is toggled, the listener
     * sets the other to the reverse state.
     */
    public Line_SwitchButton progressPageSwitch; // 百分比显示 页码显示 切换
    public Line_SwitchButton bottomInfoBarSwitch; // 显示底部栏
    public LinearLayout autoPurchaseLayout;
    public LinearLayout lightLayout;
    /**
     * Created in onCreate before initViews; every switch and menu handler writes its change
     * through this object.
     */
    public ConfigChanger configChanger;
    /**
     * Set by showAliquotMenu to the view that opened the menu and read back through getAnchorView
     * when an item is chosen, so that view gets the content description for the chosen value. Only
     * the last opened menu's view is kept.
     */
    public View anchorView;
    /**
     * Taken from the "SetType" intent extra, replaced by the saved "tab" value when the activity
     * is recreated, and written back in onSaveInstanceState.
     */
    public int tabIndex;
    /**
     * Snapshot of the two-page read setting taken at the end of onCreate; onFinished compares it
     * with the current value to decide whether to report a change.
     */
    public boolean twoPageEnabled;
    /**
     * Returned by ProtectEyesDialog.show and kept so onResume can refresh it and onActivityResult
     * can apply it; cleared in onDestroy, and both callers skip it when null.
     */
    public ProtectEyesDialog protectEyesHelper;

    /**
     * Looks up the switch rows, the light-time text and the two alignment icons, then sets the
     * switch titles. setupAlignIcons, the listeners and refreshSettings all use these fields, so
     * this must run before them.
     */
    private void bindViews() {
        progressPageSwitch = findViewById(R.id.setting_progress_show_mode);
        pullUpBackSwitch = findViewById(R.id.setting_enbale_pull_up_back);
        volumeKeySwitch = findViewById(R.id.setting_read_sound_key_id);
        bottomInfoBarSwitch = findViewById(R.id.setting_read_show_bottominfobar_id);
        bottomInfoBarSwitch.setTitle(R.string.activity_setting_default_show_battery);
        percentProgressSwitch = findViewById(R.id.setting_progress_show_mode_per);
        lightTimeText = findViewById(R.id.setting_light_id_content);
        alignRightIcon = findViewById(R.id.iv_align_right);
        alignJustifiedIcon = findViewById(R.id.iv_align_justified);

        percentProgressSwitch.setTitle(R.string.activity_setting_default_show_per);
        volumeKeySwitch.setTitle(R.string.setting_sound_effect);
        progressPageSwitch.setTitle(R.string.activity_setting_default_show_page);
        pullUpBackSwitch.setTitle(R.string.setting_enable_pull_up_back);
    }

    private void initProtectEyesItem() {
        // The row only opens the eye-protection dialog through slideClickListener; its displayed
        // value is filled later by refreshSettings.
        protectEyesItem = findViewById(R.id.setting_protect_eyes_id);
        protectEyesItem.setRightIcon(R.drawable.arrow_next);
        protectEyesItem.setListenerSlideText(slideClickListener);
    }

    private void initGroupViews() {
        SettingGroupLinearLayout protectEyes = findViewById(R.id.group_title_id_protect_eyes);
        protectEyes.setGroupTitle(R.string.setting_protect_eyes_model_setting);

        sleepItem = findViewById(R.id.setting_sleep_id);
        lightLayout = findViewById(R.id.setting_light_id);
        autoPurchaseLayout = findViewById(R.id.setting_consume_id);
        // When consume settings are hidden, the divider is hidden along with the row so no stray
        // line remains.
        if (APP.isConsumeSettingHidden()) {
            autoPurchaseLayout.setVisibility(View.GONE);
            findViewById(R.id.setting_consume_id_bottom_divider).setVisibility(View.GONE);
        }
        Util.setContentDesc(autoPurchaseLayout, "auto_purchase");

        sleepItem.setRightIcon(R.drawable.arrow_next);
        sleepItem.setListenerSlideText(slideClickListener);
        autoPurchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a session the order-settings page opens with the shared URL parameters
                // appended; without one the login screen opens with the AUTOBUY launcher type.
                if (Account.getInstance().hasSession()) {
                    String url = URL.appendParams("https://abs.ireaderm.net/zyhw/u/p/user.php?action=orderSet");
                    Online.startOnlineURL(ActivitySettingDefault.this, url, false);
                } else {
                    Intent loginIntent = new Intent(ActivitySettingDefault.this, LoginActivity.class);
                    loginIntent.putExtra("LauncherBy", LauncherByType.AUTOBUY);
                    APP.startActivity(loginIntent);
                }
            }
        });
        lightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns early while isClickEnabled reports false, so the screen-off menu is not
                // opened.
                if (!isClickEnabled()) {
                    return;
                }
                ArrayList<Aliquot> list = IMenu.initAliquotLight();
                // The light menu is titled with the screen-close string; showAliquotMenu checks
                // that title id to pick its content descriptions, and its selection cases 16 to 19
                // set the light-up time.
                showContextMenu(ActivitySettingDefault.this, view, list, R.string.setting_title_group_screenClose);
            }
        });
    }

    private void setupAlignIcons() {
        // The starting highlight comes from the stored indent length, so a saved indent of 2.0
        // shows the right-align icon as selected.
        updateAlignIcons(ConfigMgr.getInstance().getReadConfig().mIndentLength);

        alignRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this icon locally and posts the 2.0 indent for the reader to apply;
                // the stored config is not changed in this method.
                updateAlignIcons(2.0f);
                EventPoster.postSafely(new EventReadRlign(2.0f));
            }
        });

        alignJustifiedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An indent of 0.0 selects the justified style and is posted the same way.
                updateAlignIcons(0.0f);
                EventPoster.postSafely(new EventReadRlign(0.0f));
            }
        });
    }

    /**
     * Tints the selected icon with the theme color and the other one grey. Any indent above zero
     * selects the right icon; zero or a negative value selects the justified icon. For example,
     * 2.0 tints the right icon and 0.0 tints the justified one.
     */
    private void updateAlignIcons(float indent) {
        if (indent > 0.0f) {
            alignRightIcon.setImageTintList(
                    ColorStateList.valueOf(APP.getResColor(R.color.app_theme_color)));
            alignJustifiedIcon.setImageTintList(
                    ColorStateList.valueOf(APP.getResColor(R.color.font_gray_bbb)));
        } else {
            alignRightIcon.setImageTintList(
                    ColorStateList.valueOf(APP.getResColor(R.color.font_gray_bbb)));
            alignJustifiedIcon.setImageTintList(
                    ColorStateList.valueOf(APP.getResColor(R.color.app_theme_color)));
        }
    }

    /**
     * bindViews runs first because the later steps and the listeners use the fields it fills.
     */
    private void initViews() {
        bindViews();
        initProtectEyesItem();
        initGroupViews();
        setupAlignIcons();
    }

    public ViewBooleanListener switchChangeListener = new ViewBooleanListener() {
        @Override
        public void onToggle(View v, boolean isChecked) {
            // The page switch and the percent switch always leave exactly one checked. Type 1
            // (page numbers) or 0 (percent) is posted in EventReadShowProgress and matches the
            // style code written to the config.
            if (progressPageSwitch == v) {
                int type = 0;
                if (isChecked) {
                    type = 1;
                    progressPageSwitch.setChecked(true);
                    percentProgressSwitch.setChecked(false);
                    // Style codes are stored as integer string resources and parsed on each use;
                    // the same parse decides the checked states in refreshSettings.
                    configChanger.changeReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value)));
                    BEvent.gaEvent(TAG, "button_press", "read_show_page", null);
                    Util.setContentDesc(progressPageSwitch, "read_progress_style_percentage/on");
                } else {
                    type = 0;
                    progressPageSwitch.setChecked(false);
                    percentProgressSwitch.setChecked(true);
                    configChanger.changeReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value)));
                    BEvent.gaEvent(TAG, "button_press", "read_show_baifenbi", null);
                    Util.setContentDesc(progressPageSwitch, "read_progress_style_percentage/off");
                }
                EventPoster.postSafely(new EventReadShowProgress(type));
            } else if (percentProgressSwitch == v) {
                // This branch mirrors the page-switch branch from the other side: checking percent
                // gives type 0 and the percent style; unchecking it gives type 1 and the page
                // style. Unlike the page switch, it sends no analytics event.
                int type = 0;
                if (isChecked) {
                    type = 0;
                    progressPageSwitch.setChecked(false);
                    percentProgressSwitch.setChecked(true);
                    configChanger.changeReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value)));
                } else {
                    type = 1;
                    progressPageSwitch.setChecked(true);
                    percentProgressSwitch.setChecked(false);
                    configChanger.changeReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value)));
                }
                EventPoster.postSafely(new EventReadShowProgress(type));
            } else if (pullUpBackSwitch == v) {
                configChanger.changePullUpBack(isChecked);
            } else if (volumeKeySwitch == v) {
                // The analytics value is the string "1" when the volume-key switch turns on and
                // "0" when it turns off, sent before the config is changed.
                BEvent.event("mu050812", isChecked ? "1" : "0");
                configChanger.changeVolumeKey(isChecked);
            } else if (bottomInfoBarSwitch == v) {
                configChanger.changeShowBottomInfobar(isChecked);
            }
        }
    };

    public ListenerSlideText slideClickListener = new ListenerSlideText() {

        @Override
        public void onSlideClick(View v) {
            if (v == sleepItem) {
                // 睡眠模式
                ArrayList<Aliquot> list = IMenu.initAliquotSleep();
                showContextMenu(ActivitySettingDefault.this, v, list, R.string.setting_title_group_sleep);
            } else if (v == protectEyesItem) {
                // 护眼模式
                BEvent.event("mu050801");
                // Runs each time the protect-eyes row is tapped, replacing the stored dialog
                // helper with the new one.
                protectEyesHelper = ProtectEyesDialog.show(ActivitySettingDefault.this, new ProtectEyesDialog.ProtectEyesListener() {
                    @Override
                    public void onChanged(boolean status) {
                        // The row re-reads the eye-protection flag from the config instead of
                        // using the status argument, so it shows whatever was actually saved.
                        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP
                                .getString(isProtectEyes ? R.string.setting_protect_eyes_model_on
                                        : R.string.setting_protect_eyes_model_off));
                        if (isProtectEyes) {
                            Util.setContentDesc(protectEyesItem, "eye_protect/on");
                        } else {
                            Util.setContentDesc(protectEyesItem, "eye_protect/off");
                        }
                    }
                });
            } else if (v == progressPageSwitch) {
                //进度条
                ArrayList<Aliquot> list = IMenu.initAliquotReadProgStyle();
                // The page and percent rows open the same read-progress-style menu; a selection
                // there goes through the 4097 and 4098 cases of showAliquotMenu.
                showContextMenu(ActivitySettingDefault.this, v, list, R.string.setting_title_group_readProgStyle);
            } else if (v == percentProgressSwitch) {
                //进度条
                ArrayList<Aliquot> list = IMenu.initAliquotReadProgStyle();
                showContextMenu(ActivitySettingDefault.this, v, list, R.string.setting_title_group_readProgStyle);
            } else if (v == autoPurchaseLayout) {
                // Same session check and targets as the click listener on this layout set up in
                // initGroupViews.
                if (Account.getInstance().hasSession()) {
                    String url = URL.appendParams("https://abs.ireaderm.net/zyhw/u/p/user.php?action=orderSet");
                    Online.startOnlineURL(ActivitySettingDefault.this, url, false);
                } else {
                    Intent loginIntent = new Intent(ActivitySettingDefault.this, LoginActivity.class);
                    loginIntent.putExtra("LauncherBy", LauncherByType.AUTOBUY);
                    APP.startActivity(loginIntent);
                }
            }
        }
    };

    /**
     * Builds and shows a context menu for the given option list. The title id picks which
     * accessibility descriptions are set, and the chosen item's Aliquot, read from the clicked
     * view's tag, picks which config change is made. anchorView is stored first so the callback
     * can label the row that opened the menu.
     */
    private void showAliquotMenu(View view, final ArrayList<Aliquot> list, int titleId) {
        anchorView = view;
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(titleId);
        // Adds accessibility descriptions by walking the menu's layout; any exception here is
        // swallowed so the menu is still built and shown.
        try {
            if (titleId == R.string.setting_title_group_sleep) {
                Util.setContentDesc(menu.getMenuListView(),
                        "rest_reminder_setting_items");
                Util.setContentDesc(menu.getMenuTitleView(), "rest_reminder");
            } else if (titleId == R.string.setting_title_group_screenClose) {
                Util.setContentDesc(menu.getMenuTitleView(), "screen_off_timeout");
                Util.setContentDesc(menu.getMenuListView(),
                        "screen_off_setting_items");
            }
            // Takes the first child of the layout's third child, the view that gets the
            // "cancel_button" description.
            View v = ((ViewGroup) menu.getMenuLayout()
                    .getChildAt(2)).getChildAt(0);
            Util.setContentDesc(v, "cancel_button");
        } catch (Exception e) {
        }
        menu.build(list, 19, new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                // The menu is dismissed before the switch, so it closes whatever item was picked,
                // including ids in the default branch.
                menu.dismiss();
                Aliquot aliquot = (Aliquot) v.getTag();
                switch (aliquot.mAliquotId) {
                    case 4098:    //页码
                    case 4097:     //百分比
                        // Page and percent items share one write of the item's value as the style
                        // code; only the analytics label differs by id.
                        configChanger.changeReadProgStyle(aliquot.mAliquotValue);
                        if (aliquot.mAliquotId == 4098) {
                            BEvent.gaEvent(TAG, "button_press", "read_show_page", null);
                        } else if (aliquot.mAliquotId == 4097) {
                            BEvent.gaEvent(TAG, "button_press", "read_show_baifenbi", null);
                        }
                        break;
                    case 1:
                    case 2:
                        // Reports 1 when the chosen value is 0 and 0 otherwise, then stores the
                        // value as the toggle setting.
                        BEvent.event("mu050803", (aliquot.mAliquotValue == 0) ? 1 : 0);
                        configChanger.changeToggleValue(aliquot.mAliquotValue);
                        break;
                    // The four light-up cases differ only in the anchor's description and the
                    // analytics index, 1 to 4; each stores the item's value as the light-up time.
                    case 16:    //系统设置
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "screen_close/系统");
                        BEvent.event("mu050811", 1);
                        configChanger.changeLightUpTime(aliquot.mAliquotValue);
                        break;
                    case 17:    //5分钟
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "screen_close/5分钟");
                        BEvent.event("mu050811", 2);
                        configChanger.changeLightUpTime(aliquot.mAliquotValue);
                        break;
                    case 18:    //15分钟
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "screen_close/15分钟");
                        BEvent.event("mu050811", 3);
                        configChanger.changeLightUpTime(aliquot.mAliquotValue);
                        break;
                    case 19:    //常亮
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "screen_close/常亮");
                        BEvent.event("mu050811", 4);
                        configChanger.changeLightUpTime(aliquot.mAliquotValue);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 4:
                        BEvent.event("mu050804", aliquot.mAliquotValue);
                        configChanger.changeReadEffect(aliquot.mAliquotValue);
                        // The read mode follows the item value, not its id: a value of 3 selects
                        // Scroll mode and any other value selects Read mode. The analytics label
                        // follows the id.
                        if (aliquot.mAliquotValue == 3) {
                            configChanger.changeReadMode(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.changeReadMode(Config_Read.ReadMode.Read);
                        }
                        if (aliquot.mAliquotId == 6) {
                            BEvent.gaEvent(TAG, "button_press", "read_flip_hd", null);
                        } else if (aliquot.mAliquotId == 4) {
                            BEvent.gaEvent(TAG, "button_press", "read_flip_fz", null);
                        } else if (aliquot.mAliquotId == 5) {
                            BEvent.gaEvent(TAG, "button_press", "read_flip_fg", null);
                        } else if (aliquot.mAliquotId == 3) {
                            BEvent.gaEvent(TAG, "button_press", "read_flip_no", null);
                        }
                        break;
                    case 20:
                        // The four sleep cases store the item's value as the sleep time, and each
                        // describes the anchor and reports its own fixed label: 45, 90, 120 or
                        // off.
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "sleep_time/45分钟");
                        configChanger.changeSleepTime(aliquot.mAliquotValue);
                        BEvent.event("mu050802", "45");
                        break;
                    case 21:
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "sleep_time/90分钟");
                        configChanger.changeSleepTime(aliquot.mAliquotValue);
                        BEvent.event("mu050802", "90");
                        break;
                    case 22:
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "sleep_time/120分钟");
                        configChanger.changeSleepTime(aliquot.mAliquotValue);
                        BEvent.event("mu050802", "120");
                        break;
                    case 23:
                        Util.setContentDesc(getAnchorView(ActivitySettingDefault.this), "sleep_time/关闭");
                        configChanger.changeSleepTime(aliquot.mAliquotValue);
                        BEvent.event("mu050802", "off");
                        break;
                    default:
                        break;
                }
                // Runs after every selection, so both the sleep row and the light-time text show
                // the latest stored values, whichever menu was used.
                refreshSleepItem(ActivitySettingDefault.this);
            }
        });
    }

    /**
     * Updates the light-time text as well as the sleep row, so one call refreshes both views tied
     * to the menus.
     */
    private void updateSleepItem() {
        updateLightTimeText();
        sleepItem.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepItem));

    }

    /**
     * Maps the stored light-up time to its label: 0 gives the system label, 5 and 15 the minute
     * labels, 12000 the continuous label. Any other value clears the text, so 7 shows an empty
     * string.
     */
    private void updateLightTimeText() {
        int minutes = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
        switch (minutes) {
            case 0:
                lightTimeText.setText(APP.getString(R.string.Light_Sys));
                break;
            case 5:
                lightTimeText.setText(APP.getString(R.string.Light_5m));
                break;
            case 15:
                lightTimeText.setText(APP.getString(R.string.Light_15m));
                break;
            case 12000:
                lightTimeText.setText(APP.getString(R.string.Light_Continus));
                break;
            default:
                lightTimeText.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_default_tab);
        // The intent extra is read first and the saved "tab" value, when present, takes its place,
        // so a recreated activity keeps its tab.
        Intent intent = getIntent();
        if (intent != null) {
            tabIndex = intent.getIntExtra("SetType", 0);
        }
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt("tab", 0);
        }

        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.showCenterTitleWithColor(R.string.activity_setting_default_title, APP.getResColor(R.color.font_black));
        titleBar.setBackgroundColor(APP.getResColor(R.color.public_white));
        LinearLayout.LayoutParams mLayoutCenter = (LinearLayout.LayoutParams) titleBar.getmCenterTitleTextView().getLayoutParams();
        // The title's margins and height are set in code after the title is shown, which overrides
        // the layout's values.
        mLayoutCenter.setMargins(-120, 50, 0, 0);
        mLayoutCenter.height = Util.dipToPixel(APP.getAppContext(), 56);
        titleBar.getmCenterTitleTextView().setLayoutParams(mLayoutCenter);
        titleBar.getLeftIconView().setBackgroundResource(0);
        // Created before initViews so the handlers installed there have a changer to write to.
        configChanger = new ConfigChanger();
        initViews();

        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        Util.setContentDesc(titleBar.getTitleView(), "setting_center");
        // Read after the views are set up; it is only compared again in onFinished.
        twoPageEnabled = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Check listeners on the switches are detached before refreshSettings calls
        // setChecked, so restoring saved state does not run switchChangeListener and write the
        // config or post events again; refreshSettings attaches them again at its end.
        clearListeners();
        // Runs on every resume, so values changed elsewhere, such as in the eye-protection dialog,
        // appear when the screen returns.
        refreshSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes later null checks skip the dialog helper.
        protectEyesHelper = null;
    }

    /**
     * 重置 监听 listener
     */
    private void clearListeners() {
        // Detaches the shared check listener from all five switches; each caller then calls
        // refreshSettings, which attaches them again.
        progressPageSwitch.setListenerCheck(null);
        percentProgressSwitch.setListenerCheck(null);
        pullUpBackSwitch.setListenerCheck(null);
        volumeKeySwitch.setListenerCheck(null);
        bottomInfoBarSwitch.setListenerCheck(null);
    }

    /**
     * Attaches the one shared switchChangeListener to every check switch; it tells them apart by
     * comparing the view it receives.
     */
    private void setListeners() {
        progressPageSwitch.setListenerCheck(switchChangeListener);
        percentProgressSwitch.setListenerCheck(switchChangeListener);
        pullUpBackSwitch.setListenerCheck(switchChangeListener);
        volumeKeySwitch.setListenerCheck(switchChangeListener);
        bottomInfoBarSwitch.setListenerCheck(switchChangeListener);
    }

    /**
     * Copies the read config into the rows and switches, then attaches the switch listeners as the
     * last step, so the setChecked calls above it do not run switchChangeListener. Both progress
     * switches come from the same style code, so a code matching neither resource value leaves
     * both unchecked.
     */
    private void refreshSettings() {
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP
                .getString(isProtectEyes ? R.string.setting_protect_eyes_model_on
                        : R.string.setting_protect_eyes_model_off));
        progressPageSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value)));
        percentProgressSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value)));
        pullUpBackSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnablePullUpBack);

        updateSleepItem();
        // The dialog helper exists only after the protect-eyes row has been tapped, so it is
        // refreshed only then.
        if (protectEyesHelper != null) {
            protectEyesHelper.refresh();
        }

        if (isProtectEyes) {
            Util.setContentDesc(protectEyesItem, "eye_protect/on");
        } else {
            Util.setContentDesc(protectEyesItem, "eye_protect/off");
        }

        // The description follows the page switch's state as just set from the config.
        if (progressPageSwitch.isChecked()) {
            Util.setContentDesc(progressPageSwitch, "read_progress_style_percentage/on");
        } else {
            Util.setContentDesc(progressPageSwitch, "read_progress_style_percentage/off");
        }
        boolean isEnableKay = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        volumeKeySwitch.setChecked(isEnableKay);

        //底部显示
        bottomInfoBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar);


        setListeners();
    }

    /**
     * Resets both general and read configs to defaults, reloads the theme, redraws the screen, and
     * then starts or stops the screen filter to match the eye-protection flag after the reset.
     */
    private void applySettings() {
        ConfigMgr.getInstance().getGeneralConfig().resetDefaults();
        ConfigMgr.getInstance().getReadConfig().reset();
        applyTheme();
        refreshSettings();
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        if (isProtectEyes) {
            ScreenFilterService.start(this);
        } else {
            ScreenFilterService.stop(this);
        }
    }

    /***
     * 应用当前皮肤
     */
    private void applyTheme() {
        // The config is reloaded before the skin is read, so the theme is set from the reloaded
        // general config.
        ConfigMgr.getInstance().reload();
        APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    @Override
    public void onHandleMessage(Message m) {
        switch (m.what) {
            // Message 2004 reapplies the theme, then detaches the switch listeners before
            // refreshSettings for the same reason as onResume. It refreshes theme and skin, and
            // starts or stops the screen filter to match the current eye-protection flag.
            case 2004:
                applyTheme();
                clearListeners();
                refreshSettings();
                ThemeRefresher.getInstance().refreshTheme();
                ThemeRefresher.getInstance().refreshSkin();
                boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                if (isProtectEyes) {
                    ScreenFilterService.start(this);
                } else {
                    ScreenFilterService.stop(this);
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The right-push animations are set after super.finish for this screen's exit.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab so onCreate can restore it when the activity is recreated.
        if (outState != null) {
            outState.putInt("tab", tabIndex);
        }
    }

    /**
     * 判断是否登录
     */
    public boolean ensureLoggedIn() {
        // Returns true at once when a session exists. Otherwise it shows the login prompt and
        // returns false straight away; the user's choice is handled later in the dialog callback,
        // not through this return value.
        boolean ret = false;
        if (Account.getInstance().hasSession()) {
            ret = true;
        } else {
            String msg = getString(R.string.tanks_tip);
            String phone_msg = getString(R.string.app_lock_bind_phone_msg);
            final AlertDialogController alert = new AlertDialogController(this);
            ViewGroup l = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_txt_base, null);
            alert.setCustomView(l);
            alert.setDialogTitle(msg);
            Boolean[] flag = new Boolean[]{false, true};
            int groupColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int itemColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int textColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);

            TextView text = (TextView) l.findViewById(R.id.delete_source_show);
            text.setText(phone_msg);
            alert.setListenerResult(new Listener_CompoundChange() {

                @Override
                public void onCompoundChangeListener(View v, CharSequence title, int index,
                                                     Object extra) {
                    // A null extra is ignored and leaves the dialog open; a Boolean extra closes
                    // it, and only true starts the login screen with the AppLock launcher type and
                    // request code 28672.
                    if (extra == null) {
                        return;
                    }
                    alert.dismiss();
                    boolean b = (Boolean) extra;
                    if (b) {
                        Intent it = new Intent(ActivitySettingDefault.this, LoginActivity.class);
                        it.putExtra("LauncherBy", LauncherByType.AppLock);
                        startActivityForResult(it, 28672);
                        Util.overridePendingTransition(ActivitySettingDefault.this, R.anim.options_panel_enter, R.anim.options_panel_out);
                    }
                }
            });
            alert.setButtons(R.array.alert_cloud_login, flag, groupColor, itemColor, textColor);
            alert.show();
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 is handled by checking overlay permission: below Android M, or without
        // the permission, a toast is shown; with it, the stored eye-protection dialog applies its
        // setting if it still exists.
        if (requestCode == (23 - 2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.applySetting();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    /**
     * Static forwarders let the anonymous listeners and menu callbacks reach this activity's
     * private menu, anchor and sleep-row methods.
     */
    public static void showContextMenu(ActivitySettingDefault activity, View v, ArrayList<Aliquot> list, int resId) {
        activity.showAliquotMenu(v, list, resId);
    }

    public static View getAnchorView(ActivitySettingDefault activity) {
        return activity.anchorView;
    }

    public static void refreshSleepItem(ActivitySettingDefault activity) {
        activity.updateSleepItem();
    }

    @Override
    public void onEvent(int id, Object code, Object callBackObj, int msg) {
        // Dialog events with id 2 are ignored. Otherwise the code is treated as a Boolean, and a
        // backup or restore task starts only when it is true and the callback object matches.
        if (id == 2) {
            return;
        }
        Boolean b = (Boolean) code;
        if (callBackObj == "restore" && b) {
            new BackupRestoreTask(false, PATH.getBackupDir(), (String) callBackObj).start();
        } else if (callBackObj == "bak" && b) {
            // Only the backup branch marks the config manager ready before starting its task; the
            // restore branch passes false as the task's first argument and the backup branch
            // passes true.
            ConfigMgr.getInstance().ready = true;
            new BackupRestoreTask(true, PATH.getBackupDir(), (String) callBackObj).start();
        }
    }

    @Override
    public void onFinished() {
        // Reports the two-page setting only when it differs from the value captured in onCreate,
        // sending its current value.
        if (twoPageEnabled != ConfigMgr.getInstance().getReadConfig().mEnableTwoPage) {
            SensorsStats.INSTANCE.track("horizontal_page",
                    new Object[]{"page_set", ConfigMgr.getInstance().getReadConfig().mEnableTwoPage});
        }
    }
}
