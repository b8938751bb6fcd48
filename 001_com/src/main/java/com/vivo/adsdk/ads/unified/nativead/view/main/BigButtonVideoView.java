/*
 * Assembles a video ad card in its constructor: a big-button video child with the player, then a
 * bottom bar, then a divider line. Player events from the child are relayed one by one to the
 * inherited mediaListener. Close events from the bar go to the inherited closeListener and then
 * release the child's player, and the bar's feedback dialog switches the child's feedback state.
 * Playback calls (prepare, resume, pause, position, URL), animation, dark mode and no-image mode
 * are delegated to the child, while feedback-anchor and negative-feedback calls go to the bar.
 * destroyNotRemoveView also releases the player after the base cleanup.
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
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BigButtonBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BigButtonVideoChildView;
import com.vivo.adsdk.common.model.ADModel;

public class BigButtonVideoView extends BaseNativeExpressChildView {
    /**
     * Owns the player and the big button; final and assigned in the constructor after super
     * returns, which the null checks below guard against.
     */
    private final BigButtonVideoChildView bigButtonVideoChildView;
    private final BigButtonBottomView bigButtonBottomView;

    public BigButtonVideoView(Context context, ADModel adData, boolean showVideoProgress, int closeBtnType, boolean autoPlay, int mediaSceneType, boolean isFullMM, int position) {
        // showVideoProgress and closeBtnType are not passed to super; only the video child on the
        // next line receives them.
        super(context, adData, autoPlay, mediaSceneType, isFullMM, position);
        bigButtonVideoChildView = new BigButtonVideoChildView(context, adData, showVideoProgress, closeBtnType, autoPlay, mediaSceneType, isFullMM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(bigButtonVideoChildView, layoutParams);
        // The relay reads mediaListener at each event rather than capturing it, so a listener set
        // after construction still receives events; events that arrive while it is null are
        // dropped.
        bigButtonVideoChildView.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                if (null != mediaListener) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (null != mediaListener) {
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoPlay() {
                if (null != mediaListener) {
                    mediaListener.onVideoPlay();
                }
            }

            @Override
            public void onVideoCompletion() {
                if (null != mediaListener) {
                    mediaListener.onVideoCompletion();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                // The error object is passed through unchanged; the no-network error below is
                // relayed as its own callback.
                if (null != mediaListener) {
                    mediaListener.onVideoError(adError);
                }
            }

            @Override
            public void onVideoNoNetError(AdError adError) {
                if (null != mediaListener) {
                    mediaListener.onVideoNoNetError(adError);
                }
            }

            @Override
            public void onVideoCached() {
                if (null != mediaListener) {
                    mediaListener.onVideoCached();
                }
            }
        });

        // The bar is built after the video child has been added, so it appears below the video.
        bigButtonBottomView = new BigButtonBottomView(context);
        bigButtonBottomView.setMediaSceneType(mediaSceneType);
        bigButtonBottomView.setAdData(adData);
        bigButtonBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (null != closeListener) {
                    closeListener.onCloseClick();
                    // The player is released only after the listener has been notified, and only
                    // when a listener is attached.
                    bigButtonVideoChildView.release();
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (null != closeListener) {
                    closeListener.onNotInterestedCloseClick();
                    bigButtonVideoChildView.release();
                }
            }

            @Override
            public void onCustomFeedback(View view) {
                if (null != closeListener) {
                    closeListener.onCustomFeedback(view);
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (null != closeListener) {
                    return closeListener.getFeedbackLocation();
                }
                // With no listener attached, the feedback location falls back to 0.
                return 0;
            }
        });

        bigButtonBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Opening the bar's feedback dialog puts the child into its feedback state;
                // dismissing it calls closeFeedback to switch back.
                bigButtonVideoChildView.showFeedback();
            }
        });

        bigButtonBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                bigButtonVideoChildView.closeFeedback();
            }
        });

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider from addLineView goes below the bar, ending the vertical stack of video, bar
        // and line.
        addView(bigButtonBottomView, bottomParams);
        addLineView();
    }

    @Override
    public TextView getButton() {
        // The button and the download view both come from the video child, not from the bar.
        return bigButtonVideoChildView.getButton();
    }

    @Override
    public View getDownloadView() {
        return bigButtonVideoChildView.getDownloadView();
    }

    @Override
    public boolean getIsBigDownloadButton() {
        // Constant for this layout, because the download control is the child's big button.
        return true;
    }

    @Override
    public View getFeedBackShowView() {
        // The feedback anchor is the bar's, because the feedback dialog belongs to the bar.
        return bigButtonBottomView.getFeedBackShowView();
    }

    @Override
    public void changeDarkMode(boolean isNight) {
        // The base class is updated first, then the video child, then the bar, which also gets the
        // scene type.
        super.changeDarkMode(isNight);
        if (bigButtonVideoChildView != null) {
            bigButtonVideoChildView.changeDarkMode(isNight);
        }
        if (bigButtonBottomView != null) {
            bigButtonBottomView.changeDarkMode(mediaSceneType, isNight);
        }
    }

    @Override
    public void prepare() {
        if (null != bigButtonVideoChildView) {
            // Player preparation is left entirely to the child; the call is a no-op if the child
            // is missing.
            bigButtonVideoChildView.prepare();
        }
    }

    @Override
    public void startAnimation() {
        if (null != bigButtonVideoChildView) {
            // Cancelling before starting restarts the animation from the beginning instead of
            // layering a second run on top.
            bigButtonVideoChildView.cancelAnimation();
            bigButtonVideoChildView.startAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        if (null != bigButtonVideoChildView) {
            bigButtonVideoChildView.cancelAnimation();
        }
    }

    @Override
    public void resume() {
        if (null != bigButtonVideoChildView) {
            // Resume and pause act only on the child's player; the card itself keeps no playback
            // state.
            bigButtonVideoChildView.resume();
        }
    }

    @Override
    public void pause() {
        if (null != bigButtonVideoChildView) {
            bigButtonVideoChildView.pause();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Reports the child's playback position, and uses the base value only when the child is
        // null.
        if (null != bigButtonVideoChildView) {
            return bigButtonVideoChildView.getCurrentPosition();
        }
        return super.getCurrentPosition();
    }

    @Override
    public String getVideoUrl() {
        if (null != bigButtonVideoChildView) {
            // Answers with the child's getPicUrl result; the base getVideoUrl is used only when
            // the child is null.
            return bigButtonVideoChildView.getPicUrl();
        }
        return super.getVideoUrl();
    }

    @Override
    public void cancelNegativeFeedback() {
        if (bigButtonBottomView != null) {
            bigButtonBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean show) {
        if (bigButtonBottomView != null) {
            bigButtonBottomView.setCustomFeedback(show);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean show) {
        // The caller-driven version of the dialog listeners' switch; nothing happens without a
        // child.
        if (bigButtonVideoChildView == null) {
            return;
        }
        if (show) {
            bigButtonVideoChildView.showFeedback();
        } else {
            bigButtonVideoChildView.closeFeedback();
        }
    }

    @Override
    public void destroyNotRemoveView() {
        super.destroyNotRemoveView();
        // The base cleanup runs first, then the child's player is released while the views stay
        // attached.
        if (null != bigButtonVideoChildView) {
            bigButtonVideoChildView.release();
        }
    }

    @Override
    public void changeNoImageMode(boolean isImageNoMode) {
        if (null != bigButtonVideoChildView) {
            // Only the video child reacts to no-image mode.
            bigButtonVideoChildView.changeNoImageMode(isImageNoMode);
        }
    }
}
