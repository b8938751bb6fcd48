/*
 * Base for ad views that report tracking events: subclasses supply a Context, buildReportParams
 * gathers device fields, and sendReport appends them to a tracking URL and hands the URL to
 * AdService. The report methods each pick one URL from the placement's source, and saveRecord
 * stores a result against the position id.
 */
package app.ad;

import admodel.AdEventStore;
import admodel.AdPlacement;
import admodel.TrackingUrls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.ad.AdService;

import common.CommonUtils;
import common.HashUtils;
import common.UrlUtils;

import java.util.Date;
import java.util.Map;

public abstract class BaseAd {
    public AdCallback listener;
    public AdPlacement placement;

    public BaseAd(AdPlacement placement) {
        this.placement = placement;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public abstract void notifyEvent(int event, Map<String, String> params);

    public abstract Context getContext();

    /**
     * Returns null rather than throwing when the placement or its position is missing.
     */
    public String getPlacementId() {
        if (placement != null) {
            if (placement.getPosition() != null) {
                return placement.getPosition().getId();
            }
        }
        return null;
    }

    public String getPlatformId() {
        if (placement != null) {
            if (placement.getSource() != null) {
                return placement.getSource().getPlatformId();
            }
        }
        return null;
    }

    public final ArrayMap<String, String> buildReportParams() {
        Context c = getContext();
        ArrayMap<String, String> que = new ArrayMap<>();

        // Device identifiers are hashed before sending; any identifier whose hash is empty is left
        // out of the map, and the rest are uppercased.
        String imei = HashUtils.hash(CommonUtils.getImei(c));
        String mac = HashUtils.hash(CommonUtils.getMac(c));
        String aid = HashUtils.hash(CommonUtils.getAndroidId(c));
        String ua = CommonUtils.urlEncode(CommonUtils.getUserAgent(c));

        que.put("OS", "Android");
        que.put("TS", String.valueOf(System.currentTimeMillis()));
        que.put("UA", ua);
        // IP is always sent as an empty value.
        que.put("IP", "");

        if (!TextUtils.isEmpty(imei)) {
            que.put("IMEI", imei.toUpperCase());
        }

        if (!TextUtils.isEmpty(mac)) {
            que.put("MAC", mac.toUpperCase());
        }

        if (!TextUtils.isEmpty(aid)) {
            que.put("ANDROIDID", aid.toUpperCase());
        }

        return que;
    }

    /**
     * The service gets the full URL plus a retry count of 1; the request itself is left to
     * AdService.
     */
    public final void sendReport(String link) {
        String url = UrlUtils.appendParams(link, buildReportParams());
        Context context = getContext();

        Intent service = new Intent(context, AdService.class);
        service.setAction("com.torbedor.ad.report.log");
        service.putExtra("max_retry", 1);
        service.putExtra("url", url);
        context.startService(service);
    }

    public void reportImpression() {
        // Requires the placement and its source to be non-null; when there is no tracking URL,
        // nothing is sent.
        TrackingUrls urls = placement.getSource().getTrackingUrls();

        if (urls.hasImpressionUrl()) {
            sendReport(urls.getImpressionUrl());
        }
    }

    public void reportClick() {
        TrackingUrls urls = placement.getSource().getTrackingUrls();

        if (urls.hasClickUrl()) {
            sendReport(urls.getClickUrl());
        }
    }

    public void reportClose() {
        TrackingUrls urls = placement.getSource().getTrackingUrls();

        if (urls.hasCloseUrl()) {
            sendReport(urls.getCloseUrl());
        }
    }

    /**
     * Does nothing if store or placement is null or result is empty; unlike getPlacementId, it
     * assumes the position is present.
     */
    public void saveRecord(AdEventStore store, String result) {
        if (store != null) {
            if (placement != null) {
                if (!TextUtils.isEmpty(result)) {
                    long now = CommonUtils.currentTime();
                    store.save(new Date(now), placement.getPosition().getId(), result);
                }
            }
        }
    }

}
