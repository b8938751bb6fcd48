/*
 * run posts message 1 and then 14 to the handler when a stream was given, and does nothing for a
 * null stream.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import com.vellelor.iReader.stream.Stream;

public class OpenStreamThread extends Thread
{
	int mState;
	Stream mStream;
	Handler mHandler;

	public OpenStreamThread(Stream stream, Handler handler) 
	{
		mStream = stream;
		mHandler = handler;
	}
	
	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public synchronized void removeHandler(Handler handler)
	{
		mHandler = null;
	}
	
	public synchronized int getProgress()
	{
		return mState;
	}
	
	protected synchronized void sendMessage(int msgType)
	{
		// mState changes only when a handler exists, so with no handler getProgress keeps the last
		// code actually posted, or 0 if none was.
		if (mHandler != null)
		{
			mState = msgType;
			mHandler.sendEmptyMessage(msgType);
		}
	}

	public void run()
	{
		if (mStream != null)
		{
			sendMessage(1);			
			sendMessage(14);
		}
	}
}
