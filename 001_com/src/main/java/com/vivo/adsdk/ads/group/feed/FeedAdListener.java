/*
 * Callback for a feed request: either the loaded ads or an error.
 */
package com.vivo.adsdk.ads.group.feed;

import com.vivo.adsdk.ads.AdError;

import java.util.List;

public interface FeedAdListener {
    void onADLoaded(List<IFeedAdResponse> list);

    void onNoAD(AdError error);
}
