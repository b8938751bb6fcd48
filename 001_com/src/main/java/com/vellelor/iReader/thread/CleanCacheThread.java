package com.vellelor.iReader.thread;

import android.os.Handler;

import com.vellelor.iReader.utility.FileUtils;

/**
 * Deletes the cache directory and posts 0 when done; stopClean asks FileUtils to stop early.
 */
public class CleanCacheThread extends Thread
{
	String mPath;
	Handler mHandler;
	FileUtils mFileUtils;

	public CleanCacheThread(Handler handler, String path)
	{
		mHandler = handler;
		mPath = path;
		mFileUtils = new FileUtils();
	}

	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	public synchronized void removeHandler(Handler handler)
	{
		mHandler = null;
	}

	protected synchronized void stopClean()
	{
		if (mFileUtils != null)
			mFileUtils.setStop(true);
	}

	/**
	 * Only the handler access is synchronized on the thread object, so stopClean can take effect
	 * while the deletion is in progress.
	 */
	public void run()
	{
		mFileUtils.setStop(false);
		mFileUtils.deleteDir(mPath, false);
		synchronized (this)
		{
			if (mHandler != null)
				mHandler.sendEmptyMessage(0);
		}
	}
}
