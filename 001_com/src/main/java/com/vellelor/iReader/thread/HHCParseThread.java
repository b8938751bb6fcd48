/*
 * run posts MSG_START and then MSG_END to the current handler, with no work between them; level
 * and index are only stored.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

public class HHCParseThread extends Thread
{
	public static final int MSG_START = 0;
	public static final int MSG_END = 1;
	
	int mLevel;
	int mIndex;
	Handler mHandler;

	public HHCParseThread()
	{
	}
	
	public HHCParseThread(Handler handler, int level, int index)
	{
		mLevel = level;
		mIndex = index;
		mHandler = handler;
	}

	public void setLevelIndex(int level, int index)
	{
		mLevel = level;
		mIndex = index;
	}
	
	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public synchronized void removeHandler(Handler handler)
	{
		mHandler = null;
	}

	/**
	 * Synchronized with the setters, so a handler cleared mid-run makes this drop the message
	 * rather than post it.
	 */
	protected synchronized void sendMessage(int msgType)
	{
		if (mHandler != null)
			mHandler.sendEmptyMessage(msgType);
	}

	public void run()
	{	
		sendMessage(MSG_START);
		sendMessage(MSG_END);
	}
}
