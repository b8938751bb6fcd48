/*
 * Assembles an image ad card in its constructor, adding in order the big-button image child, the
 * image progress view, the bottom bar and a divider line. The image child supplies the action
 * button and the download view, and the bar supplies the feedback anchor; getIsBigDownloadButton
 * reports true for this layout. The bar's close and feedback events are forwarded to the inherited
 * closeListener, with no player to release. Dark mode, animation and no-image mode calls are
 * passed on to the image child, and dark mode also goes to the bar.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BigButtonBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.image.BigButtonImageChildView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 大按钮图片组装布局方式
 */
public class BigButtonImageView extends BaseNativeExpressChildView {
    /**
     * Both children are final and are assigned in the constructor body, after the super
     * constructor has returned.
     */
    private final BigButtonImageChildView bigButtonImageChildView;
    private final BigButtonBottomView bigButtonBottomView;

    public BigButtonImageView(Context context, ADModel adData, int imageType, boolean showImage, int mediaSceneType, boolean autoRefresh, int position) {
        super(context, adData, showImage, mediaSceneType, autoRefresh, position);
        // Unlike super, the child also receives imageType, which the card itself does not keep.
        bigButtonImageChildView = new BigButtonImageChildView(context, adData, imageType, showImage, mediaSceneType, autoRefresh, position);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(bigButtonImageChildView, layoutParams);
        // The progress view and its listener are attached directly after the image, before the
        // bottom bar is created.
        addImageProgressView();
        addImageProgressListener();
        bigButtonBottomView = new BigButtonBottomView(context);
        bigButtonBottomView.setMediaSceneType(mediaSceneType);
        bigButtonBottomView.setAdData(adData);
        bigButtonBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                // With no closeListener attached, the close click is dropped.
                if (null != closeListener) {
                    closeListener.onCloseClick();
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (null != closeListener) {
                    closeListener.onNotInterestedCloseClick();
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
                if (null != closeListener) {
                    return closeListener.getFeedbackLocation();
                }
                // With no listener attached, the feedback location falls back to 0.
                return 0;
            }
        });

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(bigButtonBottomView, bottomParams);
        addLineView();
    }

    @Override
    public TextView getButton() {
        // The action button comes from the image child, not from the bottom bar, which only
        // provides the feedback anchor.
        return bigButtonImageChildView.getButton();
    }

    @Override
    public View getDownloadView() {
        return bigButtonImageChildView.getDownloadView();
    }

    @Override
    public boolean getIsBigDownloadButton() {
        // Constant for this layout: its download control is the big button in the image child.
        return true;
    }

    @Override
    public View getFeedBackShowView() {
        return bigButtonBottomView.getFeedBackShowView();
    }

    @Override
    public void changeDarkMode(boolean isNight) {
        super.changeDarkMode(isNight);
        // The null checks matter only for a call that runs before the constructor assigns these
        // final fields.
        if (bigButtonImageChildView != null) {
            bigButtonImageChildView.changeDarkMode(isNight);
        }
        if (bigButtonBottomView != null) {
            bigButtonBottomView.changeDarkMode(mediaSceneType, isNight);
        }
    }

    @Override
    public void startAnimation() {
        if (null != bigButtonImageChildView) {
            // Cancelling first stops any running animation, so each call restarts it from the
            // beginning instead of overlapping.
            bigButtonImageChildView.cancelAnimation();
            bigButtonImageChildView.startAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        if (null != bigButtonImageChildView) {
            bigButtonImageChildView.cancelAnimation();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (bigButtonBottomView != null) {
            bigButtonBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean show) {
        if (bigButtonBottomView != null) {
            bigButtonBottomView.setCustomFeedback(show);
        }
    }

    @Override
    public void changeNoImageMode(boolean isImageNoMode) {
        // Only the image child reacts to no-image mode; the bottom bar is left as it is.
        if (null != bigButtonImageChildView) {
            bigButtonImageChildView.changeNoImageMode(isImageNoMode);
        }
    }
}
