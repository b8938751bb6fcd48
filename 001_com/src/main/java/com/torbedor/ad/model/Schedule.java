/*
 * Builds an ad's schedule from JSON: lifecycle entries, daily time windows and a per-day show
 * limit. The schedule is only built when every required part is there.
 */
package com.torbedor.ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule {

	public static final String JSON_KEY_LIFE_CYCLE = "lifecycle";
	public static final String JSON_KEY_DAILY = "daily";
	public static final String JSON_KEY_DAYTIMES = "daytimes";

	public List<AdLifeCycle> mLifeCycles = new ArrayList<AdLifeCycle>();
	public List<Daliy> mDaliys = new ArrayList<Daliy>();
	/**
	 * Daily show limit read from "daytimes"; ScheduleSet treats 0 as no limit.
	 */
	public int mDayTimes;

	public static Schedule createByJson(JSONObject json) {
		if (json == null)
			return null;
		Schedule schedule = new Schedule();
		try {
			// Both arrays are required; if either key is missing, the catch below returns null.
			JSONArray lifeCycleArray = json.getJSONArray(JSON_KEY_LIFE_CYCLE);
			JSONArray dailyArray = json.getJSONArray(JSON_KEY_DAILY);
			List<AdLifeCycle> lifeCycles = new ArrayList<AdLifeCycle>();
			for (int i = 0; i < lifeCycleArray.length(); ++i) {
				AdLifeCycle lifeCycle = null;
				JSONObject object = lifeCycleArray.getJSONObject(i);
				// Entries that fail to parse are dropped one by one rather than failing the whole
				// schedule.
				if (object != null) {
					lifeCycle = AdLifeCycle.createByJson(object);
					if (lifeCycle != null) {
						lifeCycles.add(lifeCycle);
					}
				}
			}
			List<Daliy> dailys = new ArrayList<Daliy>();
			for (int i = 0; i < dailyArray.length(); ++i) {
				Daliy daily = null;
				JSONObject object = dailyArray.getJSONObject(i);
				if (object != null) {
					daily = Daliy.createByJson(object);
					if (daily != null) {
						dailys.add(daily);
					}
				}
			}
			// A schedule with no usable lifecycle or no usable daily window is rejected, even if
			// the JSON arrays were not empty.
			if (lifeCycles.isEmpty() || dailys.isEmpty()) {
				return null;
			}
			schedule.mDaliys = dailys;
			schedule.mLifeCycles = lifeCycles;
			// Read last, so a missing "daytimes" still gives null even after both lists were
			// filled in.
			schedule.mDayTimes = json.getInt(JSON_KEY_DAYTIMES);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return schedule;
	}

	/**
	 * @return the lifeCycle
	 */
	public List<AdLifeCycle> getLifeCycles() {
		return mLifeCycles;
	}

	/**
	 * @return the daily
	 */
	public List<Daliy> getDailys() {
		return mDaliys;
	}

	/**
	 * @return the dayTimes
	 */
	public int getDayTimes() {
		return mDayTimes;
	}
}
