/*
 * Gives the down and up points, times and motion events of one touch, all read from the
 * ZkViewSDK.ZkEventInfo handed to the constructor.
 */
package com.vivo.adsdk.ads.interactive;

import android.view.MotionEvent;

import com.wrapper.ZkViewSDK;

public class VivoEven
{
	private MotionEvent downEvent;
	private long downTime;
	private int downX;
	private int downY;
	private MotionEvent upEvent;
	private long upTime;
	private int upX;
	private int upY;
	private ZkViewSDK.ZkEventInfo mEvent;

	public VivoEven(ZkViewSDK.ZkEventInfo info)
	{
		// A null info is swapped for a fresh, empty ZkEventInfo, so every getter can read mEvent
		// without a null check.
		if (info == null)
			this.mEvent = new ZkViewSDK.ZkEventInfo();
		else {
			this.mEvent = info;
		}
	}

	public MotionEvent getDownEvent()
	{
		return this.mEvent.downEvent;
	}

	public long getDownTime() {
		return this.mEvent.downTime;
	}

	public int getDownX() {
		return this.mEvent.downX;
	}

	public int getDownY() {
		return this.mEvent.downY;
	}

	public MotionEvent getUpEvent() {
		return this.mEvent.upEvent;
	}

	public long getUpTime() {
		return this.mEvent.upTime;
	}

	public int getUpX() {
		return this.mEvent.upX;
	}

	public int getUpY() {
		return this.mEvent.upY;
	}
}
