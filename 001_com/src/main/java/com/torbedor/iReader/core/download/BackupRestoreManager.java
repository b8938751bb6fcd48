/*
 * Runs at most one online backup and one online restore of the reader's configuration at a time,
 * both through a single zip file path. Backup packs the configuration into that zip and uploads it
 * with BackupDownload; restore downloads into the same path with FileDownloadRestore. Both tasks
 * report to one shared listener, which clears the matching running flag, shows a toast, deletes
 * the zip and hides the progress dialog if it is still shown.
 */
package com.torbedor.iReader.core.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import app.core.StringResources;

public class BackupRestoreManager
{
	public static BackupRestoreManager instance;
	public BackupDownload backupTask;
	public FileDownloadRestore restoreTask;
	public BackupRestoreListener listener;
	public String configZipPath;// 书籍信息打包路径
	public boolean backupRunning;// 执行上传任务
	public boolean restoreRunning;// 执行恢复任务
	/**
	 * True while the progress dialog is up; cancelling the dialog only clears it and leaves the
	 * task running, so the completion callback then skips hideProgressDialog.
	 */
	public boolean busy;// 执行任务与交互阻塞

	public static BackupRestoreManager getInstance()
	{
		if (instance == null)
			instance = new BackupRestoreManager();
		return instance;
	}

	public BackupRestoreManager()
	{
		// initListener runs first so the listener exists before either task is handed it.
		initListener();
		configZipPath = PATH.getConfigZipFile_Baidu();
	}

	public void backup(String id)
	{
		if (backupRunning)
		{
			APP.showToast(StringResources.backup_wait);
			return;
		}
		// The zip must be written before the upload starts; if packing fails, nothing is marked
		// running and no task is created.
		if (!ConfigMgr.getInstance().saveToZipFile(configZipPath))
		{
			APP.showToast(StringResources.backupData);
			return;
		}

		backupRunning = true;
		backupTask = new BackupDownload();
		backupTask.init(configZipPath, id, "localSet", true);
		backupTask.setListener(listener);
		APP.showProgressDialog(StringResources.progress_text_online_backup,
				new APP.DialogCancelListener()
				{
					@Override
					public void onCancel(Object obj)
					{
						busy = false;
					}
				}, backupTask.toString());
		busy = true;
		backupTask.start();
	}

	public void restore(String id)
	{
		if (restoreRunning)
		{
			APP.showToast(StringResources.restore_wait);
			return;
		}

		restoreRunning = true;
		restoreTask = new FileDownloadRestore();
		// The id is passed as the download URL, with the config zip path as the target and a file
		// size of 0.
		restoreTask.init(id, configZipPath, 0, true);
		restoreTask.setOnBackupRestoreEventListener(listener);
		APP.showProgressDialog(StringResources.progress_text_online_back_restore,
				new APP.DialogCancelListener()
				{
					@Override
					public void onCancel(Object obj)
					{
						busy = false;
					}
				}, restoreTask.toString());
		busy = true;
		restoreTask.start();
	}

	public final void initListener()
	{
		listener = new BackupRestoreListener()
		{
			@Override
			public void onSuccess(EventType type)
			{
				switch (type)
				{
				case BACKUP:
					backupRunning = false;
					APP.showToast(StringResources.backup_success);
					FILE.delete(configZipPath);
					break;
				case RESTORE:
					restoreRunning = false;
					APP.showToast(StringResources.restore_success);
					FILE.delete(configZipPath);
					break;
				default:
					break;
				}
				if (busy)
					APP.hideProgressDialog();
			}

			@Override
			public void onFailure(EventType type)
			{
				switch (type)
				{
				case BACKUP:
					backupRunning = false;
					APP.showToast(StringResources.backup_error);
					FILE.delete(configZipPath);
					break;
				case RESTORE:
					restoreRunning = false;
					APP.showToast(StringResources.restore_error);
					FILE.delete(configZipPath);
					break;
				default:
					break;
				}
				if (busy)
					APP.hideProgressDialog();
			}

		};
	}
	
}
