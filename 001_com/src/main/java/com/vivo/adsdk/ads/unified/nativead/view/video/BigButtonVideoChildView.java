/*
 * Relative layout that stacks a video player and a full-width BigButtonView aligned to the
 * player's bottom edge, all built in the constructor. Player events are relayed to an optional
 * listener set with setMediaListener. That listener is read on each event, so it can be set,
 * replaced or cleared at any time. Playback, mode and feedback calls go to the player, and the
 * animation and button calls go to the button view.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.ads.unified.nativead.view.BigButtonView;
import com.vivo.adsdk.common.model.ADModel;

public class BigButtonVideoChildView extends RelativeLayout implements ModeSwitch {
    /**
     * Assigned in the constructor and never reassigned, so later calls always find it set.
     */
    private BaseNativeExpressVideoView nativeExpressVideoView;
    /**
     * Outside listener that receives the relayed player events; null means events are dropped.
     */
    private MediaListener mediaListener;
    /**
     * Button bar overlaid on the bottom of the video; it supplies getButton and getDownloadView.
     */
    private BigButtonView bigButtonView;

    public BigButtonVideoChildView(Context context, ADModel adData, boolean isMediaControl, int detailPageMediaType,
            boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode) {
        super(context);
        initView(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode);
    }

    private void initView(Context context, ADModel adData, boolean isMediaControl, int detailPageMediaType,
            boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode) {
        nativeExpressVideoView = new BaseNativeExpressVideoView(context, adData, isMediaControl,
                detailPageMediaType, isPortraitVideoShowFull, mediaSceneType, isDarkMode);
        // The button's ALIGN_BOTTOM rule refers to this id. Without it the button would not line
        // up with the bottom of the video.
        nativeExpressVideoView.setId(R.id.native_express_video_view);
        LinearLayout.LayoutParams videoLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(nativeExpressVideoView, videoLayoutParams);
        // The relay reads mediaListener when each event fires rather than capturing it here, which
        // is why setMediaListener works after construction.
        nativeExpressVideoView.setMediaListener(new MediaListener() {
            @Override
            public void onVideoCached() {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
                }
            }

            @Override
            public void onVideoCompletion() {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }

            @Override
            public void onVideoError(AdError error) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(error);
                }
            }

            @Override
            public void onVideoNoNetError(AdError error) {
                if (mediaListener != null) {
                    mediaListener.onVideoNoNetError(error);
                }
            }

            @Override
            public void onVideoPause() {
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoPlay() {
                if (mediaListener != null) {
                    mediaListener.onVideoPlay();
                }
            }

            @Override
            public void onVideoStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }
        });
        bigButtonView = new BigButtonView(context, adData);
        RelativeLayout.LayoutParams buttonLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_video_view);
        // The button is added after the player, so it is drawn on top of the video's bottom area.
        addView(bigButtonView, buttonLayoutParams);
    }

    public void cancelAnimation() {
        if (bigButtonView != null) {
            bigButtonView.cancelAnimation();
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeDarkMode(isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeNoImageMode(isNoImageMode);
        }
    }

    public void closeFeedback() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.closeFeedback();
        }
    }

    public int getCurrentPosition() {
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getCurrentPosition();
        }
        // Returns 0 when there is no player.
        return 0;
    }

    public TextView getButton() {
        // No null check is made here; the constructor always assigns bigButtonView, and the same
        // holds for getDownloadView.
        return bigButtonView.getButton();
    }

    public View getDownloadView() {
        return bigButtonView.getDownloadView();
    }

    public String getPicUrl() {
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getPicUrl();
        }
        // Returns an empty string rather than null when there is no player.
        return "";
    }

    public void pause() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.pause();
        }
    }

    public void prepare() {
        // Unlike the other forwarding methods, this one does not check for null; it relies on the
        // constructor having set the player.
        nativeExpressVideoView.prepare();
    }

    public void release() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.release();
        }
    }

    public void resume() {
        if (nativeExpressVideoView != null) {
            // Resuming restarts the player through start.
            nativeExpressVideoView.start();
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        // Passing null stops the relay; later player events are then ignored.
        this.mediaListener = mediaListener;
    }

    public void showFeedback() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.showFeedback();
        }
    }

    public void startAnimation() {
        if (bigButtonView != null) {
            bigButtonView.startAnimation();
        }
    }
}
