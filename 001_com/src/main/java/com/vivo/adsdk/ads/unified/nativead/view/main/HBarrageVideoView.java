/*
 * Builds a video ad card from a barrage video child, a bottom bar and a line view, all created in
 * initView after the base class sets up. Playback calls (prepare, resume, pause, position,
 * release) and animation, dark-mode and no-image calls go to the video child. While that child is
 * null, they do nothing or fall back to the base class. Media events from the child are relayed
 * one-to-one to the inherited mediaListener, and the bottom bar's close events go to the inherited
 * closeListener. The bar and the video child are also tied together: a close releases the player,
 * and the feedback dialog showing or dismissing toggles the child's feedback state.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultVideoFeedBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.HBarrageNativeExpressVideoView;
import com.vivo.adsdk.common.model.ADModel;

public class HBarrageVideoView extends BaseNativeExpressChildView {
    /**
     * Null until initView; getButton and getFeedBackShowView read it unchecked, so they need
     * initView to have run.
     */
    private DefaultBottomView defaultBottomView;
    /**
     * Video child holding the player; the other methods reach playback only through it.
     */
    private HBarrageNativeExpressVideoView nativeExpressVideoView;

    public HBarrageVideoView(Context context, ADModel adModel, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean autoPlay, int autoPlayNetwork) {
        // autoPlay and autoPlayNetwork go only to the base constructor; the video child built in
        // initView is not given them.
        super(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType, autoPlay, autoPlayNetwork);
    }

    @Override
    public void cancelAnimation() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.cancelAnimation();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (defaultBottomView != null) {
            defaultBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        super.changeDarkMode(isDarkMode);

        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeDarkMode(isDarkMode);
        }

        if (defaultBottomView != null) {
            defaultBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean noImageMode) {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeNoImageMode(noImageMode);
        }
    }

    @Override
    public void destroyNotRemoveView() {
        // Base teardown runs first, then the player is released; the video child is not removed
        // from this layout here.
        super.destroyNotRemoveView();
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.release();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (nativeExpressVideoView != null) {
            // Before initView there is no player, so the base class value is returned instead.
            return nativeExpressVideoView.getCurrentPosition();
        }

        return super.getCurrentPosition();
    }

    @Override
    public String getVideoUrl() {
        if (nativeExpressVideoView != null) {
            // The value comes from the child's getPicUrl; the base value is used only before
            // initView.
            return nativeExpressVideoView.getPicUrl();
        }
        return super.getVideoUrl();
    }

    @Override
    public void initView(Context context, ADModel adModel, int index) {
        super.initView(context, adModel, index);

        // The flags are fixed when the child is created; later dark or no-image changes must go
        // through changeDarkMode and changeNoImageMode.
        nativeExpressVideoView = new HBarrageNativeExpressVideoView(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode);
        addView(nativeExpressVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each callback checks mediaListener when it fires, so a listener attached after initView
        // still receives events, and events are dropped while none is set.
        nativeExpressVideoView.setMediaListener(new MediaListener() {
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
            public void onVideoError(AdError error) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(error);
                }
            }

            @Override
            public void onVideoCached() {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
                }
            }

            @Override
            public void onVideoNoNetError(AdError error) {
                if (mediaListener != null) {
                    mediaListener.onVideoNoNetError(error);
                }
            }
        });

        // Scene type 0 picks the feed-scene bar; any other value picks the video-feed bar.
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }

        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        defaultBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                // The host is notified before the player is released, and the release sits inside
                // this check, so it happens only when a close listener is set.
                if (closeListener != null) {
                    closeListener.onCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public void onCustomFeedback(View v) {
                if (closeListener != null) {
                    closeListener.onCustomFeedback(v);
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }

                return 0;
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                    // Same order as onCloseClick: notify the host, then release the player, both
                    // only when a listener is present.
                    nativeExpressVideoView.release();
                }
            }
        });

        // While the feedback dialog is showing, the video child is put into its feedback state,
        // and the dismiss listener below reverses it, keeping the two in step.
        defaultBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nativeExpressVideoView.showFeedback();
            }
        });
        defaultBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });
        // Added after the video child, so the bar sits below it, with the line view last.
        addView(defaultBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addLineView();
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
            // resume maps onto the child's start; the child is not called through any separate
            // resume method.
            nativeExpressVideoView.start();
        }
    }

    @Override
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isCustomFeedback);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isCustomFeedbackShow) {
        // Before initView there is nothing to toggle, so the call is ignored.
        if (nativeExpressVideoView == null) {
            return;
        }

        // Uses the same showFeedback and closeFeedback pair as the dialog listeners, so a
        // host-driven feedback display and the built-in dialog affect the video the same way.
        if (isCustomFeedbackShow) {
            nativeExpressVideoView.showFeedback();
        } else {
            nativeExpressVideoView.closeFeedback();
        }
    }

    @Override
    public void startAnimation() {
        if (nativeExpressVideoView != null) {
            // Cancelling first means each call begins from a stopped animation.
            nativeExpressVideoView.cancelAnimation();
            nativeExpressVideoView.startAnimation();
        }
    }

    @Override
    public TextView getButton() {
        // Throws NullPointerException before initView, since defaultBottomView is only assigned
        // there.
        return defaultBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return defaultBottomView.getFeedBackShowView();
    }
}
