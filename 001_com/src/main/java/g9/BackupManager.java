/*
 * Runs at most one settings backup upload and one restore download at a time, each behind a
 * progress dialog. backup exports the settings into the backupPath file and uploads it, and
 * restore downloads into that same path. Both tasks report through the one shared callback, which
 * clears the matching in-progress flag, shows a toast and deletes the backup file. busy records
 * whether the progress dialog is still showing, so the callback only hides a dialog the user has
 * not already dismissed.
 */
package g9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import callback.Consumer;

public class BackupManager
{
	public static BackupManager instance;
	public boolean backuping = false;
	public boolean busy = false;
	public BackupUploadTask backupTask;
	public RestoreTask restoreTask;
	public String backupPath;
	public ResultCallback callback;
	public boolean restoring;

	public BackupManager()
	{
		createCallback();
		backupPath = PATH.getBackupFilePath();
	}

	/**
	 * Lazily creates the shared instance on its first call.
	 */
	public static BackupManager getInstance()
	{
		if (instance == null)
		{
			instance = new BackupManager();
		}
		return instance;
	}

	private void createCallback()
	{
		callback = new ResultCallback()
		{
			@Override
			public void onSuccess(BackupAction action)
			{
				switch (action)
				{
					case BACKUP:
						backuping = false;
						APP.showToast(APP.getResources().getString(R.string.backup_success));
						FILE.delete(backupPath);
						break;
					case RESTORE:
						restoring = false;
						APP.showToast(APP.getResources().getString(R.string.restore_success));
						FILE.delete(backupPath);
						break;
				}
				if (busy)
				{
					APP.hideProgressDialog();
				}
			}

			// Both tasks call this when an upload, download or extraction fails. Like the success
			// path, it clears the flag and deletes the backup file, but it shows an error toast.
			@Override
			public void onUpdate(BackupAction action)
			{
				switch (action)
				{
					case BACKUP:
						backuping = false;
						APP.showToast(APP.getResources().getString(R.string.backup_error));
						FILE.delete(backupPath);
						break;
					case RESTORE:
						restoring = false;
						APP.showToast(APP.getResources().getString(R.string.restore_error));
						FILE.delete(backupPath);
						break;
				}
				if (busy)
				{
					APP.hideProgressDialog();
				}
			}
		};
	}

	public void restore(String url)
	{
		// Only a toast is shown here; the running restore is left to finish.
		if (restoring)
		{
			APP.showToast(APP.getResources().getString(R.string.waiting_restore));
			return;
		}
		// Set before the task starts, so a second call made during the download only gets the
		// waiting toast.
		restoring = true;
		restoreTask = new RestoreTask();
		// Resource 0 and resume true. RestoreTask keeps backupPath so it can extract from that
		// file after the download.
		restoreTask.init(url, backupPath, 0, true);
		restoreTask.setCallback(callback);
		APP.showProgressDialog(APP.getResources().getString(R.string.online_back_restore), new Consumer()
		{
			@Override
			public void accept(Object data)
			{
				// The progress dialog is gone, so it no longer needs hiding
				busy = false;
			}
		}, restoreTask.toString());
		// Set after the dialog is shown. The dialog's dismiss consumer clears it again.
		busy = true;
		restoreTask.start();
	}

	public void backup(String url)
	{
		if (backuping)
		{
			APP.showToast(APP.getResources().getString(R.string.waiting_backup));
			return;
		}
		// The settings must first be written into backupPath. If that fails, nothing is uploaded
		// and backuping stays false.
		if (!ConfigMgr.getInstance().exportSettings(backupPath))
		{
			APP.showToast(APP.getResources().getString(R.string.backup_data));
			return;
		}
		backuping = true;
		backupTask = new BackupUploadTask();
		// The file is sent as the multipart field localSet and is deleted by the upload task once
		// the upload succeeds.
		backupTask.configure(backupPath, url, "localSet", true);
		backupTask.setListener(callback);
		APP.showProgressDialog(APP.getResources().getString(R.string.online_back_up), new Consumer()
		{

			@Override
			public void accept(Object data)
			{
				// The progress dialog is gone, so it no longer needs hiding
				busy = false;
			}

		}, backupTask.toString());
		busy = true;
		backupTask.upload();
	}

}
