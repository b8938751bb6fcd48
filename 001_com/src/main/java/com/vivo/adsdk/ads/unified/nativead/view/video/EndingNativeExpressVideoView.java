/*
 * Video player variant with an end card laid over the whole video area. The card starts hidden and
 * is made visible by showEndingCard; resetForEnding and startForEnding hide it again. A replay
 * from the card restarts this player first and then notifies the optional outside replay listener.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.ending.EndingCardView;
import com.vivo.adsdk.common.model.ADModel;

public class EndingNativeExpressVideoView extends BaseNativeExpressVideoView {

    private EndingCardView endingCardView;
    /**
     * Optional; when null, a replay only restarts playback.
     */
    private EndingCardView.ReplayListener replayListener;

    public EndingNativeExpressVideoView(Context context, ADModel adData, boolean isMediaControl,
                                        int detailPageMediaType, boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode) {
        super(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode);
        endingCardView = new EndingCardView(context);
        endingCardView.setAdData(adData);
        // Hidden at first so that it does not cover the video before playback ends.
        endingCardView.setVisibility(GONE);
        endingCardView.setReplayListener(new EndingCardView.ReplayListener() {
            @Override
            public void onReplay() {
                // Playback restarts before the outside listener hears of the replay.
                EndingNativeExpressVideoView.this.start();
                if (replayListener != null) {
                    replayListener.onReplay();
                }
            }
        });
        // MATCH_PARENT in both directions covers the full video layout, and the card is drawn
        // above the children added before it.
        mVideoLayout.addView(endingCardView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public EndingCardView getEndingCardView() {
        return endingCardView;
    }

    public TextView getEndingCardDownloadView() {
        if (endingCardView != null) {
            return endingCardView.getEndingCardDownloadView();
        }
        // Returns null only if the card is missing, which the constructor prevents.
        return null;
    }

    @Override
    public void resetForCompletion() {
        // Completion reset is left to the inherited resetEnding instead of changing the card here.
        resetEnding();
    }

    @Override
    public void resetForEnding() {
        // The local copy lets the null check and the visibility change use the same reference.
        View cardView = this.endingCardView;
        if (cardView != null) {
            cardView.setVisibility(GONE);
        }
    }

    @Override
    public void showEndingCard() {
        View cardView = this.endingCardView;
        if (cardView != null) {
            cardView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void startForEnding() {
        // Starting playback, including a replay, hides the card so that the video is visible
        // again.
        View cardView = this.endingCardView;
        if (cardView != null) {
            cardView.setVisibility(GONE);
        }
    }

    public void setReplayListener(EndingCardView.ReplayListener listener) {
        this.replayListener = listener;
    }
}
