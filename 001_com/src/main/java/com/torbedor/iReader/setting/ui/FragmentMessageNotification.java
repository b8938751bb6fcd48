/*
 * Runs the message notification settings page built from setting_message_notification, with
 * switches for receiving pushes, author reminders and community messages. onCreate loads the
 * preferences, finds the three switches and binds this class as their change listener, and
 * onPreferenceChange routes each toggle to its handler. The receive and community switches write
 * straight through ConfigChanger and are re-read from ConfigMgr in onResume. The author switch is
 * sent to MessageNotificationPresenter as event 4 and is otherwise set only by
 * onRemoteSwitchChanged.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

import notify.MessageNotificationPresenter;

public class FragmentMessageNotification extends AbsFragmentSetting<MessageNotificationPresenter>
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener
{
    /**
     * Static, so the last state applied by onRemoteSwitchChanged is shared by every instance of
     * this page.
     */
    public static boolean pushEnabled = true;
    public ConfigChanger configChanger;
    public static final String VALUE_OPEN = "open";
    public static final String VALUE_CLOSED = "closed";
    public PreferenceSwitchWithSummary recvSwitch;
    public PreferenceSwitchWithSummary authorSwitch;
    public PreferenceSwitchWithSummary communitySwitch;

    public FragmentMessageNotification()
    {
        setPresenter(new MessageNotificationPresenter(this));
    }

    public void onRemoteSwitchChanged(String switchState)
    {
        // An empty state returns early; after that only "0" and "1" change anything, and any other
        // value leaves both pushEnabled and the switch as they were.
        if (StringUtil.isEmpty(switchState))
        {
            return;
        }
        switch (switchState)
        {
            case "0":
                pushEnabled = false;
                authorSwitch.setChecked(false);
                break;
            case "1":
                pushEnabled = true;
                authorSwitch.setChecked(true);
                break;
        }
    }

    public final void initPreferences()
    {
        // The order matters: switches can only be found after the XML is added, and listeners can
        // only be bound once the switches are found.
        addPreferencesFromResource(R.xml.setting_message_notification);
        findPreferences();
        bindListeners();
    }

    public final void findPreferences()
    {
        recvSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_recv_notification));
        authorSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_author_notification));
        communitySwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_community_notification));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    public final void bindListeners()
    {
        recvSwitch.setOnPreferenceChangeListener(this);
        authorSwitch.setOnPreferenceChangeListener(this);
        communitySwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // All three bound switches are two-state preferences sending a Boolean, so the cast holds
        // for each of them.
        boolean value = (boolean) newValue;
        if (preference == recvSwitch)
        {
            onPushSwitchChanged(value);
        }
        else if (preference == authorSwitch)
        {
            onAuthorSwitchChanged(value);
        }else if (preference == communitySwitch)
        {
            onCommunitySwitchChanged(value);
        }
        // Returning true lets the receive and community switches persist their new value; the
        // author switch keeps its old state until the server confirms.
        return preference != authorSwitch;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the receive and community switches are refreshed from the stored config; the author
        // switch is left to onRemoteSwitchChanged.
        recvSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        communitySwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip);
    }

    public void onAuthorSwitchChanged(boolean value)
    {
        authorSwitch.setChecked(!value);//保持原状态
        EventMapData code = new EventMapData();
        code.page_type = "news_notice";
        code.page_name = "消息通知";
        // The click result is logged as "open" or "close" according to the new value.
        code.cli_res_type = value ? "open" : "close";
        code.block_name = "作者推送提醒";
        Util.clickEvent(code);
        // Event 4 goes to the presenter as "open" or "closed", while the switch itself has just
        // been put back to its previous state.
        presenter.handleEvent(4, value ? VALUE_OPEN : VALUE_CLOSED);
    }

    public void onCommunitySwitchChanged(boolean value) {

        // The ConfigChanger is created lazily and shared with onPushSwitchChanged.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enableCommunityTipSwitch(value);
        EventMapData code = new EventMapData();
        code.page_key = "news_notice";
        code.page_name = "消息通知";
        if (!value)
        {
            code.cli_res_type = "close";
        } else {
            code.cli_res_type = "open";
        }
        code.block_name = "互动消息";
        Util.clickEvent(code);
    }

    public void onPushSwitchChanged(boolean value)
    {
        if (configChanger == null)
            configChanger = new ConfigChanger();
        configChanger.enablePushSwitch(value);
        ArrayMap<String, String> map = new ArrayMap<>();
        // The mu0503 event records the new push state as tg "1" for on and "0" for off.
        map.put("tg", value ? "1" : "0");
        BEvent.event("mu0503", map);
    }
}
