/*
 * Builds an image ad card as a vertical stack: a barrage image child, the inherited image progress
 * view and its listener, a bottom bar, and a line view. All of these are created in initView,
 * after the base class has set up its own state. Later calls for animation, dark mode, no-image
 * mode and feedback go to whichever child owns that behaviour, with null checks so calls made
 * before initView do nothing. The bottom bar's close events are relayed to the closeListener from
 * the base class, which is read at click time rather than captured.
 */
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
import com.vivo.adsdk.ads.unified.nativead.view.image.HBarrageImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class HBarrageImageView extends BaseNativeExpressChildView {
    /**
     * Null until initView; getButton and getFeedBackShowView read it without a check, so they need
     * initView to have run first.
     */
    private DefaultBottomView defaultBottomView;
    /**
     * Image child that owns the barrage animation and the image's dark and no-image state.
     */
    private HBarrageImageChildView barrageImageChildView;

    public HBarrageImageView(Context context, ADModel adModel, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType) {
        super(context, adModel, isMediaControl, mediaType, isNoImageMode, mediaSceneType);
    }

    @Override
    public void cancelAnimation() {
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
        // The base class updates its own dark-mode state first, then each child gets the same
        // flag; the bottom bar's changeDarkMode also takes the scene type.
        super.changeDarkMode(isDarkMode);

        if (barrageImageChildView != null) {
            barrageImageChildView.changeDarkMode(isDarkMode);
        }

        if (defaultBottomView != null) {
            defaultBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean noImageMode) {
        if (barrageImageChildView != null) {
            barrageImageChildView.changeNoImageMode(noImageMode);
        }
    }

    @Override
    public void initView(Context context, ADModel adModel, int index) {
        super.initView(context, adModel, index);

        // The flags are passed to the child when it is created, so later changes must be pushed
        // through changeNoImageMode and changeDarkMode rather than by changing the fields.
        barrageImageChildView = new HBarrageImageChildView(context, adModel, isNoImageMode, mediaSceneType, isDarkMode);
        // Children stack in add order,
        // so the image sits above the progress view, bottom bar and line.
        addView(barrageImageChildView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addImageProgressView();
        addImageProgressListener();

        // Scene type 0 selects the feed-scene bottom bar; every other value, including negatives,
        // selects the video-feed bar.
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }

        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adModel);
        // Each callback reads closeListener when it fires, so a listener set after initView still
        // receives events; while none is set, clicks are dropped.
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
    public void startAnimation() {
        if (barrageImageChildView != null) {
            // Cancelling before starting means each call begins from a stopped animation.
            barrageImageChildView.cancelAnimation();
            barrageImageChildView.startAnimation();
        }
    }

    @Override
    public TextView getButton() {
        // Throws NullPointerException if called before initView, since defaultBottomView is only
        // assigned there.
        return defaultBottomView.getButton();
    }

    @Override
    public View getFeedBackShowView() {
        return defaultBottomView.getFeedBackShowView();
    }
}
