/*
 * Downloads a backup archive to a file. When the download finishes, it unpacks the archive into
 * the restore directory and reports the outcome as a RESTORE result. On success it deletes the
 * archive, notifies the callback and sends message 621 to the app. A failed extraction or a failed
 * download calls onUpdate instead.
 */
package g9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import jd.ByteCodec;

public class RestoreTask extends DownloadTask
{
	public static final long serialVersionUID = -714279364128202946L;
	public String path;
	public ResultCallback callback;

	@Override
	public void init(String url, String savePath, int resource, boolean resume)
	{
		// The app's request parameters are appended before the URL is handed to the parent task.
		String newUrl = "" + URL.appendParams(url);
		// Kept because markFinished extracts from and deletes this same file.
		path = savePath;
		super.init(newUrl, savePath, resource, resume);
	}

	@Override
	public void markFinished()
	{
		super.markFinished();
		// Unpack the downloaded backup, then remove the downloaded file
		if (new ByteCodec().extract(path, PATH.getRestoreDir(), true))
		{
			FILE.delete(path);
			if (callback != null)
			{
				callback.onSuccess(BackupAction.RESTORE);
			}
			APP.sendEmptyMessage(621);
		}
		else
		{
			if (callback != null)
			{
				callback.onUpdate(BackupAction.RESTORE);
			}
		}
	}

	@Override
	public void markFailed()
	{
		super.markFailed();
		if (callback != null)
		{
			callback.onUpdate(BackupAction.RESTORE);
		}
	}

	public void setCallback(ResultCallback cb)
	{
		this.callback = cb;
	}

}
