/*
 * Abstract express child view that builds one BaseNativeExpressVideoView in initView, adds it at
 * wrap-content size and makes it the source of all playback behaviour. Each player event is
 * relayed to the mediaListener field this class inherits. That field is read at event time, so a
 * listener assigned after initView still receives events. Control calls (pause, prepare, resume,
 * dark and no-image mode, release) are forwarded to the player. Before initView runs, the player
 * field is null, and those calls do nothing or fall back to the base class.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.common.model.ADModel;

public abstract class BaseVideoView extends BaseNativeExpressChildView {
    /**
     * Null until initView runs; every method below checks it before forwarding.
     */
    protected BaseNativeExpressVideoView nativeExpressVideoView;

    public BaseVideoView(Context context, ADModel adData, boolean isMediaControl, int detailPageMediaType,
            boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode, int nativeAdTemplateType) {
        super(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode, nativeAdTemplateType);
    }

    @Override
    public void initView(Context context, ADModel adModel, int displayPosition) {
        // The base setup runs first, and the player is then built from the inherited settings
        // (isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode).
        super.initView(context, adModel, displayPosition);
        nativeExpressVideoView = new BaseNativeExpressVideoView(context, adModel, isMediaControl,
                mediaType, isNoImageMode, mediaSceneType, isDarkMode);
        LinearLayout.LayoutParams videoLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(nativeExpressVideoView, videoLayoutParams);
        // Each callback checks mediaListener when the event arrives, so a null listener simply
        // drops the event instead of failing.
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
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The base view switches modes first, and then the player is switched, so both parts end
        // up in the same mode.
        super.changeDarkMode(isDarkMode);
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeDarkMode(isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Only the player is updated here; the base class's version of this method is not called.
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public void destroyNotRemoveView() {
        // Base cleanup runs first, then the player is released. The view itself stays attached to
        // its parent.
        super.destroyNotRemoveView();
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.release();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getCurrentPosition();
        }
        // With no player yet, the base class's position is returned.
        return super.getCurrentPosition();
    }

    @Override
    public String getVideoUrl() {
        if (nativeExpressVideoView != null) {
            // The URL comes from the player's getPicUrl, not from a separate video URL field.
            return nativeExpressVideoView.getPicUrl();
        }
        return super.getVideoUrl();
    }

    @Override
    public TextView getButton() {
        // This layout has no button, so callers must handle a null result.
        return null;
    }

    @Override
    public void pause() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.pause();
        }
    }

    @Override
    public void prepare() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.prepare();
        }
    }

    @Override
    public void resume() {
        if (nativeExpressVideoView != null) {
            // Resuming restarts the player through start; the player has no separate resume call.
            nativeExpressVideoView.start();
        }
    }
}
