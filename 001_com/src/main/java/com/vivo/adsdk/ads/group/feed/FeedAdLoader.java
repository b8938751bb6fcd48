/*
 * Front loader for feed ads. load builds a new VivoFeedAdLoader from the stored params, listener
 * and actions, hands it this wrapper's request id and starts it. release clears the context and
 * releases that inner loader.
 */
package com.vivo.adsdk.ads.group.feed;

import android.content.Context;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.base.FeedAdWrap;
import com.vivo.adsdk.ads.group.feed.vivo.VivoFeedAdLoader;

public class FeedAdLoader extends FeedAdWrap {

    private FeedAdListener listener;
    private IActionDismiss actionDismiss;
    private IActionSwitch actionSwitch;
    private FeedAdWrap loader;

    public FeedAdLoader(Context context, FeedAdParams params, FeedAdListener listener, IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        super(context, params, listener);
        this.listener = listener;
        this.actionDismiss = actionDismiss;
        this.actionSwitch = actionSwitch;
    }

    @Override
    public void release() {
        super.release();

        // The inner loader is null until load runs, so a release before any load only clears the
        // context.
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void load() {
        loader = new VivoFeedAdLoader(context, params, listener, actionDismiss, actionSwitch);
        // reqId has to be set on this wrapper before load; otherwise the inner loader receives
        // null.
        loader.setReqId(reqId);
        loader.load();
    }
}
