/*
 * Holds a daily time window, given as "hour:minute" start and end strings, and tests whether a
 * time of day falls inside it, with both ends included.
 */
package com.torbedor.ad.model;

import java.util.Date;

import org.json.JSONObject;

public class Daliy {

	public static final String JSON_KEY_START_TIME = "stime";
	public static final String JSON_KEY_END_TIME = "etime";

	public int startHour;
	public int startMin;

	public int endHour;
	public int endMin;

	public Daliy(String startTime, String endTime) {
		super();
		// A string that does not split into exactly two parts leaves its hour and minute at 0; a
		// part that is not a number throws NumberFormatException.
		String[] times = startTime.split(":");
		if (times != null && times.length == 2) {
			startHour = Integer.parseInt(times[0]);
			startMin = Integer.parseInt(times[1]);
		}

		times = endTime.split(":");
		if (times != null && times.length == 2) {
			endHour = Integer.parseInt(times[0]);
			endMin = Integer.parseInt(times[1]);
		}
	}

	public static Daliy createByJson(JSONObject json) {
		if (json == null)
			return null;
		try {
			String start = json.getString(JSON_KEY_START_TIME);
			String end = json.getString(JSON_KEY_END_TIME);
			return new Daliy(start, end);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isInDaily(Date date) {
		// Compares minutes since midnight: a window of "08:30" to "22:00" spans 510 to 1320, so
		// 09:00 (540) is inside; an end earlier than the start matches no time.
		int t = date.getHours() * 60 + date.getMinutes();
		return startHour * 60 + startMin <= t
				&& endHour * 60 + endMin >= t;
	}

}
