package com.torbedor.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad schedule: its id, the resource (image or video) it shows, and the placements
 * (position, time plan, decision) it may be shown at.
 */
public class Ad {
	public static final String JSON_KEY_AD_ID = "ad_id";
	public static final String JSON_KEY_RESOURCE = "resource";
	public static final String JSON_KEY_PLACEMENT = "placement";

	public String mAdId;
	public AdResource mResource;
	public List<AdPlacement> mPlacements = new ArrayList<AdPlacement>();

	/**
	 * Returns null for a null object, a missing id or an ad without any valid placement;
	 * placements that fail to parse are skipped.
	 */
	public static Ad createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Ad ad = new Ad();
		ad.mAdId = json.optString(JSON_KEY_AD_ID);
		ad.mResource = AdResource.createByJson(json.optJSONArray(JSON_KEY_RESOURCE));
		JSONArray placements = json.optJSONArray(JSON_KEY_PLACEMENT);
		for (int i = 0; placements != null && i < placements.length(); i++) {
			AdPlacement placement = AdPlacement.createByJson(placements.optJSONObject(i));
			if (placement != null) {
				ad.mPlacements.add(placement);
			}
		}
		if (ad.mAdId.isEmpty() || ad.mPlacements.isEmpty()) {
			return null;
		}
		return ad;
	}

	public String getAdId() {
		return mAdId;
	}

	public AdResource getResource() {
		return mResource;
	}

	/**
	 * The first placement for the position that is in its time plan now; null when none is.
	 */
	public AdPlacement getValidPlacement(String position) {
		for (AdPlacement placement : mPlacements) {
			if (placement.getPositionId().equals(position) && placement.isInTimeLimit()) {
				return placement;
			}
		}
		return null;
	}

	/** True when the resource must still be downloaded before the ad can show. */
	public boolean isResourceNotPrepared() {
		return mResource != null && mResource.needDownload() && !mResource.isPrepared();
	}
}
