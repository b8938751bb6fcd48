/*
 * Adapts the upload dialog's numeric callback events into backup success or failure calls on a
 * BackupRestoreListener, each tagged EventType.BACKUP.
 */
package com.torbedor.iReader.core.download;

import lg.UploadCallback;
import lg.UploadDialog;

public class BackupDownload extends UploadDialog
{
	public BackupRestoreListener listener;
	
	@Override
	public void init(String path, String id, String type, boolean wifi)
	{
		super.init(path, id, type, wifi);
		// The listener field is read when an event arrives, so setListener may be called after
		// init; other event codes are ignored.
		setCallback(new UploadCallback()
		{
			@Override
			public void onEvent(int msg, Object obj)
			{
				switch (msg)
				{
				case 0:// 上传失败
					if (listener != null)
						listener.onFailure(EventType.BACKUP);
					break;
				case 5:// 上传完成
					if (listener != null)
						listener.onSuccess(EventType.BACKUP);
					break;
				}
			}
		});
	}
	
	public void setListener(BackupRestoreListener listener)
	{
		this.listener = listener;
	}
	
}
