/*
 * Pairs an ad with one of its placements so that candidates for a position can be sorted by their
 * placement's own ordering.
 */
package com.torbedor.ad.model;

public class PlacementAd implements Comparable<PlacementAd> {

	public Ad mAd;
	public AdPlacement mPlacement;

	public PlacementAd(Ad ad, AdPlacement placement) {
		mAd = ad;
		mPlacement = placement;
	}

	/**
	 * @return the ad
	 */
	public Ad getAd() {
		return mAd;
	}

	/**
	 * @return the placement
	 */
	public AdPlacement getPlacement() {
		return mPlacement;
	}

	@Override
	public int compareTo(PlacementAd another) {
		return mPlacement.compareTo(another.mPlacement);
	}

}
