/*
 * Builds a video ad card whose bottom bar carries a label, and chooses the bar by scene type: a
 * feed-style bar when mediaSceneType is 0, a video-scene bar otherwise. The bar is created in
 * initView after the base views and placed below them with a divider line. Its close and feedback
 * events are forwarded to the inherited closeListener, and the two close events also release the
 * inherited nativeExpressVideoView player. Dialog show and dismiss switch the player's feedback
 * state, and label, button and feedback-anchor lookups are answered by the bar.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelVideoSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseVideoView;
import com.vivo.adsdk.common.model.ADModel;

public class AppbarVideoView extends BaseVideoView {

    /**
     * Typed as the common LabelBottomView so that either scene-specific bar fits; it stays null
     * until initView runs.
     */
    private LabelBottomView labelBottomView;

    public AppbarVideoView(Context context, ADModel adData, boolean showVideoProgress, int closeBtnType, boolean autoPlay, int mediaSceneType, boolean isFullMM, int position) {
        super(context, adData, showVideoProgress, closeBtnType, autoPlay, mediaSceneType, isFullMM, position);
    }

    @Override
    public TextView getButton() {
        return labelBottomView.getButton();
    }

    @Override
    public LabelView getLabelView() {
        // Before initView has created the bar, the label lookup falls back to the base class.
        if (null != labelBottomView) {
            return labelBottomView.getLabelView();
        }
        return super.getLabelView();
    }

    @Override
    public void initView(Context context, ADModel adData, int closeBtnType) {
        super.initView(context, adData, closeBtnType);
        // 场景类型 0 使用信息流场景底部栏
        if (mediaSceneType == 0) {
            // For example, mediaSceneType 0 picks LabelFeedSceneBottomView, while 1, 2 or any
            // negative value picks LabelVideoSceneBottomView.
            labelBottomView = new LabelFeedSceneBottomView(context);
        } else {
            labelBottomView = new LabelVideoSceneBottomView(context);
        }
        // Both bar types get the same scene type, ad data and listeners, so the code after the
        // branch does not depend on which one was chosen.
        labelBottomView.setMediaSceneType(mediaSceneType);
        labelBottomView.setAdData(adData);
        labelBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                // Release happens only after the listener has been told; with no closeListener
                // attached, neither step runs.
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
                // With no listener attached, the feedback location is 0.
                if (null != closeListener) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
            }
        });

        labelBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Opening the feedback dialog switches the player into its feedback state; the
                // dismiss listener below switches it back.
                nativeExpressVideoView.showFeedback();
            }
        });
        labelBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added after the base children, so the bar appears below them, followed by the divider
        // from addLineView.
        addView(labelBottomView, bottomParams);
        addLineView();
    }

    @Override
    public void changeDarkMode(boolean isNight) {
        super.changeDarkMode(isNight);
        if (labelBottomView != null) {
            labelBottomView.changeDarkMode(mediaSceneType, isNight);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean show) {
        // Nothing to switch before the player exists; otherwise this matches what the dialog
        // listeners do.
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
        if (labelBottomView != null) {
            labelBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean show) {
        if (labelBottomView != null) {
            labelBottomView.setCustomFeedback(show);
        }
    }

    @Override
    public View getFeedBackShowView() {
        // Dereferences the bar without a check, so it is only usable once initView has created it.
        return labelBottomView.getFeedBackShowView();
    }
}
