/*
 * Shows the backup settings screen from the setting_backup layout and passes both entries to a
 * BackupPresenter. The local entry opens the presenter's options dialog and the shelf entry opens
 * its shelf dialog. Configuration changes reach the presenter only in multi-window mode.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

import app.setting.BackupPresenter;

public class FragmentSettingBackup extends AbsFragmentSetting<BackupPresenter> implements Preference.OnPreferenceClickListener, IToolbar, IAddThemeView,
        OnThemeChangedListener {

    public Preference backupRestorePref;
    public Preference localBackupRestorePref;

    /**
     * The presenter is set in the constructor, so it already exists when onCreate binds the click
     * listeners.
     */
    public FragmentSettingBackup() {
        super();
        setPresenter(new BackupPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_backup);
        findBackupPreferences();
    }

    public final void findBackupPreferences() {
        backupRestorePref = findPreference(getString(R.string.setting_key_shelf_backup_restore));
        localBackupRestorePref = findPreference(getString(R.string.setting_key_local_backup_restore));
        backupRestorePref.setOnPreferenceClickListener(this);
        localBackupRestorePref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A tap that Util.inQuickClick(200) treats as too quick is reported as handled but does
        // nothing, which keeps repeated taps from opening a dialog twice.
        if (Util.inQuickClick(200)) {
            return true;
        }
        if (preference == localBackupRestorePref) {
            presenter.showOptionsDialog();
        } else if (preference == backupRestorePref) {
            presenter.showShelfDialog();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwarded only in multi-window mode and only once a presenter exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (APP.isInMultiWindowMode) {
            if (presenter != null) {
                presenter.onMultiWindowChanged(newConfig);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
