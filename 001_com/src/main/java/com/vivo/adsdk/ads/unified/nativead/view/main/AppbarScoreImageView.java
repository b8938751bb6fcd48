/*
 * Assembles an appbar ad card with a rating bottom bar: an AppbarImageChildView with its progress
 * indicator, then a RatingBottomView, then a divider line, all added after the base setup. The
 * bottom bar's close and feedback events are relayed to the base class's closeListener, which is
 * read when each event fires. Mode changes go to the image child and the bar, and getButton and
 * getFeedBackShowView need initView to have created the bar.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.RatingBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class AppbarScoreImageView extends BaseNativeExpressChildView {

    private AppbarImageChildView mAppbarImageChildView;
    private RatingBottomView ratingBottomView;

    public AppbarScoreImageView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                                int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context, adModel, 0, orientation, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
    }

    @Override
    public void initView(Context context, ADModel adModel, int mediaType) {
        // Base setup comes first. Children follow in order: image, progress view, rating bar,
        // line.
        super.initView(context, adModel, mediaType);
        mAppbarImageChildView = new AppbarImageChildView(context, adModel, this.mediaType, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mAppbarImageChildView, rl);
        addImageProgressView();
        addImageProgressListener();

        // Unlike the label variant, the same RatingBottomView is used for every media scene;
        // mediaSceneType is passed in for its own handling.
        ratingBottomView = new RatingBottomView(context);
        ratingBottomView.setMediaSceneType(mediaSceneType);
        ratingBottomView.setAdData(adModel);
        // closeListener is looked up on each call, so a listener set later still receives events.
        // When it is absent, getFeedbackLocation returns 0 and the other callbacks do nothing.
        ratingBottomView.setCloseListener(new BaseBottomView.CloseListener() {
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
        addView(ratingBottomView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void cancelNegativeFeedback() {
        if (ratingBottomView != null) {
            ratingBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public TextView getButton() {
        // Throws NullPointerException if called before initView has created ratingBottomView.
        return ratingBottomView.getButton();
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The base view, the image child and the rating bar are updated in that order, and the bar
        // also receives mediaSceneType.
        super.changeDarkMode(isDarkMode);
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeDarkMode(isDarkMode);
        }
        if (ratingBottomView != null) {
            ratingBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Only the image child reacts; the base view and the rating bar keep their state.
        if (mAppbarImageChildView != null) {
            mAppbarImageChildView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public View getFeedBackShowView() {
        // Like getButton, this needs initView to have created ratingBottomView.
        return ratingBottomView.getFeedBackShowView();
    }

    @Override
    public void setCustomFeedback(boolean customFeedback) {
        if (ratingBottomView != null) {
            ratingBottomView.setCustomFeedback(customFeedback);
        }
    }
}
