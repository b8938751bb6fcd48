/*
 * Runs a notification settings page with switches for asset notices, book updates, local pushes
 * and auto-subscribe. onCreate loads the preferences, finds the switches, gives them starting
 * states and binds this class as their change listener. Asset, book-update and auto-subscribe
 * toggles go to VivoMessageNotificationPresenter as events 6, 7 and 10 with "open" or "closed",
 * and syncSwitch sets a switch from the same codes. The local push switch is kept only in
 * NotifyPrefs, and the auto-subscribe choice is also stored there per user.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.read.Config.ConfigChanger;

import app.bookshelf.data.NotifyPrefs;

import notify.VivoMessageNotificationPresenter;

public class FragmentMessageNotificationVivo extends AbsFragmentSetting<VivoMessageNotificationPresenter>
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener
{
    public ConfigChanger configChanger;
    public static final String VALUE_OPEN = "open";
    public static final String VALUE_CLOSED = "closed";

    public PreferenceSwitchWithSummary assetSwitch;
    public PreferenceSwitchWithSummary bookUpdateSwitch;
    public PreferenceSwitchWithSummary localPushSwitch;
    public PreferenceSwitchWithSummary autoSubscribeSwitch;


    public FragmentMessageNotificationVivo()
    {
        setPresenter(new VivoMessageNotificationPresenter(this));
    }

    public void syncSwitch(int type,boolean state)
    {
        PreferenceSwitchWithSummary switchView = null;
        // Type codes match those sent through handleEvent (6 asset, 7 book update, 10
        // auto-subscribe); any other type, including the local push switch, which has no code,
        // changes nothing.
        switch (type)
        {
            case 6:
                switchView = assetSwitch;
                break;
            case 7:
                switchView = bookUpdateSwitch;
                break;
            case 10:
                switchView = autoSubscribeSwitch;
                break;
        }
        if (switchView != null)
            switchView.setChecked(state);
    }

    public final void initPreferences()
    {
        addPreferencesFromResource(R.xml.setting_message_notification);
        findPreferences();
        bindListeners();
    }

    public final void findPreferences()
    {
        assetSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_vivo_recv_asset));
        bookUpdateSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_vivo_recv_bk_update));
        // Starting states: asset off, book update on, and local push as LocalPushManager reports;
        // auto-subscribe is not set here.
        assetSwitch.setChecked(false);
        bookUpdateSwitch.setChecked(true);
        localPushSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_vivo_recv_local_push));
        localPushSwitch.setChecked(LocalPushManager.getInstance().isCouldPush());
        autoSubscribeSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_vivo_recv_auto_subscribe));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    public final void bindListeners()
    {
        assetSwitch.setOnPreferenceChangeListener(this);
        bookUpdateSwitch.setOnPreferenceChangeListener(this);
        localPushSwitch.setOnPreferenceChangeListener(this);
        autoSubscribeSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        boolean isOpen = (boolean) newValue;
        // Example: turning asset on sends event 6 with "open", and turning book update off sends
        // event 7 with "closed".
        String stateString = isOpen ? FragmentMessageNotificationVivo.VALUE_OPEN : FragmentMessageNotificationVivo.VALUE_CLOSED;
        if (preference == assetSwitch)
        {
            onAssetChanged(stateString);
        }
        else if (preference == localPushSwitch)
        {
            onLocalPushChanged(isOpen);
        }
        else if (preference == bookUpdateSwitch)
        {
            onBookUpdateChanged(stateString);
        }
        else if (preference == autoSubscribeSwitch)
        {
            // Login is read before the handler runs, so a logged-out user's toggle returns false
            // and keeps the old state while the handler starts login; a logged-in user's toggle is
            // accepted.
            boolean loggedIn = PluginRely.isLoginSuccess();
            onAutoSubscribeChanged(stateString,isOpen);
            return loggedIn;
        }
        // Asset, book-update and local push changes are always accepted.
        return true;
    }


    public final void onAutoSubscribeChanged(String state,boolean value)
    {
        //没登录先登录
        if (!PluginRely.isLoginSuccess())
        {
            PluginRely.login(getActivity());
            return;
        }
        presenter.handleEvent(10, state);
        // The choice is stored per user: for user name reader1 the key is
        // "KEY_BOOK_AUTO_SUBSCRIBEreader1".
        NotifyPrefs.getInstance().putBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(),value);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }


    public final void onAssetChanged(String value)
    {
        presenter.handleEvent(6, value);
    }

    public final void onBookUpdateChanged(String value)
    {
        presenter.handleEvent(7, value);
    }

    public final void onLocalPushChanged(boolean value)
    {
        // Stored only locally under KEY_PUSH_SWITCH; no presenter event is sent for this switch.
        NotifyPrefs.getInstance().putBoolean("KEY_PUSH_SWITCH", value);
    }

    public void clearState()
    {

    }
}
