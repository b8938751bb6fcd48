/*
 * Posts a caller-chosen message to the handler on each timer tick; once cancel clears the handler,
 * the next tick cancels the timer. run and cancel share one lock.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralTimerTask extends TimerTask
{
	Timer mTimer;
	Handler mHandler;
	int mMessageType;

	public GeneralTimerTask(Handler handler, Timer timer, int message)
	{
		mTimer = timer;
		mHandler = handler;
		mMessageType = message;
	}

	public synchronized boolean cancel()
	{
		mHandler = null;
		return super.cancel();
	}

	public synchronized void run()
	{
		if (mHandler != null)
			mHandler.sendEmptyMessage(mMessageType);
		else
			mTimer.cancel();
	}
}
