/*
 * Turns the sday and eday strings into times through AdTimeUtil.parseTime, then checks the current
 * AdTimeUtil time against that range.
 */
package com.torbedor.ad.model;

import ads.AdTimeUtil;

import org.json.JSONObject;

public class AdLifeCycle {
	
	public static final String JSON_KEY_START_TIME = "sday";
	public static final String JSON_KEY_END_TIME = "eday";
	
	public long mStartDay;
	public long mExpireDay;
	
	public static AdLifeCycle createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		try {
			String startTime = json.getString(JSON_KEY_START_TIME);
			String endTime = json.getString(JSON_KEY_END_TIME);
			
			long start = AdTimeUtil.parseTime(startTime);
			long end = AdTimeUtil.parseTime(endTime);
			
			// A zero from parsing either value, or a start that is not strictly before the end,
			// rejects the whole cycle with null. Equal bounds are rejected as well.
			if (start == 0 || end == 0 || start >= end) {
				return null;
			}
			
			AdLifeCycle lifeCycle = new AdLifeCycle();
			lifeCycle.mStartDay = start;
			lifeCycle.mExpireDay = end;
			return lifeCycle;
		} catch (Throwable ignored) {
			return null;
		}
	}
	
	public long getExpireTime() {
		return mExpireDay;
	}
	
	public long getStartTime() {
		return mStartDay;
	}
	
	public boolean isExpired() {
		return AdTimeUtil.getCurrentTime() > mExpireDay;
	}
	
	public boolean isInLifeCycle() {
		long currentTime = AdTimeUtil.getCurrentTime();
		// Both bounds are inclusive, so at exactly mExpireDay the cycle still counts as current
		// and isExpired is false.
		return currentTime >= mStartDay && currentTime <= mExpireDay;
	}
}
