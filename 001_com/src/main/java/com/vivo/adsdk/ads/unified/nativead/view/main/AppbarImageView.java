/*
 * Assembles an appbar ad card from a base native express view: an AppbarImageChildView with its
 * progress indicator, then a label bottom bar, then a divider line. Close and feedback events from
 * the bottom bar are relayed to the base class's closeListener. Dark-mode, no-image-mode and
 * feedback calls are delegated to the image child and the bottom bar. getButton and
 * getFeedBackShowView read labelBottomView directly, so they need initView to have run first.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.label.LabelVideoSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class AppbarImageView extends BaseNativeExpressChildView {

    private AppbarImageChildView mAppbarImageChildView;
    private LabelBottomView labelBottomView;

    public AppbarImageView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                           int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context, adModel, 0, orientation, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
    }

    @Override
    public void initView(Context context, ADModel adModel, int mediaType) {
        // The base setup runs first. Children are then added in this order: image, progress view,
        // bottom bar, line.
        super.initView(context, adModel, mediaType);
        mAppbarImageChildView = new AppbarImageChildView(context, adModel, this.mediaType, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mAppbarImageChildView, rl);
        // The progress view and its listener are attached right after the image child they belong
        // to.
        addImageProgressView();
        addImageProgressListener();
        // Scene 0 uses the feed-scene bottom bar; any other value uses the video-scene one.
        if (mediaSceneType == 0) {
            labelBottomView = new LabelFeedSceneBottomView(context);
        } else {
            labelBottomView = new LabelVideoSceneBottomView(context);
        }
        labelBottomView.setMediaSceneType(mediaSceneType);
        labelBottomView.setAdData(adModel);
        // Each callback reads closeListener when it fires, so a listener set after initView still
        // receives events. Without one, the calls do nothing and getFeedbackLocation returns 0.
        labelBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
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
        });
        addView(labelBottomView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void cancelNegativeFeedback() {
        if (labelBottomView != null) {
            labelBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public TextView getButton() {
        // Throws NullPointerException if called before initView has created labelBottomView.
        return labelBottomView.getButton();
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The base view, the image child and the bottom bar are all updated. The bottom bar also
        // receives mediaSceneType to choose its styling.
        super.changeDarkMode(isDarkMode);
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeDarkMode(isDarkMode);
        }
        if (labelBottomView != null) {
            labelBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Only the image child reacts; the base view and the bottom bar are not told.
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public View getFeedBackShowView() {
        return labelBottomView.getFeedBackShowView();
    }

    @Override
    public LabelView getLabelView() {
        // Prefers the bottom bar's label and falls back to the base view's label when there is no
        // bottom bar.
        if (labelBottomView != null) {
            return labelBottomView.getLabelView();
        }
        return super.getLabelView();
    }

    @Override
    public void setCustomFeedback(boolean customFeedback) {
        if (labelBottomView != null) {
            labelBottomView.setCustomFeedback(customFeedback);
        }
    }
}
