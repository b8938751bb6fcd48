/*
 * Builds a large-image ad card by stacking an image child, an image progress indicator, a
 * popular-style bottom bar and a divider line in initView. Image-related calls go to the image
 * child, and button, feedback and close calls go to the bottom bar. Close events from the bar are
 * forwarded to the outer closeListener, and nothing is released here because there is no media
 * player. The fields stay null until initView runs.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.PopularBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarImageChildView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 大图居下信息流广告子View
 *
 */
public class PopularImageView extends BaseNativeExpressChildView {

    private AppbarImageChildView mAppbarImageChildView;
    private PopularBottomView popularBottomView;

    public PopularImageView(Context context, ADModel adItemData, int labelLocation, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType) {
        // A fixed 0 goes to the base constructor ahead of labelLocation, and no dark-mode or align
        // arguments are passed here.
        super(context, adItemData, 0, labelLocation, isMediaControl, mediaType, isNoImageMode, mediaSceneType);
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
        // There is no null check, so this requires initView to have run.
        return popularBottomView.getButton();
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Only the image child reacts to no-image mode; the bottom bar is not told.
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The base class updates first, then the image child, then the bottom bar with the scene
        // type it needs for styling.
        super.changeDarkMode(isDarkMode);
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeDarkMode(isDarkMode);
        }

        if (popularBottomView != null) {
            popularBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void initView(Context context, ADModel adItemData, int labelAlignType) {
        // The base setup must come first, because the children below read base fields such as
        // mediaType, isNoImageMode, isDarkMode and mediaSceneType.
        super.initView(context, adItemData, labelAlignType);

        mAppbarImageChildView = new AppbarImageChildView(context, adItemData, mediaType, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);
        addView(mAppbarImageChildView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The progress view is added after the image, so it sits below it, and its listener is
        // attached only once the view exists.
        addImageProgressView();
        addImageProgressListener();

        popularBottomView = new PopularBottomView(context);
        // 设置媒体场景
        popularBottomView.setMediaSceneType(mediaSceneType);
        popularBottomView.setAdData(adItemData);
        // Each callback forwards only when an outer closeListener is set; the feedback location
        // defaults to 0 otherwise.
        popularBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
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
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
            }
        });
        // The bottom bar is added after the image and its progress view, and addLineView places
        // the divider last.
        addView(popularBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public View getFeedBackShowView() {
        // Needs initView to have run, like getButton.
        return popularBottomView.getFeedBackShowView();
    }
}
