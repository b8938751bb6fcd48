/*
 * Keeps a per-day count of how often each ad was shown at each position, and saves it to a JSON
 * file and reads it back. Records are matched on the ad id, the position and a day string made by
 * AdTimeUtil.format, so counts from different days stay separate. setShowTimes adds to a count and
 * getShowTimes reads it. createByFile and writeToFile convert the list to and from an object whose
 * "r" array holds one object per record.
 */
package com.torbedor.ad.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ads.AdTimeUtil;
import common.CodecUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdShowHistory {

	public static final String JSON_KEY_AD_DAY = "day";
	public static final String JSON_KEY_AD_ID = "id";
	public static final String JSON_KEY_AD_POS = "pos";
	public static final String JSON_KEY_AD_RECORD = "r";
	public static final String JSON_KEY_AD_SHOWTIMES = "times";

	/**
	 * Duplicate id/position/day records are never created by setShowTimes, because it updates a
	 * matching record instead of adding one; getRecord returns the first match.
	 */
	public List<Record> mRecords = new ArrayList<Record>();

	public static class Record {
		public String id;
		public int times;
		public String day;
		public String position;

		public Record(String id, String pos, String day, int times) {
			this.id = id;
			this.day = day;
			this.times = times;
			this.position = pos;
		}

	}

	public int getShowTimes(long time, String id, String pos) {
		// A zero timestamp or an empty id or position counts as never shown.
		if (time == 0L || TextUtils.isEmpty(id) || TextUtils.isEmpty(pos)) {
			return 0;
		}
		Record r = getRecord(new Date(time), id, pos);
		if (r == null) {
			return 0;
		} else {
			return r.times;
		}
	}

	public void setShowTimes(Date date, String id, String pos) {
		Record r = getRecord(date, id, pos);
		if (r == null) {
			// No record exists for this id, position and day, so a new one starts at one showing.
			String day = AdTimeUtil.format(date);
			mRecords.add(new Record(id, pos, day, 1));
		} else {
			++r.times;
		}
	}

	private Record getRecord(Date date, String id, String pos) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pos)) {
			return null;
		}
		// Both the lookup key and the stored day come from AdTimeUtil.format, so two times on the
		// same formatted day hit the same record.
		String day = AdTimeUtil.format(date);
		for (int i = 0; i < mRecords.size(); ++i) {
			Record r = mRecords.get(i);
			if (r != null) {
				if (id.equals(r.id)
						&& pos.equals(r.position)
						&& day.equals(r.day)) {
					return r;
				}
			}
		}
		return null;
	}

	public static AdShowHistory createByFile(String filepath) {
		AdShowHistory showAd = new AdShowHistory();
		// A missing file, empty content or a missing or empty "r" array all give an empty history
		// rather than null.
		if (!CodecUtil.fileExists(filepath)) {
			return showAd;
		}
		String conent = CodecUtil.readFileText(new File(filepath));
		if (TextUtils.isEmpty(conent)) {
			return showAd;
		}
		try {
			JSONObject json = new JSONObject(conent);
			JSONArray array = json.optJSONArray(JSON_KEY_AD_RECORD);
			if (array == null || array.length() <= 0) {
				return showAd;
			}
			for (int i = 0; i < array.length(); ++i) {
				JSONObject object = array.getJSONObject(i);
				if (object != null) {
					String day = object.optString(JSON_KEY_AD_DAY);
					String pos = object.optString(JSON_KEY_AD_POS);
					String id = object.optString(JSON_KEY_AD_ID);
					// getInt throws when "times" is absent or not a number; the outer catch then
					// stops parsing, keeping only the records read before that entry.
					int times = object.getInt(JSON_KEY_AD_SHOWTIMES);
					// Entries lacking a day, position or id are skipped, because getRecord could
					// never match them.
					if (TextUtils.isEmpty(day) || TextUtils.isEmpty(pos)
							|| TextUtils.isEmpty(id)) {
						continue;
					}
					showAd.mRecords.add(new Record(id, pos, day, times));
				}
			}
		} catch (Throwable e) {}
		return showAd;
	}

	public void writeToFile(String filepath) {
		try {
			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();
			for (Record r : mRecords) {

				if (r == null) {
					continue;
				}
				// A record that fails to serialize is left out while the others are still written.
				try {
					JSONObject jObj = new JSONObject();
					jObj.put(JSON_KEY_AD_ID, r.id);
					jObj.put(JSON_KEY_AD_POS, r.position);
					jObj.put(JSON_KEY_AD_DAY, r.day);
					jObj.put(JSON_KEY_AD_SHOWTIMES, r.times);
					array.put(jObj);
				} catch (JSONException e) {}

			}
			object.put(JSON_KEY_AD_RECORD, array);
			// Any failure while building or writing the file is ignored, so the file may be left
			// unchanged.
			CodecUtil.writeFile(object.toString().getBytes("utf-8"), filepath);
		} catch (Exception e) {}
	}

}
