/*
 * Posts message 22 to the handler on each timer tick; once cancel clears the handler, the next
 * tick cancels the whole timer instead.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollTimerTask extends TimerTask
{
	Timer mTimer;
	Handler mHandler;
	
	public AutoScrollTimerTask(Handler handler, Timer timer)
	{
		mTimer = timer;
		mHandler = handler;
	}

	public synchronized boolean cancel()
	{
		mHandler = null;
		return super.cancel();
	}
	
	public void run()
	{
		Handler handler = mHandler;
		if (handler != null)
			handler.sendEmptyMessage(22);
		else
			mTimer.cancel();
	}
}
