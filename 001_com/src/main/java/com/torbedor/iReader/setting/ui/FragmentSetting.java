/*
 * Builds the settings screen from the setting_my preference XML, keeps each entry in a field, and
 * sends clicks and switch changes to a SettingPresenter, which does the actual work. onCreate
 * inflates the XML, creates the presenter, binds the preferences (which also prunes entries by
 * feature flags and channel), then attaches listeners. That order matters: bindPreferences calls
 * into the presenter, and bindListeners dereferences the fields it fills. onResume re-syncs the
 * switches from ConfigMgr, adds or removes the logout entry by session state, and sets the backup
 * entry's red dot. Logging out without a bound phone goes through a confirmation dialog that
 * offers phone binding instead.
 */
package com.torbedor.iReader.setting.ui;

import app.download.WebBridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.stat.SensorsAnalytics;

import app.setting.SettingPresenter;

import app.login.LoginManager;

public class FragmentSetting extends AbsFragmentSetting<SettingPresenter> implements Preference.OnPreferenceClickListener, IToolbar, IAddThemeView, OnThemeChangedListener, Preference
        .OnPreferenceChangeListener {
    public Preference userAgreement;
    public Preference autoPayment;
    public Preference permission;
    public Preference teenagerMode;

    public Preference advanceSetting;
    public Preference accountSafety;
    public Preference plugin;
    public Preference checkUpdate;
    public PreferenceRightIcon about;
    public PreferenceRightIcon notification;
    public PreferenceRightIcon notify;
    // 是否添加桌面icon上显示通知数字
    public PreferenceSwitch notificationDesk;
    public PreferenceSwitch payAfterRead;
    public PreferenceSwitch nightMode;
    public Preference theme;
    public Preference font;
    public PreferenceRightIcon shelfBackupRestore;
    public Preference exitLogin;
    public Preference readPref;
    public Preference infoEdit;
    public Preference cacheClear;
    public Preference privacyPolicy;

    /**
     * When false, onPreferenceClick ignores every tap but still returns true, so the click counts
     * as consumed.
     */
    public boolean click = true;

    /**
     * Listens for the local "updateDebtsPayResult" broadcast and calls
     * presenter.unregisterPresenter; the null check covers a broadcast arriving while presenter is
     * unset.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.unregisterPresenter();
            }
        }
    };

    /**
     * Returns the preference for key if the screen still holds it. Otherwise it builds a
     * PreferenceCenterHoriz with that key and title and appends it to the end of the screen. For
     * example, a logout entry removed by resetLoginState comes back as a new object at the bottom.
     */
    public Preference findOrCreatePreference(String key, String title) {
        Preference preference = findPreference(key);
        if (preference == null) {
            preference = new PreferenceCenterHoriz(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }

    /**
     * Reuses the alert_delete_base layout as the dialog body: it shows delete_tip with the
     * bind_tip text and hides delete_source_id. Footer event 11 opens phone binding and reports
     * true; event 12 runs the logout cleanup and reports false. Any other event type does nothing.
     */
    public final void showLogoutDialog() {
        AlertDialogController alertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup customView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.alert_delete_base, null);
        customView.findViewById(R.id.delete_tip).setVisibility(View.VISIBLE);
        // Full width, wrapped height. It gets dp_24 of top margin and alert_center_padding_left on
        // both the left and right, with no bottom margin.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_24);
        int horizontalPadding = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        contentLayoutParams.setMargins(horizontalPadding, topMargin, horizontalPadding, 0);
        customView.setLayoutParams(contentLayoutParams);
        customView.findViewById(R.id.delete_source_id).setVisibility(View.GONE);
        TextView deleteTip = (TextView) customView.findViewById(R.id.delete_tip);
        deleteTip.setText(APP.getString(R.string.bind_tip));
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int type, Object object) {
                switch (type) {
                    case 11:
                        new WebBridge().openBindPhone(getActivity(), null);
                        presenter.reportBindWindow(true);
                        break;
                    case 12:
                        presenter.doLogoutCleanup();
                        presenter.reportBindWindow(false);
                        break;
                }

            }
        });
        alertDialogController.showDialog(getActivity(), customView, APP.getString(R.string.logout_account), APP.getString(R.string.logout_still), APP.getString(R.string.go_to_bind), true);
        // The popup is reported once per showing, separately from which button is later chosen.
        presenter.reportPopupLogout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_my);
        // The presenter must exist before bindPreferences, which calls presenter.setSwitch and
        // setPayAfterReadHidden, both of which use it.
        presenter = new SettingPresenter(this);
        setPresenter(presenter);
        bindPreferences();
        bindListeners();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateDebtsPayResult");
        // Registered in onCreate and unregistered in onDestroy, so a recreated view keeps this
        // receiver.
        PluginRely.registerReceiverLocalBroadCast(payResultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The unregister pairs with the registration in onCreate, so the receiver lives for the
        // whole fragment rather than its view.
        super.onDestroy();
        PluginRely.unregisterReceiverLocalBroadCast(payResultReceiver);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only switch preferences deliver Boolean values here. The result is always true, so the
        // new value is always accepted and persisted by the framework.
        boolean checked = (boolean) newValue;
        if (preference == nightMode) {
            presenter.setNightMode(checked);
        } else if (preference == notificationDesk) {
            presenter.setDesktopIcon(checked);
        }

        return true;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Guard order: first the click flag, then the one-second repeat check from
        // Util.inQuickClick. Either one drops the tap before any analytics event fires.
        if (!click) {
            return true;
        }
        if (Util.inQuickClick(1000L)) {
            return true;
        }

        // Matching is by object identity against the cached fields. A preference rebuilt by
        // findOrCreatePreference only matches because onResume stores the new instance back into
        // exitLogin.
        if (preference == advanceSetting) {
            BEvent.event("readSet_0");
            presenter.openReaderSettings();
        } else if (preference == accountSafety) {
            BEvent.event("accSafe");
            presenter.openAccountSafety();
        } else if (preference == notification) {
            BEvent.event("accSafe");
            presenter.openNotification();
        } else if (preference == notify) {//书籍更新
            presenter.openBookUpdate();
        } else if (preference == plugin) {
            BEvent.event("sd02");
            presenter.openPlugin();
        } else if (preference == checkUpdate) {
            presenter.checkUpdate();
        } else if (preference == about) {
            BEvent.event("mu08");
            presenter.openAbout();
        } else if (preference == theme) {
            BEvent.event("Skin");
            presenter.openSkin();
        } else if (preference == font) {
            BEvent.event("Typeface0");
            presenter.openFont();
        } else if (preference == shelfBackupRestore) {
            presenter.openBackup();
        } else if (preference == exitLogin) {
            // Accounts with an empty or null phone get the bind-or-logout dialog; accounts with a
            // phone log out straight away.
            if (TextUtils.isEmpty(Account.getInstance().getPhone())) {
                showLogoutDialog();
            } else {
                presenter.logout();
            }
        } else if (preference == readPref) {
            presenter.openReadPreference();
        } else if (preference == infoEdit) {
            presenter.openUserInfo();
        } else if (preference == cacheClear) {
            presenter.clearCache();
        } else if (preference == privacyPolicy) {
            presenter.openUserAgreement();
        } else if (preference == userAgreement) {
            presenter.openStatement();
        } else if (preference == autoPayment) {
            presenter.openAutoPayment();
        } else if (preference == permission) {
            presenter.openAppRating();
        } else if (preference == teenagerMode) {
            presenter.openTeenagerMode();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tags this screen for SensorsAnalytics on each resume, so returning from a sub-page
        // re-reports it.
        Bundle bundle = new Bundle();
        bundle.putString("page", "设置");
        bundle.putString("page_type", "setting");
        bundle.putString("page_key", "none");
        SensorsAnalytics.setPageInfo(bundle);
        // Setting the pending flag before updatePayState lets the presenter re-check the
        // no-password payment state on each return to this screen.
        presenter.mPendingNoPwdCheck = true;
        presenter.updatePayState();
        //夜晚模式
        nightMode.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        // Both switches are read back from GeneralConfig, so a change made elsewhere shows up here
        // after resume.
        notificationDesk.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum);
        // Without a session the logout entry is removed. With one it is recreated if missing and
        // the about entry's divider is shown. The listener is set again because a newly built
        // preference has none.
        if (!Account.getInstance().hasSession()) {
            removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
        } else {
            about.setLineVisible(true);
            exitLogin = findOrCreatePreference(getString(R.string.setting_key_setting_exit_login), getString(R.string.setting_exit_login));
            exitLogin.setOnPreferenceClickListener(this);
        }

        // The restore-fee entry only survives while the app is in free mode.
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            removePreferenceByKey(getString(R.string.setting_key_my_restore_fee));
        }

        // 处理小点
        boolean result;
        // 判断云同步指引是否点击过
        boolean isOpen = SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false);
        // The red dot is the inverse of the guide flag: a missing or false KEY_CLOUD_SYNC_GUIDE
        // shows the dot, and true hides it.
        if (!isOpen) {
            result = true;
        } else {
            result = false;
        }

        // The root adapter is only refreshed when the dot was visible beforehand, that is when it
        // is being kept or hidden. Turning a hidden dot on skips the refresh.
        if (shelfBackupRestore.isRedPointVisible()) {
            shelfBackupRestore.setRedPointVisible(result);
            if (getPreferenceScreen() != null) {
                ListAdapter adapter = getPreferenceScreen().getRootAdapter();
                // getRootAdapter returns a ListAdapter; only a BaseAdapter has
                // notifyDataSetChanged.
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        } else
            shelfBackupRestore.setRedPointVisible(result);

    }

    /**
     * The auto-payment entry is removed when the "autoPaymentOpen" flag is false or absent, or
     * when free mode is on. The notificationDesk divider is hidden at the same time. The field
     * keeps its reference after removal.
     */
    public final void updateAutoPaymentVisibility() {
        if (!SPHelperTemp.getInstance().getBoolean("autoPaymentOpen", false) || FreeControl.getInstance().isCurrentFreeMode()) {
            notificationDesk.setLineVisible(false);
            getPreferenceScreen().removePreference(autoPayment);
        }
    }

    /**
     * The privacy policy and user agreement entries stay only on the channels that
     * LoginManager.isSpecialChannel reports.
     */
    public void updatePolicyVisibility() {
        if (!LoginManager.isSpecialChannel()) {
            getPreferenceScreen().removePreference(privacyPolicy);
            getPreferenceScreen().removePreference(userAgreement);
        }
    }

    /**
     * Must run after addPreferencesFromResource. Each key comes from a string resource, and the
     * casts assume the XML declares those entries with the matching custom types. The visibility
     * updates at the end need autoPayment, notificationDesk, privacyPolicy and userAgreement
     * already bound.
     */
    public final void bindPreferences() {
        advanceSetting = findPreference(getString(R.string.setting_key_advance_setting));
        accountSafety = findPreference(getString(R.string.setting_key_my_account_safety));
        plugin = findPreference(getString(R.string.setting_key_my_plug));
        checkUpdate = findPreference(getString(R.string.setting_key_my_check_update));
        notification = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_notification));
        notify = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_notify));
        notificationDesk = (PreferenceSwitch) findPreference(getString(R.string.setting_key_my_notification_desk));
        payAfterRead = (PreferenceSwitch) findPreference(getString(R.string.setting_key_my_pay_after_read));
        // The presenter is handed the switch before setPayAfterReadHidden(false) makes it call
        // updatePayState.
        presenter.setSwitch(payAfterRead);
        setPayAfterReadHidden(false);
        theme = findPreference(getString(R.string.setting_key_my_theme));
        font = findPreference(getString(R.string.setting_key_my_font));
        shelfBackupRestore = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_shelf_backup_restore));
        about = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_about));
        exitLogin = findPreference(getString(R.string.setting_key_setting_exit_login));
        nightMode = (PreferenceSwitch) findPreference(getString(R.string.setting_key_night_mode));
        readPref = findPreference(getString(R.string.setting_key_my_read_pref));
        infoEdit = findPreference(getString(R.string.setting_key_my_info_edit));
        cacheClear = findPreference(getString(R.string.setting_key_my_cache_clear));
        privacyPolicy = findPreference(getString(R.string.setting_key_my_privacy_policy));
        userAgreement = findPreference(getString(R.string.setting_key_my_agreement));
        autoPayment = findPreference(getString(R.string.setting_key_my_auto_payment));
        permission = findPreference(getString(R.string.setting_key_my_permission));
        teenagerMode = findPreference(getString(R.string.setting_teenager_mode));
        updateAutoPaymentVisibility();
        updatePolicyVisibility();
    }

    /**
     * Undoes the logged-in layout: the about divider is hidden and the logout entry removed. A
     * later onResume with a session rebuilds it through findOrCreatePreference.
     */
    public void resetLoginState() {
        about.setLineVisible(false);
        removePreferenceByKey(getString(
                R.string.setting_key_setting_exit_login));
    }

    /**
     * Must follow bindPreferences. Every field except payAfterRead is dereferenced without a null
     * check, so an entry missing from the XML throws here. Entries that bindPreferences removed
     * still receive listeners.
     */
    public void bindListeners() {
        advanceSetting.setOnPreferenceClickListener(this);
        accountSafety.setOnPreferenceClickListener(this);
        notification.setOnPreferenceClickListener(this);
        notify.setOnPreferenceClickListener(this);
        plugin.setOnPreferenceClickListener(this);
        checkUpdate.setOnPreferenceClickListener(this);
        theme.setOnPreferenceClickListener(this);
        font.setOnPreferenceClickListener(this);
        shelfBackupRestore.setOnPreferenceClickListener(this);
        about.setOnPreferenceClickListener(this);
        exitLogin.setOnPreferenceClickListener(this);
        readPref.setOnPreferenceClickListener(this);
        infoEdit.setOnPreferenceClickListener(this);
        cacheClear.setOnPreferenceClickListener(this);
        privacyPolicy.setOnPreferenceClickListener(this);
        userAgreement.setOnPreferenceClickListener(this);
        autoPayment.setOnPreferenceClickListener(this);
        permission.setOnPreferenceClickListener(this);
        teenagerMode.setOnPreferenceClickListener(this);

        nightMode.setOnPreferenceChangeListener(this);
        notification.setOnPreferenceChangeListener(this);
        // 桌面通知数量
        notificationDesk.setOnPreferenceChangeListener(this);

        if (payAfterRead != null) {
            // The pay-after-read switch does not use onPreferenceChange; its own tap callback goes
            // to presenter.onNoPasswordPayClick.
            payAfterRead.setListener(new PreferenceSwitch.SwitchListener() {
                @Override
                public void onSwitchClick() {
                    presenter.onNoPasswordPayClick();
                }
            });
        }
    }

    /**
     * Passing true only removes the entry. Passing false adds it back, shows its divider, marks
     * noPwdSigned true and has the presenter refresh the pay state.
     */
    public void setPayAfterReadHidden(boolean hidden) {
        if (hidden) {
            getPreferenceScreen().removePreference(payAfterRead);
        } else {
            getPreferenceScreen().addPreference(payAfterRead);
            payAfterRead.setLineVisible(true);
            presenter.noPwdSigned = true;
            presenter.updatePayState();
        }
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.dialog_menu_setting);
    }

    public void setNightModeChecked(boolean isChecked) {
        // Updates only the switch; unlike onPreferenceChange, it does not call
        // presenter.setNightMode.
        nightMode.setChecked(isChecked);
    }
}
