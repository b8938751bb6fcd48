/*
 * Builds a large-image ad card with a small-button bottom bar, and does all of the setup in the
 * constructor instead of in initView. In order, it adds the image child, the image progress
 * indicator and its listener, the bottom bar and a divider line. Image calls go to the image
 * child, while button, animation, feedback and close calls go to the bottom bar. Close events from
 * the bar are forwarded to the outer closeListener, and no media is released.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.SmallButtonBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarImageChildView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 大图居下信息流广告子View
 *
 */
public class SmallButtonImageView extends BaseNativeExpressChildView {

    /**
     * Final, because it is assigned once in the constructor.
     */
    private final AppbarImageChildView mAppbarImageChildView;
    private SmallButtonBottomView smallButtonBottomView;

    public SmallButtonImageView(Context context, ADModel adItemData, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int labelAlignType) {
        // This base constructor takes no labelLocation, isMediaControl or mediaType; mediaType is
        // passed straight to the image child below.
        super(context, adItemData, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);

        // Runs after the base constructor, so base fields like closeListener are already set up;
        // the children are created here, not in initView.
        mAppbarImageChildView = new AppbarImageChildView(context, adItemData, mediaType, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);
        addView(mAppbarImageChildView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addImageProgressView();
        addImageProgressListener();

        // If the base constructor calls an overridden method such as changeDarkMode, that happens
        // before this line, while both fields are still null; that is why those methods check for
        // null.
        smallButtonBottomView = new SmallButtonBottomView(context);
        // 设置媒体场景
        smallButtonBottomView.setMediaSceneType(mediaSceneType);
        smallButtonBottomView.setAdData(adItemData);
        // Each callback forwards only when an outer closeListener is set; the feedback location
        // defaults to 0 otherwise.
        smallButtonBottomView.setCloseListener(new BaseBottomView.CloseListener() {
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
        // The bar is added after the image and its progress view, and addLineView places the
        // divider last.
        addView(smallButtonBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public void startAnimation() {
        // Any running animation is cancelled first, so a repeated call restarts it instead of
        // starting a second one on top.
        if (smallButtonBottomView != null) {
            smallButtonBottomView.cancelAnimation();
            smallButtonBottomView.startAnimation();
        }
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
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (smallButtonBottomView != null) {
            smallButtonBottomView.setCustomFeedback(isCustomFeedback);
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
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

        if (smallButtonBottomView != null) {
            smallButtonBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public TextView getButton() {
        // This reads the field without a check; it is set in the constructor, so it is only null
        // if called during base construction.
        return smallButtonBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return smallButtonBottomView.getFeedBackShowView();
    }
}
