/*
 * Declares what a clickable native ad view must expose: its button, download and ending-card
 * views, label and description views, playback position, video URL and a weak reference to a
 * dismiss action.
 */
package com.vivo.adsdk.ads.unified.common;

import android.view.View;
import android.widget.TextView;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;

import java.lang.ref.WeakReference;

public interface CommonNativeClickViewInterface {
    /**
     * The dismiss action is held weakly, so a caller must check get() for null before using it.
     */
    WeakReference<IActionDismiss> getActionDismissRef();

    TextView getButton();

    int getCurrentPosition();

    PointDescriptionView getDescriptionView();

    View getDownloadView();

    TextView getEndingCardDownloadView();

    View getEndingCardView();

    boolean getIsBigDownloadButton();

    LabelView getLabelView();

    View getLastRootView();

    String getVideoUrl();

    boolean isEndingCardView();
}
