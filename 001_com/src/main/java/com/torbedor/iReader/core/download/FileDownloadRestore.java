/*
 * Downloads the backup zip for a restore and, once the download finishes, unpacks it into the
 * shared-preferences directory, reporting the result as EventType.RESTORE to a
 * BackupRestoreListener. entriesWithin checks every zip entry before ZipExtractor writes anything.
 */
package com.torbedor.iReader.core.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import app.util5.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileDownloadRestore extends Download
{
	private String mPath;
	private BackupRestoreListener mListener;

	@Override
	public void init(String url, String path, int fileSize, boolean isCache)
	{
		// mPath keeps the local zip path so that onFinish can check and unpack it.
		String url2 = "" + URL.appendURLParam(url);// 追加通用参数
		mPath = path;
		super.init(url2, path, fileSize, isCache);
	}

	@Override
	public void onError()
	{
		// The restore failure is reported after the base handling has marked the task paused and
		// notified the generic listeners.
		super.onError();
		if (mListener != null)
			mListener.onFailure(EventType.RESTORE);
	}

	@Override
	public void onFinish()
	{
		// super.onFinish marks the task finished and notifies the generic listeners before
		// unzipping, so they see completion even if extraction then fails.
		super.onFinish();
		 /*设置解压路径*/
        String unzipDir = PATH.getSharePrefsDir();
        // Extraction runs only when every entry resolves inside unzipDir; the zip is deleted here
        // only on success and is otherwise left to the failure handler.
        if(entriesWithin(mPath, unzipDir) && new ZipExtractor().unzip(mPath, unzipDir,true))
        {        	
			FILE.delete(mPath);
			if (mListener != null)
				mListener.onSuccess(EventType.RESTORE);
            APP.sendEmptyMessage(621);
        }
        else
        {
            if(mListener != null)
            	mListener.onFailure(EventType.RESTORE);
        }
	}

	public void setOnBackupRestoreEventListener(BackupRestoreListener listener)
	{
		mListener = listener;
	}

	private static boolean entriesWithin(String zipPath, String dirPath)
	{
		ZipFile zipFile = null;
		try
		{
			zipFile = new ZipFile(zipPath);
			String base = new File(dirPath).getCanonicalPath();
			// The trailing separator stops a sibling such as prefs2 from matching a base of prefs;
			// an entry that resolves to the base itself is accepted.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				String target = new File(base, entries.nextElement().getName()).getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(prefix))
				{
					return false;
				}
			}
			// An empty zip passes, an unreadable one fails through the IOException branch, and the
			// file is closed in either case.
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (zipFile != null)
			{
				try
				{
					zipFile.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
}
