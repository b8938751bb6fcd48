/*
 * Drives the backup settings screen. One list dialog offers local database backup, restore and
 * reset to defaults, and a second one offers bookshelf sync backup and restore. Backup and restore
 * run on a BackupRestoreTask, after a confirmation dialog where one applies, while reset rebuilds
 * the configs in place. savedSkin and nightMode hold the state from before an operation, so
 * applyThemeSettings, run after a reset or on a message, can tell what changed and re-apply night
 * mode and the reader skin. handleMessage also reloads the configuration and the screen filter on
 * another message.
 */
package app.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.FragmentSettingBackup;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import app.bookmark.BookmarkDatabase;
import app.bookshelf.BookshelfSyncManager;
import cartoon.paint.OpenModeDbHelper;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackupPresenter extends FragmentPresenter<FragmentSettingBackup> {

    /**
     * Skin name taken just before a restore or reset. applyThemeSettings skips reapplying the
     * theme while the current skin still equals it, and falls back to it when the new skin's
     * package is missing. It stays null until one of those operations runs.
     */
    public String savedSkin;
    /**
     * multiDialog and listDialogHelper hold whichever dialog was built most recently, by either
     * showOptionsDialog or showShelfDialog.
     */
    public AlertDialog multiDialog;
    public ListDialogHelper listDialogHelper;
    /**
     * Night-mode value seen at onCreate or at the last change that applyThemeSettings handled. A
     * mismatch with the config triggers the night-mode update.
     */
    public boolean nightMode;

    /**
     * Handles clicks in the options dialog. The ids 2, 3 and 4 in the switch match the keys
     * showOptionsDialog puts in its map. Every click dismisses the dialog and logs a backup event
     * with the id before branching.
     */
    public OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {

        @Override
        public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
            multiDialog.dismiss();
            ArrayMap<String, String> eventMap = new ArrayMap<>();
            eventMap.put("set", "" + id);
            BEvent.event("backup", eventMap);
            switch ((int) id) {
                case 2:
                    BEvent.event("mu050401");
                    // 如果当前备份文件名称存在, 就在进行备份操作进行的提示
                    File currBackup = new File(PATH.getBackupDir() + "iReader.db");
                    // If a backup file already exists, the user must confirm overwriting it, and
                    // the dialog shows the file's last-modified time. If there is none, the backup
                    // starts at once.
                    if (currBackup.exists()) {
                        // Util.mDate is a shared Date, and its time is overwritten here before
                        // formatting.
                        Date date = Util.mDate;
                        date.setTime(currBackup.lastModified());
                        APP.showDialog(APP.getString(R.string.backup_information), APP.getString(R.string.confirm_cover_curr_backup) + "\n" + Util.mDateFormatter.format(date) + "\n" + APP.getString(R.string.confirm_curr_backup), new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int event, Object data) {
                                // Event 1 returns without action. The backup starts only for event
                                // 11 together with the "bak" tag that is passed as the last
                                // showDialog argument.
                                if (event == 1) {
                                    return;
                                }
                                boolean result = event == 11;
                                if ((data == "bak") && result) {
                                    // mBakDBBookOpening is set before the task starts, on both the
                                    // confirmed path and the no-file path.
                                    ConfigMgr.getInstance().mBakDBBookOpening = true;
                                    new BackupRestoreTask(true, PATH.getBackupDir(), (String) data).start();
                                }
                            }
                        }, "bak");
                    } else {
                        ConfigMgr.getInstance().mBakDBBookOpening = true;
                        new BackupRestoreTask(true, PATH.getBackupDir(), "bak").start();
                    }
                    break;
                case 3:
                    BEvent.event("mu050501");
                    // 数据恢复,如果当前备份文件名称不存在, 就在进行恢复操作进行的提示
                    File currBackup1 = new File(PATH.getBackupDir() + "iReader.db");
                    // With no backup file, restore is refused with a toast. Otherwise the user
                    // confirms after seeing the file's last-modified time.
                    if (!currBackup1.exists()) {
                        Util.mDate.setTime(System.currentTimeMillis());
                        APP.showToast(R.string.confirm_curr_backUp_exsit);
                    } else {
                        Date date1 = Util.mDate;
                        date1.setTime(currBackup1.lastModified());
                        String message = APP.getResources().getString(R.string.curr_backup_now) + " \n" + Util.mDateFormatter.format(date1);
                        APP.showDialog(APP.getString(R.string.setting_soft_recovery), message, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int event, Object obj) {
                                if (event == 1) {
                                    return;
                                }
                                boolean result = event == 11;
                                // 返回信息回调
                                if (obj == "restore" && result) {
                                    // The skin is captured before the restore task starts, so a
                                    // later applyThemeSettings can compare the restored skin
                                    // against it.
                                    savedSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
                                    new BackupRestoreTask(false, PATH.getBackupDir(), (String) obj).start();
                                }
                            }
                        }, "restore");
                    }
                    break;
                case 4:
                    // 恢复默认设置
                    BEvent.event("mu0507");
                    APP.showDialog(APP.getString(R.string.reset_default_setting), APP.getString(R.string.tip_reset), new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int event, Object data) {
                            if (event == 1) {
                                return;
                            }
                            if (event == 11 ? true : false) {
                                savedSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
                                APP.showToast(R.string.tip_hint_resetting);
                                // Both configs are reset before init() reloads them, and the
                                // theme below is set from the reset skin.
                                ConfigMgr.getInstance().getGeneralConfig().reset();
                                ConfigMgr.getInstance().getReadConfig().reset();
                                ConfigMgr.getInstance().init();
                                APP.appIsLock = false;
                                // Unregistering the receiver can throw, and any Throwable is
                                // ignored so that the rest of the reset still runs.
                                try {
                                    if (APP.receiver != null)
                                        APP.getAppContext().unregisterReceiver(APP.receiver);
                                } catch (Throwable e) {
                                }
                                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                                // The hosting activity is finished before the screen-filter call,
                                // which still passes that activity as its context.
                                getView().getActivity().finish();
                                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                                    ScreenFilterService.start(getView().getActivity());
                                } else {
                                    ScreenFilterService.stop(getView().getActivity());
                                }
                                // Bookmark status and stored open modes are cleared as part of the
                                // reset. applyThemeSettings then compares the reset skin with
                                // savedSkin.
                                BookmarkDatabase.getInstance().resetStatus();
                                OpenModeDbHelper.getInstance().clearOpenModes();
                                APP.showToast(R.string.tip_reset_state);
                                applyThemeSettings();
                            }
                        }

                    }, "reset");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The map is a LinkedHashMap, so entries appear in insertion order. Its keys 2, 3 and 4 are
     * the ids that itemClickListener switches on.
     */
    public void showOptionsDialog() {
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(2, APP.getString(R.string.setting_soft_backUp));
        map.put(3, APP.getString(R.string.setting_soft_recovery));
        map.put(4, APP.getString(R.string.setting_data_reset));
        listDialogHelper = new ListDialogHelper(getView().getActivity(), map);
        multiDialog = listDialogHelper.buildDialogSys(getView().getActivity(), itemClickListener);
        multiDialog.show();
    }

    public BackupPresenter(FragmentSettingBackup fragment) {
        super(fragment);
    }

    /**
     * Handles three message ids itself and passes any other to the superclass. Because ||
     * short-circuits, super.handleMessage is not called for a message handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 910037:
                result = true;
                applyThemeSettings();
                break;
            case 1111113:
                result = true;
                SoftUpdate.showUpdateActivityDialogDefault(getView().getActivity());
                break;
            case 2004:
                result = true;
                // Reloads the configuration and reapplies the theme version from the reader skin.
                // It then starts or stops the screen filter with the application context, as the
                // reset branch does with the activity.
                ConfigMgr.getInstance().init();
                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ScreenFilterService.start(APP.getAppContext());
                } else {
                    ScreenFilterService.stop(APP.getAppContext());
                }
                break;
        }

        return result || super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /**
     * Acts only while the app is in multi-window mode, and then dismisses any open list dialog
     * through the helper.
     */
    public void onMultiWindowChanged(Configuration newConfig) {
        if (APP.isInMultiWindowMode) {
            if (listDialogHelper != null) {
                listDialogHelper.tryDimissAlertDialog();
            }
        }
    }

    /**
     * Works in two steps. First, a night-mode change is sent to the view handler as message 910029
     * carrying the new Boolean and broadcast through GlobalObserver. Then the reader skin is
     * reapplied on the UI thread, unless it is non-empty and equal to savedSkin. With savedSkin
     * "A", a current skin "B" is reapplied, a current "A" returns early, and a null savedSkin
     * never matches.
     */
    public final void applyThemeSettings() {
        // 和以前不一致要更改夜间模式的相关配置
        if (nightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // The field is updated first, so a repeated call does not send the same change again.
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            Message message = getView().getMessageHandler().obtainMessage();
            message.what = 910029;
            message.obj = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            getView().getMessageHandler().sendMessage(message);
            GlobalObserver.getInstance().notifyNightChange();
        }

        if (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) && ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(savedSkin)) {
            return;
        }

        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default skin selects theme mode 0 with no path. Any other skin needs its
                // unzipped zy.skin file, which is loaded as mode 4.
                if (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) && ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME)) {
                    ThemeManager.getInstance().setThemeMode(0, null, null);
                } else {
                    String skinPath = FileDownloadConfig.getSkinUnzipDstPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) + File.separator + "zy.skin";
                    if (FILE.isExist(skinPath)) {
                        ThemeManager.getInstance().setThemeMode(4, skinPath, null);
                    } else {
                        // 皮肤包不存在的时候恢复之前的皮肤
                        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(savedSkin);
                    }
                }
            }
        });
    }

    /**
     * Offers bookshelf backup (id 1) and restore (id 2). The first click on each shows an
     * explanatory dialog, and the sync runs only if the user confirms with event 11. Later clicks
     * start the sync directly. Both options record a click event with page and block fields.
     */
    public void showShelfDialog() {
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(1, APP.getString(R.string.setting_shelf_data_backup));
        map.put(2, APP.getString(R.string.setting_shelf_data_restore));
        listDialogHelper = new ListDialogHelper(getView().getActivity(), map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                ArrayMap<String, String> eventArgs = new ArrayMap<>();
                switch ((int) id) {
                    case 1:
                        if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_TIP", false)) {
                            APP.showDialog(APP.getString(R.string.bookshelf_sync_tip_title), APP.getString(R.string.bookshelf_sync_tip_content), R.array.shelf_sync_tip, new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int event, Object data) {
                                    if (event == 11) {
                                        BookshelfSyncManager.getInstance().autoSync(false);
                                    }
                                }
                            }, null);
                            // The flag is saved outside the dialog callback, so the tip appears
                            // only once even if the user declines.
                            SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_TIP", true);
                        } else {
                            BookshelfSyncManager.getInstance().autoSync(false);
                        }
                        //tracking
                        eventArgs.put("page_type", "backup_set");
                        eventArgs.put("page_name", "书籍备份设置");
                        eventArgs.put("cli_res_type", "backup");
                        eventArgs.put("block_name", "书籍备份弹窗");
                        eventArgs.put("block_type", "window");
                        eventArgs.put("status", "click");
                        BEvent.clickEvent(eventArgs, true, null);
                        break;
                    case 2:
                        if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_RESTORE_TIP", false)) {
                            APP.showDialog(APP.getString(R.string.bookshelf_sync_restore_title), APP.getString(R.string.bookshelf_sync_restore_content), R.array.shelf_sync_tip, new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int event, Object data) {
                                    if (event == 11) {
                                        BookshelfSyncManager.getInstance().startSync(false);
                                    }
                                }
                            }, null);
                            // The restore tip has its own flag, so the backup and restore tips are
                            // each shown once, independently.
                            SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_RESTORE_TIP", true);
                        } else {
                            BookshelfSyncManager.getInstance().startSync(false);
                        }
                        //tracking
                        eventArgs.put("page_type", "backup_set");
                        eventArgs.put("page_name", "书籍备份设置");
                        eventArgs.put("cli_res_type", "recovery");
                        eventArgs.put("block_type", "window");
                        eventArgs.put("block_name", "书籍备份弹窗");
                        eventArgs.put("status", "click");
                        BEvent.clickEvent(eventArgs, true, null);
                        break;
                }
            }
        };
        multiDialog = listDialogHelper.buildDialogSys(getView().getActivity(), listener);
        multiDialog.show();
    }

}
