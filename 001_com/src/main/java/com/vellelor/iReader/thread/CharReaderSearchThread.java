/*
 * Runs a forward or backward text search on a page off the caller's thread. It posts 50 at start,
 * then 52 if the search call returned true and 51 otherwise. mState keeps the last code sent,
 * starting at 51, and is set even when no handler is attached.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.context.CoreContext;

public class CharReaderSearchThread extends Thread
{
	boolean mForward;
	Handler mHandler;
	String mSearchText;
	Page mPage;
	CoreContext mCoreContext;
	int mState;
	
	public CharReaderSearchThread(Handler handler, CoreContext corectx, Page page)
	{
		mHandler = handler;
		mPage = page;
		mCoreContext = corectx;
		mState = 51;
	}
	
	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public synchronized void removeHandler(Handler handler)
	{
		mHandler = null;
	}
	
	public final boolean isForward()
	{
		return mForward;
	}
	
	/**
	 * Use this instead of plain start() so the direction is set before run reads it; plain start
	 * leaves mForward false, which runs searchBack.
	 */
	public void start(boolean forward)
	{
		mForward = forward;
		start();
	}
	
	protected synchronized void sendMessage(int msgType)
	{
		mState = msgType;
		if (mHandler != null)
			mHandler.sendEmptyMessage(msgType);
	}
	
	public void run()
	{	
		sendMessage(50);
		
		boolean ok = false;

		if (mForward)
			ok = mCoreContext.mCharReader.searchForward(mCoreContext, mPage);
		else
			ok = mCoreContext.mCharReader.searchBack(mCoreContext, mPage);		
		
		if (ok)
			sendMessage(52);
		else
			sendMessage(51);
	}
}
