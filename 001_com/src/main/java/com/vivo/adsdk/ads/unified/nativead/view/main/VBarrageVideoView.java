/*
 * Shows a barrage-style video ad, with a video player child first and a default bottom bar after
 * it, both built in initView rather than in the constructor. Player events arrive through a
 * MediaListener that relays each one to the inherited mediaListener. The bar's close and feedback
 * events go to the inherited closeListener. A close click releases the player after notifying, and
 * the bar's feedback dialog opening or closing switches the player's feedback state. Prepare,
 * pause, resume, position queries and teardown go to the player, with position and URL falling
 * back to the base class when no player exists yet.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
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
import com.vivo.adsdk.ads.unified.nativead.view.video.VBarrageNativeExpressVideoView;
import com.vivo.adsdk.common.model.ADModel;

public class VBarrageVideoView extends BaseNativeExpressChildView {
    /**
     * Null until initView runs. The bar callbacks use it without a check, but they are registered
     * only after it has been assigned.
     */
    private VBarrageNativeExpressVideoView nativeExpressVideoView;
    /**
     * Chosen by scene type in initView, and null before that.
     */
    private DefaultBottomView defaultBottomView;

    public VBarrageVideoView(Context context, ADModel adModel, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int adStyle) {
        super(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode, adStyle);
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
    public void changeNoImageMode(boolean isNoImageMode) {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public void destroyNotRemoveView() {
        // Runs the base teardown, then frees the player if it was built.
        super.destroyNotRemoveView();
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.release();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Asks the player when it exists, and otherwise lets the base class supply the value.
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getCurrentPosition();
        }
        return super.getCurrentPosition();
    }

    @Override
    public String getVideoUrl() {
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getPicUrl();
        }
        return super.getVideoUrl();
    }

    @Override
    public void initView(Context context, ADModel adModel, int adStyle) {
        super.initView(context, adModel, adStyle);
        // Created after the base initView, using the current media-control, media-type, no-image,
        // scene and dark-mode values.
        nativeExpressVideoView = new VBarrageNativeExpressVideoView(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode);
        addView(nativeExpressVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passes each player event straight to the inherited mediaListener. The field is read on
        // every event, so an event is dropped when no listener is set at that moment, and a
        // listener set later still receives later events.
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
            public void onVideoError(AdError adError) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(adError);
                }
            }

            @Override
            public void onVideoNoNetError(AdError adError) {
                if (mediaListener != null) {
                    mediaListener.onVideoNoNetError(adError);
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

        // scene type 0 uses the feed-scene bottom bar
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            // Any nonzero scene type, such as 1, selects the video-feed bar.
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }
        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        defaultBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                    // The release follows the notification and is skipped entirely when
                    // closeListener is null.
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                } else {
                    // No listener means feedback location 0.
                    return 0;
                }
            }

            @Override
            public void onCustomFeedback(View view) {
                if (closeListener != null) {
                    closeListener.onCustomFeedback(view);
                }
            }
        });
        // Dialog show and dismiss are paired: opening puts the player in its feedback state and
        // dismissing clears it, so both listeners must be kept together.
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
        // Add order puts the player first, the bar second, then the view added by addLineView.
        addView(defaultBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
            // Resume is mapped onto the player's start call.
            nativeExpressVideoView.start();
        }
    }

    @Override
    public void setCustomFeedback(boolean isShow) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isShow);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isShow) {
        // Does nothing before initView has created the player.
        if (nativeExpressVideoView == null) {
            return;
        }
        if (isShow) {
            nativeExpressVideoView.showFeedback();
        } else {
            nativeExpressVideoView.closeFeedback();
        }
    }

    @Override
    public void startAnimation() {
        if (nativeExpressVideoView != null) {
            // Cancelling first stops a running animation before a new one starts.
            nativeExpressVideoView.cancelAnimation();
            nativeExpressVideoView.startAnimation();
        }
    }

    @Override
    public TextView getButton() {
        // Requires initView to have run, since defaultBottomView is used without a null check.
        return defaultBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return defaultBottomView.getFeedBackShowView();
    }
}
