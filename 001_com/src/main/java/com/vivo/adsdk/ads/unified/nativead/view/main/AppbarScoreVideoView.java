/*
 * Builds a video ad card whose bottom bar is a RatingBottomView, placed with a divider line below
 * whatever the inherited initView adds. Close, not-interested and custom-feedback events from the
 * bar are relayed to the inherited closeListener, and the two close events also release the
 * inherited nativeExpressVideoView player. Opening and dismissing the feedback dialog switch the
 * player's feedback state on and off, so the video and the dialog stay in step. Button and
 * feedback-anchor lookups go to the bar, which exists only once initView has run.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.RatingBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 标题栏评分视频布局方式
 */
public class AppbarScoreVideoView extends BaseVideoView {
    /**
     * Assigned in initView, so it is null until then; getButton and getFeedBackShowView
     * dereference it directly, while the other methods skip their work when it is null.
     */
    private RatingBottomView ratingBottomView;

    public AppbarScoreVideoView(Context context, ADModel adData, boolean showVideoProgress, int closeBtnType, boolean autoPlay, int mediaSceneType, boolean isFullMM, int position) {
        super(context, adData, showVideoProgress, closeBtnType, autoPlay, mediaSceneType, isFullMM, position);
    }

    @Override
    public TextView getButton() {
        return ratingBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return ratingBottomView.getFeedBackShowView();
    }

    @Override
    public void initView(Context context, ADModel adData, int closeBtnType) {
        super.initView(context, adData, closeBtnType);
        // Created after super.initView, then given the scene type and ad data before its listeners
        // are set and before it is added to the layout.
        ratingBottomView = new RatingBottomView(context);
        ratingBottomView.setMediaSceneType(mediaSceneType);
        ratingBottomView.setAdData(adData);
        ratingBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                // The player is released only when a listener is attached; with no closeListener
                // the click is ignored and the video keeps its state.
                if (null != closeListener) {
                    closeListener.onCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (null != closeListener) {
                    closeListener.onNotInterestedCloseClick();
                    nativeExpressVideoView.release();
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
                // With no listener attached, the feedback location falls back to 0.
                if (null != closeListener) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
            }
        });

        ratingBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Opening the feedback dialog puts the player into its feedback state; the dismiss
                // listener below undoes it.
                nativeExpressVideoView.showFeedback();
            }
        });
        ratingBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added after the children from super.initView, so the bar sits below them, and
        // addLineView then appends the divider beneath the bar.
        addView(ratingBottomView, bottomParams);
        addLineView();
    }

    @Override
    public void changeDarkMode(boolean isNight) {
        super.changeDarkMode(isNight);
        if (ratingBottomView != null) {
            ratingBottomView.changeDarkMode(mediaSceneType, isNight);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean show) {
        // The caller drives the same show and close switch that the dialog listeners use; nothing
        // happens before the player exists.
        if (nativeExpressVideoView == null) {
            return;
        }
        if (show) {
            nativeExpressVideoView.showFeedback();
        } else {
            nativeExpressVideoView.closeFeedback();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (ratingBottomView != null) {
            ratingBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean show) {
        if (ratingBottomView != null) {
            ratingBottomView.setCustomFeedback(show);
        }
    }
}
