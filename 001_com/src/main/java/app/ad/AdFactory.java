/*
 * Resolves an ad object for a named position: create fetches the scheduled placement from the
 * AdScheduleManager singleton, and createByType picks the concrete view for it.
 */
package app.ad;

import admodel.AdPlacement;

import ad.schedule.AdScheduleManager;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.view.ImageAdView;

public class AdFactory {

    public static BaseAd create(Activity activity, String position, ViewGroup view) {
        AdScheduleManager mgr = AdScheduleManager.getInstance();
        AdPlacement placement = mgr.getAdPlan(position);
        if (placement == null) {
            return null;
        }

        if (placement.getPosition().getStyle().getType() == 0) {
            return createByType(activity, position, view, placement);
        }

        // Any style type other than 0 gives no ad, the same as a missing plan, so callers must
        // check for null.
        return null;
    }

    public static BaseAd createByType(Activity activity, String placement, ViewGroup view, AdPlacement adPlacement) {
        // Here the placement parameter holds the position string; only position "6" gets an
        // ImageAdView.
        if (placement.equals("6")) {
            return new ImageAdView(activity, placement, view, adPlacement);
        }

        return null;
    }
}
