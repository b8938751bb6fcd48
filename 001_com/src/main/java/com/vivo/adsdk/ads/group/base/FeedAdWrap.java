/*
 * Base for feed loaders. It keeps the FeedAdParams for subclasses and makes them implement load,
 * which starts the request.
 */
package com.vivo.adsdk.ads.group.base;

import android.content.Context;

import com.vivo.adsdk.ads.group.feed.FeedAdListener;

public abstract  class FeedAdWrap extends BaseAdWrap {
    protected FeedAdParams params;

    public FeedAdWrap(Context context, FeedAdParams feedAdParams, FeedAdListener listener) {
        super(context, feedAdParams.getPositionId());
        this.params = feedAdParams;
    }

    public abstract void load();
}
