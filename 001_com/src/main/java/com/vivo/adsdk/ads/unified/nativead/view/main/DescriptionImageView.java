package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultVideoFeedBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.ads.unified.nativead.view.image.DescriptionImageChildView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Native express picture ad with a pointing description over the picture (style 18), above the
 * default bottom bar (feed scene 0, else the video feed bar).
 */
public class DescriptionImageView extends BaseNativeExpressChildView {
    private DescriptionImageChildView imageMainView;
    private DefaultBottomView defaultBottomView;

    public DescriptionImageView(Context context, ADModel adModel, int mediaType, boolean isNoImageMode, int mediaSceneType,
                                boolean isDarkMode, int index) {
        super(context, adModel, 0, mediaType, isNoImageMode, mediaSceneType, isDarkMode, index);
    }

    @Override
    public void initView(Context context, ADModel adModel, int index) {
        super.initView(context, adModel, index);
        imageMainView = new DescriptionImageChildView(context, adModel, mediaType, isNoImageMode, mediaSceneType, isDarkMode, index);
        imageMainView.changeNoImageMode(isNoImageMode);
        imageMainView.changeDarkMode(isDarkMode);
        addView(imageMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addImageProgressView();
        addImageProgressListener();
        defaultBottomView = mediaSceneType == 0 ? new DefaultFeedSceneBottomView(context) : new DefaultVideoFeedBottomView(context);
        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        defaultBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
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
                return closeListener != null ? closeListener.getFeedbackLocation() : 0;
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                }
            }
        });
        addView(defaultBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        super.changeDarkMode(isDarkMode);
        if (imageMainView != null) {
            imageMainView.changeDarkMode(isDarkMode);
        }
        if (defaultBottomView != null) {
            defaultBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean noImageMode) {
        if (imageMainView != null) {
            imageMainView.changeNoImageMode(noImageMode);
        }
    }

    @Override
    public PointDescriptionView getDescriptionView() {
        return imageMainView == null ? null : imageMainView.getDescriptionView();
    }

    @Override
    public void startAnimation() {
        if (imageMainView != null) {
            imageMainView.startAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        if (imageMainView != null) {
            imageMainView.cancelAnimation();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (defaultBottomView != null) {
            defaultBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isCustomFeedback);
        }
    }

    @Override
    public TextView getButton() {
        return defaultBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return defaultBottomView.getFeedBackShowView();
    }
}
