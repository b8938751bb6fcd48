/*
 * Displays an image ad with a barrage-style image child and a default bottom bar beneath it. The
 * constructor only forwards its arguments, and initView builds the child views. Both fields are
 * null until then, and the delegating methods skip them in that case. The bar's type depends on
 * the scene type, and its close and feedback events pass through to the inherited closeListener.
 * Animation, no-image and dark-mode changes go to the image child, and feedback changes go to the
 * bar.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultVideoFeedBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.VBarrageImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class VBarrageImageView extends BaseNativeExpressChildView {
    /**
     * Null until initView runs.
     */
    private VBarrageImageChildView barrageImageChildView;
    private DefaultBottomView defaultBottomView;

    public VBarrageImageView(Context context, ADModel adModel, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType) {
        super(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType);
    }

    @Override
    public void cancelAnimation() {
        // Skipped when initView has not run yet.
        if (barrageImageChildView != null) {
            barrageImageChildView.cancelAnimation();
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
        // Base first, then each child, and a child that has not been built yet is skipped.
        super.changeDarkMode(isDarkMode);
        if (barrageImageChildView != null) {
            barrageImageChildView.changeDarkMode(isDarkMode);
        }
        if (defaultBottomView != null) {
            defaultBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        if (barrageImageChildView != null) {
            barrageImageChildView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public void initView(Context context, ADModel adModel, int adStyle) {
        // The base initView runs before any child is created. The image child then takes the
        // current no-image, scene and dark-mode values.
        super.initView(context, adModel, adStyle);
        barrageImageChildView = new VBarrageImageChildView(context, adModel, isNoImageMode, mediaSceneType, isDarkMode);
        addView(barrageImageChildView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The progress view and its listener are added right after the image child and before the
        // bottom bar, which fixes their order in the layout.
        addImageProgressView();
        addImageProgressListener();

        // scene type 0 uses the feed-scene bottom bar
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            // Any nonzero scene type, for example 1 or -1, gets the video-feed bar.
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }
        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        // Closing here only notifies the listener, because this view has no player to release.
        defaultBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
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
                } else {
                    // Returns 0 when no listener is attached.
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
        // The bar goes after the image and progress views in add order, followed by whatever
        // addLineView adds.
        addView(defaultBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void setCustomFeedback(boolean isShow) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isShow);
        }
    }

    @Override
    public void startAnimation() {
        if (barrageImageChildView != null) {
            // Cancelling first stops a running animation before restarting it.
            barrageImageChildView.cancelAnimation();
            barrageImageChildView.startAnimation();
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
