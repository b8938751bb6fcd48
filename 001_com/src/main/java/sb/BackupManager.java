/*
 * Runs one online settings backup or restore of each kind at a time through a lazily created
 * shared instance. backup() exports the configuration into the local backup directory and then
 * starts an upload task. restore() starts a task that downloads into that same directory. Both
 * tasks report to one shared TaskListener, which clears the matching busy flag, shows a result
 * toast and deletes the local directory on success and on error. A cancelable progress dialog is
 * shown while a task runs, and taskRunning records whether the callbacks should still hide it.
 */
package sb;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import callback.Consumer;

public class BackupManager {
    /**
     * These flags are set when a task starts and cleared only by the listener callbacks. While one
     * is set, a second request of the same kind gets a toast and is refused.
     */
    public boolean backingUp;
    public boolean restoring;
    /**
     * Set true just before a task starts, and set false by the dialog's cancel consumer. The
     * callbacks hide the dialog only while it is true, so after a cancel they leave dialogs alone.
     */
    public boolean taskRunning;
    public String localDir;
    public static BackupManager INSTANCE;
    public BackupUpload backupTask;
    public RestoreTask restoreTask;
    public TaskListener listener;

    public BackupManager() {
        initListener();
        localDir = PATH.getBackupDir();
    }

    public static BackupManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BackupManager();
        }
        return INSTANCE;
    }

    private void initListener() {
        listener = new TaskListener() {
            @Override
            public void onError(TaskType task) {
                switch (task) {
                    case BACKUP:
                        backingUp = false;
                        APP.showToast(APP.getString(R.string.backup_error));
                        FILE.delete(localDir);
                        break;
                    case RESTORE:
                        restoring = false;
                        APP.showToast(APP.getString(R.string.restore_error));
                        FILE.delete(localDir);
                        break;
                    default:
                        break;
                }
                if (taskRunning) {
                    APP.hideProgressDialog();
                }
            }

            @Override
            public void onSuccess(TaskType task) {
                switch (task) {
                    case BACKUP:
                        backingUp = false;
                        APP.showToast(APP.getString(R.string.backup_success));
                        FILE.delete(localDir);
                        break;
                    case RESTORE:
                        restoring = false;
                        APP.showToast(APP.getString(R.string.restore_success));
                        FILE.delete(localDir);
                        break;
                    default:
                        break;
                }
                if (taskRunning) {
                    APP.hideProgressDialog();
                }
            }
        };
    }

    public void restore(String url) {
        // A restore already running only triggers a toast and is left to finish.
        if (restoring) {
            APP.showToast(APP.getString(R.string.waiting_restore));
            return;
        }
        restoring = true;
        restoreTask = new RestoreTask();
        restoreTask.download(url, localDir, 0, true);
        restoreTask.setListener(listener);
        APP.showCancelableProgress(APP.getString(R.string.online_back_restore), new Consumer() {
            @Override
            public void accept(Object t) {
                // Cancelling only clears taskRunning; restoring stays true until the task itself
                // calls back.
                taskRunning = false;
            }

        }, restoreTask.toString());
        taskRunning = true;
        restoreTask.execute();
    }

    public void backup(String url) {
        if (backingUp) {
            APP.showToast(APP.getString(R.string.waiting_backup));
            return;
        }
        // The export must succeed before any upload. If it fails, backingUp is never set, so the
        // user can retry at once.
        if (!ConfigMgr.getInstance().exportConfig(localDir)) {
            APP.showToast(APP.getString(R.string.backup_data));
            return;
        }
        backingUp = true;
        backupTask = new BackupUpload();
        // The listener is attached after upload(). This works because BackupUpload's callback
        // reads its listener field only when an event arrives.
        backupTask.upload(localDir, url, "localSet", true);
        backupTask.setListener(listener);

        APP.showCancelableProgress(APP.getString(R.string.online_back_up), new Consumer() {
            @Override
            public void accept(Object t) {
                taskRunning = false;
            }

        }, backupTask.toString());
        taskRunning = true;
        backupTask.start();
    }
}
