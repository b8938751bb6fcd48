/*
 * Adapts the default reading settings for comics. After the parent binding it removes the entries
 * comics do not use and appends three switches whose listeners write straight into CartoonHelper.
 * onResume reads CartoonHelper again, so the switches and their content descriptions match the
 * stored values each time the screen returns.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingCartoon extends FragmentSettingDefault {

    /**
     * Assigned in bindPreferences; onResume dereferences them and relies on that binding having
     * already run.
     */
    public PreferenceSwitch doubleClickZoomSwitch;
    public PreferenceSwitch sensorSwitch;
    public PreferenceSwitch networkReadSwitch;

    @Override
    public void onResume() {
        super.onResume();
        doubleClickZoomSwitch.setChecked(CartoonHelper.isDoubleClickZoomable());
        sensorSwitch.setChecked(CartoonHelper.isSensorEnable());
        networkReadSwitch.setChecked(CartoonHelper.isNetworkAlertEnabled());

        // Each content description tags the switch with a name and "/on" or "/off". The listeners
        // below update these tags whenever a switch changes.
        Util.setContentDesc(doubleClickZoomSwitch, CartoonHelper.isDoubleClickZoomable() ? "double_click_zoom/on" : "double_click_zoom/off");
        Util.setContentDesc(sensorSwitch, CartoonHelper.isSensorEnable() ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
        Util.setContentDesc(networkReadSwitch, CartoonHelper.isNetworkAlertEnabled() ? "network_read/on" : "network_read/off");
    }

    @Override
    public void bindPreferences() {
        // Unlike the CHM screen, this one keeps the sound-key entry and the first show group.
        super.bindPreferences();
        removePreferenceByRes(R.string.setting_key_use_open_book_animation);
        removePreferenceByRes(R.string.setting_key_read_cloud_sysch);
        removePreferenceByRes(R.string.setting_key_read_show_topbar);
        removePreferenceByRes(R.string.setting_key_read_show_bottombar);
        removePreferenceByRes(R.string.setting_key_book_bian);

        removePreferenceByRes(R.string.setting_key_cover_flower);
        removePreferenceByRes(R.string.setting_key_auto_download_font_string);
        removePreferenceByRes(R.string.setting_key_sendidea_onlyforself);
        removePreferenceByRes(R.string.setting_key_read_progress_show_type);
        removePreferenceByRes(R.string.setting_key_read_show_battery_type);
        removePreferenceByRes(R.string.setting_key_read_auto_buy);

        systemBarSwitch.setLineVisible(false);
        removePreferenceByRes(R.string.setting_key_group_show2);
        removePreferenceByRes(R.string.setting_key_group_show3);

        volumeKeySwitch.setLineVisible(false);
        doubleClickZoomSwitch = addSwitchPreference(getString(R.string.setting_key_double_click_zoom), // key
                getString(R.string.cartoon_read_double_click_zoom),// title
                new Preference.OnPreferenceChangeListener() {// listener

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning true lets the switch take the new value itself, after
                        // CartoonHelper has stored it. The other two switches follow the same
                        // pattern.
                        boolean check = (boolean) newValue;
                        CartoonHelper.setDoubleClickZoomEnabled(check);
                        Util.setContentDesc(doubleClickZoomSwitch, check ? "double_click_zoom/on" : "double_click_zoom/off");
                        return true;
                    }
                });

        sensorSwitch = addSwitchPreference(getString(R.string.setting_key_cartoon_read_sensor),// key
                getString(R.string.cartoon_read_sensor), // title
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean check = (boolean) newValue;
                        CartoonHelper.setSensorEnabled(check);
                        Util.setContentDesc(sensorSwitch, check ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
                        return true;
                    }
                });

        networkReadSwitch = addSwitchPreference(getString(R.string.setting_key_read_network_prompt),// key
                getString(R.string.cartoon_read_network_prompt),// title
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean check = (boolean) newValue;
                        CartoonHelper.setNetworkAlertEnabled(check);
                        Util.setContentDesc(networkReadSwitch, check ? "network_read/on" : "network_read/off");
                        return true;
                    }
                });

    }
}
