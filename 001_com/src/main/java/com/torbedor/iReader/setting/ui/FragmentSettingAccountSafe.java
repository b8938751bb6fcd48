/*
 * Drives the account-and-safety settings screen built from the setting_account_safe layout.
 * initPreferences inflates it, looks up the entries, makes this fragment their click and change
 * listener, and starts an asynchronous user-info request that fills the bind-phone summary. Clicks
 * open web pages, the login screen or the app-lock screens. Login launches from this fragment use
 * request code 28672 and a LauncherBy tag, which onActivityResult reads back to pick the action to
 * resume. onResume rebuilds the screen for a logged-in user and then syncs the app-lock switch,
 * using the mJumpToPwd flag set by a login result.
 */
package com.torbedor.iReader.setting.ui;

import app.download.WebBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ActivitySetPassword;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.callback3.ResultCallback;

import account.UserInfoLoader;
import account.UserInfoCallback;

import app.setting.AccountSafePresenter;

public class FragmentSettingAccountSafe extends AbsFragmentSetting<AccountSafePresenter> implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Both addresses go through URL.appendURLParam before being opened; the security-center
     * address also gets a pk parameter appended in openSecurityCenter.
     */
    public static final String MODE_SWITCH_URL = URL.URL_BASE_PHP + "/zyuc/modeswitch/index";
    public static final String SECURITY_CENTER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index";
    /**
     * These entries are null until findPreferences runs, and each reLoadPreferences replaces them
     * with new objects from the re-inflated layout.
     */
    public PreferenceRightIcon bindPhonePref;
    public PreferenceRightIcon changePasswordPref;
    public PreferenceRightIcon resetAppLockPref;
    public PreferenceRightIcon safetyCenterPref;
    public PreferenceRightIcon bookstoreModePref;
    public PreferenceSwitch appLockSwitch;
    public PreferenceSwitch personalRecommendSwitch;
    /**
     * Opens the bind-phone and change-password flows when those entries are clicked; created in
     * onCreate, before any click can arrive.
     */
    public WebBridge accountSecurityHelper;
    /**
     * Set only by queryBindPhone's callback, and false after a failed request or an empty phone
     * number. It decides whether a bind-phone click opens the bind flow and which "tg" value is
     * logged.
     */
    public boolean phoneBound;
    /**
     * Set when a login started for the app lock returns; the next updateAppLockSwitch consumes it
     * and clears it.
     */
    public boolean mJumpToPwd;

    /**
     * Opens login tagged SwitchUser. That tag matches no branch in onActivityResult, so a
     * successful return only requeries the phone and, when a session exists, reloads the screen.
     */
    public final void doSwitchUserAction() {
        Intent it = new Intent(getActivity(), LoginActivity.class);
        it.putExtra("LauncherBy", LauncherByType.SwitchUser);
        startActivityForResult(it, 28672);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Started without a request code, so nothing here reacts when the mode-switch page closes.
     */
    public final void gotoModeSwitch() {
        Intent it = new Intent(getActivity(), ActivityOnline.class);
        it.putExtra("url", URL.appendURLParam(MODE_SWITCH_URL));
        it.putExtra("hideRightIcon", true);
        startActivity(it);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The progress dialog is shown in onStart and hidden at the top of onResult, so it closes on
     * success and on failure. Only a successful request with a non-empty "phone" marks the phone
     * as bound; for example, an empty string gives phoneBound false and the bind tip. tipString is
     * shown only in the bound case.
     */
    public final void queryBindPhone() {
        UserInfoLoader userInfoLoader = new UserInfoLoader();
        userInfoLoader.setCallback(new UserInfoCallback(){
            @Override
            public void onStart() {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
            @Override
            public void onResult(boolean success, Bundle bundle) {
                APP.hideProgressDialog();
                String tipString = null;
                if (success){
                    String phone = bundle.getString("phone");
                    if (TextUtils.isEmpty(phone)){
                        phoneBound = false;
                        tipString = APP.getString(R.string.setting_bind_phone_tip);
                    } else {
                        phoneBound = true;
                        tipString = phone;
                    }
                } else {
                    phoneBound = false;
                    tipString = APP.getString(R.string.setting_bind_phone_tip);
                }
                // a bound phone number is shown as summary, otherwise the bind tip
                if (phoneBound){
                    setBindPhoneSummary(tipString);
                } else{
                    setBindPhoneTipSummary();
                }
            }
        });
        userInfoLoader.requestUserInfo();
    }


    /**
     * When the user is not fully logged in, the tip is set at once, but the phone query still runs
     * in every case and can replace it later.
     */
    public final void updatePreferenceShowForLogin() {
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession()) {
            setBindPhoneTipSummary();
        }
        queryBindPhone();
    }

    /**
     * Clearing the screen before re-inflating keeps the entries from being added twice. This also
     * rebinds listeners and issues a new phone query; the app-lock state is not reapplied here.
     */
    public final void reLoadPreferences() {
        getPreferenceScreen().removeAll();
        initPreferences();
    }

    /**
     * Both summary setters work through runOnUiThread and do nothing once the fragment has no
     * activity, so a late callback after detaching is dropped.
     */
    public final void setBindPhoneTipSummary() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("RtlHardcoded")
                @Override
                public void run() {
                    String summary;
                    summary = APP.getString(R.string.setting_bind_phone_tip);
                    bindPhonePref.setSummary(summary);
                }
            });
        }
    }

    /**
     * Also resets the title, so a bound number always appears under the bind-phone title.
     */
    public final void setBindPhoneSummary(final String summary) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("RtlHardcoded")
                @Override
                public void run() {
                    bindPhonePref.setTitle(APP.getString(R.string.setting_bind_phone));
                    bindPhonePref.setSummary(summary);
                }
            });
        }
    }

    /**
     * The order matters: listeners can only be bound after findPreferences has filled the fields,
     * and the phone refresh writes to bindPhonePref.
     */
    public final void initPreferences() {
        addPreferencesFromResource(R.xml.setting_account_safe);
        findPreferences();
        bindPreferenceListeners();
        updatePreferenceShowForLogin();
    }

    public final void findPreferences() {
        bindPhonePref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_bind_phone));
        changePasswordPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_login_change_pwd));
        appLockSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_open_app_lock));
        resetAppLockPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_reset_app_lock));
        safetyCenterPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_safety_center));
        bookstoreModePref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_bookstore_mode));

        personalRecommendSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_personal_recommand));
        // A missing stored value counts as on; updatePersonalRecommend reads the same key with the
        // same default.
        personalRecommendSwitch.setChecked(SPHelperTemp.getInstance().getBoolean("sp_personal_recommand_status", true));
    }

    public final void bindPreferenceListeners() {
        appLockSwitch.setOnPreferenceChangeListener(this);
        bindPhonePref.setOnPreferenceClickListener(this);
        changePasswordPref.setOnPreferenceClickListener(this);
        resetAppLockPref.setOnPreferenceClickListener(this);
        safetyCenterPref.setOnPreferenceClickListener(this);
        bookstoreModePref.setOnPreferenceClickListener(this);
        personalRecommendSwitch.setOnPreferenceChangeListener(this);
    }

    /**
     * Normally the switch is set from the stored config. After a login for the app lock, the
     * switch still shows its old state because onPreferenceChange refused the change, so the
     * opposite state is requested. For example, if the switch shows off, toggleAppLock(true) opens
     * the password screen and the reset entry stays disabled until the lock is really on.
     */
    public final void updateAppLockSwitch() {
        boolean enableAppLock;
        if (mJumpToPwd) {
            enableAppLock = appLockSwitch.isChecked();
            mJumpToPwd = false;
            toggleAppLock(!appLockSwitch.isChecked());
        } else {
            enableAppLock = ConfigMgr.getInstance().getGeneralConfig().enableAppLock;
            appLockSwitch.setChecked(enableAppLock);
        }
        // Resetting the lock password is offered only while the lock is on.
        if (enableAppLock) {
            resetAppLockPref.setEnabled(true);
            resetAppLockPref.setSelectable(true);
        } else {
            resetAppLockPref.setEnabled(false);
            resetAppLockPref.setSelectable(false);
        }
    }

    /**
     * The presenter and WebBridge are created before initPreferences, because the bound listeners
     * may use them as soon as the screen is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountSecurityHelper = new WebBridge();
        presenter = new AccountSafePresenter(this);
        setPresenter(presenter);
        initPreferences();
    }

    /**
     * Always returns false. A click on an already bound phone only logs the event and opens
     * nothing.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (bindPhonePref == preference) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("tg", phoneBound ? "1" : "0");
            BEvent.event("phoBind", params);
            if (!phoneBound){
                accountSecurityHelper.openBindPhone(getActivity(), null);
            }
        } else if (changePasswordPref == preference) {
            accountSecurityHelper.changePassword(getActivity(), null);
            BEvent.event("chaPas");
        } else if (resetAppLockPref == preference) {
            reSetAppLockPassword();
        } else if (safetyCenterPref == preference) {
            openSecurityCenter();
            BEvent.event("secCenter");
        } else if (bookstoreModePref == preference) {
            gotoModeSwitch();
        }
        return false;
    }

    /**
     * Returning false for the app-lock switch keeps it unchanged; its real state comes from the
     * lock screens and updateAppLockSwitch. The recommend switch returns true, so it flips at
     * once. Turning it off first asks for confirmation, and a cancel or a failed update flips it
     * back. Every listened entry is a switch, so newValue is cast to Boolean.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean status = (Boolean) newValue;
        if (preference == appLockSwitch) {
            // In multi-window mode the lock screens are refused with a toast, and the switch stays
            // as it was.
            if (APP.isInMultiWindowMode) {
                APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
                return false;
            } else {
                if (ensureLoggedIn(LauncherByType.AppLock)) {
                    toggleAppLock(status);
                }
            }
            return false;
        }
        if (preference == personalRecommendSwitch) {
            if (status) {
                updatePersonalRecommend(status);
            } else {
                showRecommendSwitchDialog(status);
            }
        }
        return true;
    }

    /**
     * The requested state travels in the DialogListener, so the dialog's outcome can either commit
     * it or undo it.
     */
    public final void showRecommendSwitchDialog(boolean status) {
        AlertDialogController dialogController = new AlertDialogController();
        DialogListener listener = new DialogListener(status);
        dialogController.setListenerResult(listener);
        String title = getString(R.string.ask_tital);
        String msg = getString(R.string.reconmend_switch_content);
        String cancel = getString(R.string.btn_cancel);
        String ok = getString(R.string.btn_ok);
        dialogController.showDialog(getActivity(), msg, title, cancel, ok, true, true);
    }

    /**
     * Event types other than 11 and 12 are ignored, leaving the switch in its flipped state.
     */
    private class DialogListener implements IDefaultFooterListener {

        private boolean status;

        private DialogListener(boolean status) {
            this.status = status;
        }

        @Override
        public void onEvent(int eventType, Object param) {
            switch (eventType) {
                // confirmed
                case 11:
                    updatePersonalRecommend(status);
                    break;
                // cancelled: restore the previous state
                case 12:
                    personalRecommendSwitch.setChecked(!status);
                    break;
            }
        }
    }


    /**
     * The request outcome is applied through the message handler. If getMessageHandler() returns
     * null, nothing is applied and the switch keeps what the user set. The switch null check
     * guards against the screen being torn down before the callback runs.
     */
    public final void updatePersonalRecommend(final boolean status) {
        presenter.updateAccountSafe(status, new ResultCallback() {

            @Override
            public void onSuccess(String msg) {
                if (getMessageHandler() != null) {
                    getMessageHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (personalRecommendSwitch != null) {
                                personalRecommendSwitch.setChecked(status);
                                // A missing stored value counts as on, matching the switch
                                // default. The bookstore is marked for refresh only when the
                                // effective value actually differs.
                                boolean sp_recommand_status = SPHelperTemp.getInstance().getBoolean("sp_personal_recommand_status", true);
                                if (sp_recommand_status != status) {
                                    APP.isRefreshBookStore = true;
                                }
                                SPHelperTemp.getInstance().setBoolean("sp_personal_recommand_status", status);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFail(String msg) {
                if (getMessageHandler() != null) {
                    getMessageHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (personalRecommendSwitch != null) {
                                // On failure the switch goes back to the previous value, and the
                                // stored value is left untouched.
                                personalRecommendSwitch.setChecked(!status);
                            }
                            APP.showToast(R.string.tip_internet_error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works only while the lock is enabled. Because of the short-circuit, the login prompt from
     * ensureLoggedIn appears only in that case; otherwise the click does nothing.
     */
    public final void reSetAppLockPassword() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        if (ConfigMgr.getInstance().getGeneralConfig().enableAppLock && ensureLoggedIn(LauncherByType.RESETSOFTPSW)) {
            BEvent.event("change_password");
            Intent intent = new Intent(getActivity(), ActivityAppLock.class);
            intent.putExtra("setting_in", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Both directions log "encrypt", with tg "1" to turn the lock on and "0" to turn it off.
     * Turning on goes to the password-setting screen, and turning off goes to the lock screen with
     * close_app_lock. Neither screen is started for a result.
     */
    public final void toggleAppLock(boolean status) {
        if (status) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("tg", "1");
            BEvent.event("encrypt", params);

            Intent intent = new Intent(getActivity(), ActivitySetPassword.class);
            intent.putExtra("open_app_lock", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            ArrayMap<String, String> closeParams = new ArrayMap<String, String>();
            closeParams.put("tg", "0");
            BEvent.event("encrypt", closeParams);

            Intent intent = new Intent(getActivity(), ActivityAppLock.class);
            intent.putExtra("close_app_lock", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * For 28672, a cancelled login does nothing, while a successful one always requeries the
     * phone. The tag only resumes an action, and the screen only reloads, when result data is
     * present. For 8450, the screen reloads whatever the result code, since the security center
     * may have changed account details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from login
            case 28672:
                if (resultCode == Activity.RESULT_OK) {
                    queryBindPhone();
                    if (data != null) {
                        LauncherByType obj = (LauncherByType) data.getSerializableExtra("LauncherBy");
                        if (obj == LauncherByType.ACCOUNTSAFE) {
                            openSecurityCenter();
                        } else if (obj == LauncherByType.AppLock) {
                            mJumpToPwd = true;
                        } else if(obj == LauncherByType.RESETSOFTPSW){
                            reSetAppLockPassword();
                        }
                        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
                            reLoadPreferences();
                        }
                    }
                }
                break;
            // returned from the security center page
            case 8450:
                reLoadPreferences();
                break;
        }
    }

    /**
     * Without a session it goes to login tagged ACCOUNTSAFE, and onActivityResult calls this
     * method again after a successful login. The pk parameter is appended with "&" because the
     * base address already contains a query string.
     */
    public final void openSecurityCenter() {
        if (!Account.getInstance().hasSession()) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            it.putExtra("LauncherBy", LauncherByType.ACCOUNTSAFE);
            startActivityForResult(it, 28672);
            Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
        } else {
            Intent it = new Intent(getActivity(), ActivityWeb.class);
            it.putExtra("url", URL.appendURLParam(SECURITY_CENTER_URL) + "&pk=client_secCenter");
            it.putExtra("hideRightIcon", true);
            startActivityForResult(it, 8450);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * A full reload restores the change-password entry when logged in. Otherwise that entry is
     * removed and bind-phone is disabled on the existing objects. updateAppLockSwitch runs last,
     * so it acts on whichever switch object is current after a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()){
            reLoadPreferences();
        } else {
            removePreferenceByKey(getString(R.string.setting_key_login_change_pwd));
            bindPhonePref.setEnabled(false);
        }
        updateAppLockSwitch();
    }

    /**
     * Returns true only when a session exists, and callers go ahead only on true. Otherwise it
     * shows a login prompt and returns false. Confirming (event 11) starts login through the host
     * activity with the given tag and code 28672; event 1 and any other event do nothing.
     */
    public boolean ensureLoggedIn(final LauncherByType launcherByType) {
        if (!Account.getInstance().hasSession()) {
            AlertDialogController dialogController = new AlertDialogController();
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventType, Object param) {
                    if (eventType == 1) {
                        return;
                    }
                    // confirmed: go to login
                    if (eventType == 11) {
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        it.putExtra("LauncherBy", launcherByType);
                        getActivity().startActivityForResult(it, 28672);
                        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
                    }
                }
            });
            String title = getActivity().getString(R.string.login_tip);
            String msg = getActivity().getString(R.string.app_lock_bind_phone_msg);
            dialogController.showDialog(getActivity(), msg, title, R.array.alert_cloud_login);
            return false;
        }
        return true;
    }
}
