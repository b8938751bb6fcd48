/*
 * Plays a horizontal video ad inside the vertical patch frame. createContentView builds the player
 * and registers this view as its play-progress listener, so the inherited progress bar tracks
 * playback. It also relays every player event to the base view's mediaListener. pause, resume and
 * prepare map directly onto the player, and the bottom bar's mute button reaches the player
 * through the setMuteState override. On an orientation flip the container params are resized and
 * the same size is passed to the inner VVideoView.
 */
package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.view.video.VVideoView;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.video.BasePatchNativeVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 横屏视频类子view
 */
public class HVideoVerticalView extends BasePatchNativeVerticalView {

    private BasePatchNativeVideoView mVideoView;
    /**
     * The fifth argument is passed into the base constructor's closeVolume slot.
     */
    public HVideoVerticalView(Context context, ADModel adModel, float videoCurrentPosition,
                              int isPlayEndingCard, boolean isMediaControl) {
        super(context, adModel, videoCurrentPosition,isPlayEndingCard, isMediaControl);
    }

    @Override
    public View createContentView(Context context) {
        // isMediaControl and mediaType are inherited fields, not this constructor's parameter.
        mVideoView = new BasePatchNativeVideoView(context, adModel, isMediaControl, mediaType);
        // The player starts unmuted; the bottom bar's mute button can change this later through
        // setMuteState.
        mVideoView.setMute(false);
        mVideoView.setProgressListener(this);
        // Each callback forwards to mediaListener, read when the event fires, so a listener set
        // after creation still receives events. With none set, events are dropped.
        mVideoView.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPlay() {
                if (mediaListener != null) {
                    mediaListener.onVideoPlay();
                }
            }

            @Override
            public void onVideoPause() {
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoCompletion() {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }

            @Override
            public void onVideoCached() {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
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
        });

        return mVideoView;
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams(Context context) {
        // The size depends on the orientation, the ad model and the base viewHeight, and the video
        // is centred in the frame.
        int[]dimensions = PatchDataProcessUtil.getHVideoDimension(context, UIUtil.isLandscapeScreen(context), adModel, viewHeight);
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(dimensions[0], dimensions[1]);
        bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return bgLayoutParams;
    }

    @Override
    public void setReversePatchNativeView(boolean reverse) {
        super.setReversePatchNativeView(reverse);
        // Uses the reverse flag for orientation, matching the shared children resized by the base
        // call.
        int[] videoDimension = PatchDataProcessUtil
                .getHVideoDimension(getContext(), reverse, adModel, viewHeight);

        if (mVideoView != null) {
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            bgLayoutParams.width = videoDimension[0];
            bgLayoutParams.height = videoDimension[1];
            bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The inner player receives the same width and height array so its drawing matches the
            // new container. This step is skipped when the inner player is absent.
            VVideoView vVideoView = mVideoView.getVideoView();
            if (vVideoView != null) {
                vVideoView.setDimension(videoDimension);
            }
        }
    }

    /**
     * Overrides the empty base hook so the mute toggle reaches the player. Calls made before the
     * player exists are ignored.
     */
    @Override
    public void setMuteState(boolean mute) {
        if (mVideoView != null) {
            mVideoView.setMute(mute);
        }
    }

    @Override
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void resume() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void prepare() {
        if (mVideoView != null) {
            mVideoView.prepare();
        }
    }
}
