/*
 * Adapts the default reading settings for CHM documents: it reuses the parent's preference
 * binding, then removes the entries that this format does not use.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

public class FragmentSettingCHM extends FragmentSettingDefault {

    @Override
    public void bindPreferences() {
        // The parent binding must run first so the entries exist before they are removed; removal
        // by resource key then drops them from the screen.
        super.bindPreferences();
        removePreferenceByRes(R.string.setting_key_use_open_book_animation);
        removePreferenceByRes(R.string.setting_key_read_sound_key);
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

        removePreferenceByRes(R.string.setting_key_group_show);
        removePreferenceByRes(R.string.setting_key_group_show2);
        removePreferenceByRes(R.string.setting_key_group_show3);

        // systemBarSwitch comes from the parent class and keeps its place on the screen; only its
        // line is hidden.
        systemBarSwitch.setLineVisible(false);
    }
}
