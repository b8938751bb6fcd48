/*
 * Parses the server's ad list and picks the ad to show at a position. createFromJson takes the
 * "body"/"data" array from a response whose "code" is 0 and builds one Ad per entry.
 * getAdByPosition gathers ads that have a valid placement for the position and are under their
 * daily show limit from the shared AdShowHistory. It keeps the group with the first positive order
 * value, or every candidate if none has one, and makes a weighted random choice within that list.
 */
package com.torbedor.ad.model;

import android.text.TextUtils;

import ad.schedule.AdScheduleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ads.AdTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleSet {

	public static final String JSON_KEY_CODE = "code";
	public static final String JSON_KEY_DATA = "data";
	public static final String JSON_KEY_AD_LIST = "body";
	public static final String JSON_KEY_ENDATA = "Data";
	public static final String JSON_KEY_ENKEY = "Key";

	public List<Ad> mAds = new ArrayList<Ad>();

	public static ScheduleSet createFromJson(String jsonStr) {
		try {
			JSONArray array = getAdScheduleJson(jsonStr);

			// An empty or unusable response gives null rather than an empty set; entries that fail
			// to parse are skipped.
			if (array != null && array.length() > 0) {
				Ad ad = null;
				ScheduleSet scheduleSet = new ScheduleSet();
				for (int i = 0; i < array.length(); ++i) {
					ad = Ad.createByJson(array.optJSONObject(i));
					if (ad != null) {
						scheduleSet.mAds.add(ad);
					}
				}
				return scheduleSet;
			}
		} catch (Throwable e) {}

		return null;
	}

	public static JSONArray getAdScheduleJson(String jsonStr) {

		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		try {

			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt(JSON_KEY_CODE);
			// Any other code, or a missing "body" or "data", gives null.
			if (code == 0) {
				json = json.getJSONObject(JSON_KEY_AD_LIST);
				return json.getJSONArray(JSON_KEY_DATA);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Callers pass a non-empty list; Random.nextInt would throw on a size of 0.
	 */
	private PlacementAd getChanceItem(List<PlacementAd> placementAds) {
		int size = placementAds.size();
		Random random = new Random();
		int sumChance = 0;

		for (int i = 0; i < size; i++) {
			sumChance += placementAds.get(i).getPlacement().getDecision().getChance();
		}

		// When every chance is zero, each candidate is equally likely.
		if (sumChance == 0) {
			// 如果没有设置权重，那么就随机
			return placementAds.get(random.nextInt(size));
		} else {
			// Weighted pick: with chances 3 and 1 the sum is 4, so index 0 to 2 lands on the first
			// item and 3 on the second.
			int index = random.nextInt(sumChance);
			for (int i = 0; i < size; i++) {
				index -= placementAds.get(i).getPlacement().getDecision().getChance();
				if (index < 0) {
					return placementAds.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * Sorts the caller's list in place. Items with an order of 0 or less are skipped; the first
	 * positive order found sets the group, and the scan stops at the next different positive
	 * order. For example, orders 0, 2, 2, 3 after sorting give the two items with order 2.
	 */
	private List<PlacementAd> getMaxSortItems(List<PlacementAd> placementAds) {
		Collections.sort(placementAds);
		int oldOrder = 0;
		List<PlacementAd> newItems = new ArrayList<PlacementAd>();
		for (int i = 0; i < placementAds.size(); i++) {
			PlacementAd item = placementAds.get(i);
			int order = item.getPlacement().getDecision().getOrder();
			if (order > 0) {
				if (oldOrder == 0) {
					oldOrder = order;
					newItems.add(item);
				} else if (oldOrder == order) {
					newItems.add(item);
				} else {
					break;
				}
			}
		}
		return newItems;
	}

	public PlacementAd getAdByPosition(String position) {
		if (mAds == null) {
			return null;
		}
		AdShowHistory showHistory = AdScheduleManager.getInstance().getShowHistory();
		List<PlacementAd> list = new ArrayList<PlacementAd>();
		long now = AdTimeUtil.getCurrentTime();
		for (int i = 0; i < mAds.size(); ++i) {
			Ad item = mAds.get(i);
			if (item == null) {
				continue;
			}
			AdPlacement placement = item.getValidPlacement(position);
			if (placement != null) {
				// The count is read for the current day; if either the count or the limit is 0, no
				// limit applies. For example, a limit of 3 with 3 showings today drops the ad.
				if (placement.isShowTimeLimit() && showHistory != null) {
					int times = showHistory.getShowTimes(now,
							item.getAdId(), position);
					int showTimes = placement.getSchedule()
							.getDayTimes();
					if (times != 0 && showTimes != 0 && times >= showTimes) {
						continue;
					}
				}
				list.add(new PlacementAd(item, placement));
			}
		}
		if (list == null || list.isEmpty()) {
			return null;
		}
		// Runs after the limit filter, so an ordered ad that is capped for the day cannot shut out
		// the others.
		List<PlacementAd> maxSortItems = getMaxSortItems(list);
		if (!maxSortItems.isEmpty()) {
			return getChanceItem(maxSortItems);
		}
		// 如果没有设置order，那么从全部中按权重选择
		return getChanceItem(list);
	}

	/**
	 * Lists the ads that still report resources not prepared; the result is never null.
	 */
	public List<Ad> getResNotReadyAds() {

		List<Ad> ads = new ArrayList<Ad>();
		if (mAds != null) {
			for (int i = 0; i < mAds.size(); ++i) {
				Ad ad = mAds.get(i);
				if (ad != null) {
					if (ad.isResourceNotPrepared()) {
						ads.add(ad);
					}
				}
			}
		}
		return ads;
	}

}
