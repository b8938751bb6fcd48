/*
 * Copies, moves or deletes a file on a background thread and reports progress through a handler.
 * The caller picks the operation with start(op). run posts a start code (60 copy, 61 cut, 62
 * delete), calls FileUtils, then posts a result: 63 after a copy or move, 64 after a delete, or
 * the negated start code on failure. mState holds the last code posted and getProgress returns it.
 * setStop asks FileUtils to halt, and handler changes are passed to FileUtils as well.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import com.vellelor.iReader.utility.FileUtils;

import java.io.File;

public class FileOpThread extends Thread
{
	public static final int	FILEOP_COPY			= 0;
	public static final int	FILEOP_CUT			= 1;
	public static final int	FILEOP_DELETE		= 2;
	public static final int	FILEOP_DELETE_ALL	= 3;

	int			mOp;
	int 		mState;
	File 		mSrc;
	File 		mDest;
	Handler 	mHandler;
	FileUtils	mFileUtils;

	public FileOpThread(File src, File dest, Handler handler)
	{
		mSrc = src;
		mDest = dest;
		mHandler = handler;
		mFileUtils = new FileUtils(handler);
	}

	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
		// FileUtils was built with the first handler, so it is given the new one here too.
		mFileUtils.setHandler(handler);
	}

	public synchronized void removeHandler()
	{
		mHandler = null;
		mFileUtils.setHandler(null);
	}

	public void start(int op)
	{
		mOp = op;
		super.start();
	}

	public final int getOp()
	{
		return mOp;
	}

	public synchronized void setStop()
	{
		if (mFileUtils != null)
			mFileUtils.setStop(true);
	}

	/**
	 * Synchronized like the handler setters, so a swap cannot happen mid-post.
	 */
	protected final synchronized void sendMessage(int msgType)
	{
		if (mHandler != null)
			mHandler.sendEmptyMessage(msgType);
		
		mState = msgType;
	}
	
	public int getProgress()
	{
		return mState;
	}
	
	/**
	 * Run does not hold the lock, so setStop, setHandler and removeHandler take effect while it works.
	 */
	public void run()
	{
		// Clears any stop flag left by an earlier setStop before work begins.
		mFileUtils.setStop(false);

		// ret stays 0 when no branch matches, e.g. copy or cut with a null dest, so the final post
		// is then 0.
		int ret = 0;

		if (mOp == FILEOP_COPY && mDest != null)
		{
			sendMessage(60);

			if (!mFileUtils.copy(mSrc, mDest))
				ret = -60;
			else
				ret = 63;
		}
		else if (FILEOP_CUT == mOp && mDest != null)
		{
			sendMessage(61);

			if (!mFileUtils.move(mSrc, mDest))
				ret = -61;
			else
				ret = 63;
		}
		else if (FILEOP_DELETE == mOp || FILEOP_DELETE_ALL == mOp)
		{
			sendMessage(62);

			// DELETE passes true and DELETE_ALL passes false as the second argument.
			if (!mFileUtils.delete(mSrc, (FILEOP_DELETE_ALL == mOp) ? false : true))
				ret = -62;
			else
				ret = 64;
		}

		sendMessage(ret);
	}
}
