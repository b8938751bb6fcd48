/*
 * Shows the notification settings from the setting_notice layout, with a push switch that starts
 * from the general config. A user change is written through a ConfigChanger and logged as an
 * event.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class FragmentSettingNotice extends AbsFragmentSetting {

    public ConfigChanger configChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_notice);
        initPushSwitch();
        // Created after the listener is bound, but the listener only uses it on a user change,
        // which cannot happen until onCreate has finished.
        configChanger = new ConfigChanger();
    }

    public final void initPushSwitch(){
        final PreferenceSwitch pushSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_push_message));
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        pushSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener returns false, so the switch is set by hand here; the checked state
                // and the config change are applied together.
                boolean b = (boolean) newValue;
                pushSwitch.setChecked(b);
                configChanger.enablePushSwitch(b);
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("tg", b ? "1" : "0");
                BEvent.event("mu0503", params);
                return false;
            }
        });
    }
}
