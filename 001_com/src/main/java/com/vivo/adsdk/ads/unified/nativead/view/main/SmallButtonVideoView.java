/*
 * Builds a video ad view that pairs the inherited video player with a small-button bottom bar and
 * keeps the two in step. The constructor creates the bar and gives it the ad data and scene type.
 * It routes the bar's close, feedback-location and custom-feedback events to the inherited
 * closeListener. Close clicks also release the player, and the bar's feedback dialog showing or
 * dismissing toggles the player's feedback state. Animation, dark-mode and feedback requests from
 * outside go to the bar, and the button and feedback anchor view are read from it.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.SmallButtonBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseNativeExpressVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseVideoView;
import com.vivo.adsdk.common.model.ADModel;

public class SmallButtonVideoView extends BaseVideoView {
    /**
     * Created once in the constructor and never replaced, so every delegating method below talks
     * to the same bar.
     */
    private final SmallButtonBottomView smallButtonBottomView;

    public SmallButtonVideoView(Context context, ADModel adModel, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int adStyle) {
        super(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode, adStyle);
        smallButtonBottomView = new SmallButtonBottomView(context);
        smallButtonBottomView.setMediaSceneType(mediaSceneType);
        smallButtonBottomView.setAdData(adModel);
        // Reads closeListener at click time, not at registration. With no listener set, a close
        // click neither notifies anyone nor releases the player.
        smallButtonBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                    // The player is released only after the listener has been told, so closing the
                    // ad and tearing down playback happen together.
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
                    // Falls back to location 0 when no listener is attached.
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
        // While the bar's feedback dialog is open, the player is put into its feedback state, and
        // the dismiss listener below undoes it, so the two must be set as a pair.
        smallButtonBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nativeExpressVideoView.showFeedback();
            }
        });

        smallButtonBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });
        // The bar is added after whatever the base constructor has already placed, and addLineView
        // then appends its own view after the bar.
        addView(smallButtonBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void cancelAnimation() {
        if (smallButtonBottomView != null) {
            smallButtonBottomView.cancelAnimation();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (smallButtonBottomView != null) {
            smallButtonBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // Calls the base first so the shared content is recoloured before the bar is updated with
        // the stored scene type.
        super.changeDarkMode(isDarkMode);
        if (smallButtonBottomView != null) {
            smallButtonBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void setCustomFeedback(boolean isShow) {
        if (smallButtonBottomView != null) {
            smallButtonBottomView.setCustomFeedback(isShow);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isShow) {
        // Reads the inherited field once into a local so the null check and the call use the same
        // reference.
        BaseNativeExpressVideoView nativeExpressVideoView = this.nativeExpressVideoView;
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
        if (smallButtonBottomView != null) {
            // Cancelling first stops any animation already running before a new one starts.
            smallButtonBottomView.cancelAnimation();
            smallButtonBottomView.startAnimation();
        }
    }

    @Override
    public TextView getButton() {
        // Assumes the bar exists, since there is no null check here.
        return smallButtonBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return smallButtonBottomView.getFeedBackShowView();
    }
}
