/*
 * Builds an image ad card with a label: a label image child, the inherited image progress view and
 * its listener, a bottom bar, and a line view. These are created in initView after the base class
 * sets up its state. Dark mode, no-image mode and feedback calls go to the child that owns them.
 * getLabelView exposes the child's label and falls back to the base class before initView. The
 * bottom bar's close events are relayed to the inherited closeListener, which is looked up at each
 * click.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultVideoFeedBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.LabelImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class LabelImageView extends BaseNativeExpressChildView {

    /**
     * Null until initView; getButton and getFeedBackShowView read it unchecked, so they need
     * initView to have run.
     */
    private DefaultBottomView defaultBottomView;
    /**
     * Image child that also owns the label view returned by getLabelView.
     */
    private LabelImageChildView imageMainView;

    /**
     * labelLocation is handed to the base class, and initView later reads it as the labelLocation
     * field it gets from there.
     */
    public LabelImageView(Context context, ADModel adModel, int labelLocation, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean autoPlay, int autoPlayNetwork) {
        super(context, adModel, labelLocation, mediaType, isNoImageMode, mediaSceneType, autoPlay, autoPlayNetwork);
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
    public LabelView getLabelView() {
        // Before initView the base class's label view is returned instead.
        if (imageMainView != null) {
            return imageMainView.getLabelView();
        }

        return super.getLabelView();
    }

    @Override
    public void initView(Context context, ADModel adModel, int index) {
        super.initView(context, adModel, index);
        // Unlike the barrage image child, this one also takes labelLocation, mediaType and the
        // item index, all fixed at creation; later dark and no-image changes go through the change
        // methods.
        imageMainView = new LabelImageChildView(context, adModel, labelLocation, mediaType, isNoImageMode, mediaSceneType, isDarkMode, index);
        // Add order fixes the vertical order of image, progress view, bottom
        // bar and line.
        addView(imageMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addImageProgressView();
        addImageProgressListener();

        // Scene type 0 picks the feed-scene bar; any other value picks the video-feed bar.
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }

        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        // Each callback reads closeListener when it fires, so a listener set after initView still
        // receives events, and clicks are dropped while none is set.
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
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }

                // With no listener, the feedback location falls back to 0.
                return 0;
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                }
            }
        });
        // Added after the progress view, so the bar sits below the image and its progress, with
        // the line view last.
        addView(defaultBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addLineView();
    }

    @Override
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isCustomFeedback);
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
