/*
 * Builds a video ad card with a popular-style bottom bar, on top of the video setup done by the
 * BaseVideoView parent. After the parent's initView, it adds the bottom bar and a divider line,
 * then wires the bar's close and feedback events to the outer closeListener and to the inherited
 * nativeExpressVideoView. The bar's dialog show and dismiss events toggle the video's feedback
 * state. popularBottomView stays null until initView runs.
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
import com.vivo.adsdk.ads.unified.nativead.view.bottom.PopularBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseNativeExpressVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 大图居下视频信息流广告子View
 *
 */
public class PopularVideoView extends BaseVideoView {

    private PopularBottomView popularBottomView;

    public PopularVideoView(Context context, ADModel adItemData, boolean isMediaControl, int labelLocation, boolean isNoImageMode, int mediaType, boolean isDarkMode, int mediaSceneType) {
        // Takes its arguments in a different order from the image card's constructor and hands
        // them straight to BaseVideoView.
        super(context, adItemData, isMediaControl, labelLocation, isNoImageMode, mediaType, isDarkMode, mediaSceneType);
    }


    @Override
    public void cancelNegativeFeedback() {
        if (popularBottomView != null) {
            popularBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (popularBottomView != null) {
            popularBottomView.setCustomFeedback(isCustomFeedback);
        }
    }

    @Override
    public TextView getButton() {
        // There is no null check, so initView must have run.
        return popularBottomView.getButton();
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The parent updates its own views first, and the bottom bar follows with the scene type
        // it needs for styling.
        super.changeDarkMode(isDarkMode);

        if (popularBottomView != null) {
            popularBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void initView(Context context, ADModel adItemData, int labelAlignType) {
        // The parent builds the video part first, so the bottom bar added below ends up after it.
        super.initView(context, adItemData, labelAlignType);

        popularBottomView = new PopularBottomView(context);
        // 设置媒体场景
        popularBottomView.setMediaSceneType(mediaSceneType);
        popularBottomView.setAdData(adItemData);
        // On a close or not-interested click, the inherited video is released only when an outer
        // closeListener exists; otherwise the click has no effect here.
        popularBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public void onCustomFeedback(View view) {
                if (closeListener != null) {
                    closeListener.onCustomFeedback(view);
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
                }
                // Reports location 0 when no outer listener is set.
                return 0;
            }
        });
        // The show and dismiss listeners come as a pair: opening the bar's dialog puts the video
        // into its feedback state, and dismissing it clears that state.
        popularBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nativeExpressVideoView.showFeedback();
            }
        });
        popularBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });
        addView(popularBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public View getFeedBackShowView() {
        return popularBottomView.getFeedBackShowView();
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isCustomFeedbackShow) {
        if (nativeExpressVideoView == null) {
            return;
        }
        if (isCustomFeedbackShow) {
            nativeExpressVideoView.showFeedback();
        } else {
            nativeExpressVideoView.closeFeedback();
        }
    }
}
