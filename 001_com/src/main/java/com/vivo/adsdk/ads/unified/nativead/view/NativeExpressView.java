/*
 * Wraps one child ad view in a FrameLayout and forwards each lifecycle, animation, feedback,
 * listener and display-mode call to it. Every forwarded call is skipped when the child is null.
 * Only changeNoImageMode does more. Turning no-image mode off first re-requests the ad's materials
 * on a background executor, then switches the child back on the main thread once that request
 * succeeds. That request needs the ADModel, which only the three-argument constructor supplies.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.adsdk.ads.unified.nativead.ImagePlayListener;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class NativeExpressView extends FrameLayout {
    private final BaseNativeExpressChildView baseNativeExpressChildView;
    /**
     * Set only by the three-argument constructor. With the two-argument constructor it stays null,
     * and leaving no-image mode then does nothing.
     */
    private ADModel adModel;

    public NativeExpressView(Context context, BaseNativeExpressChildView baseMediaView) {
        super(context);
        baseNativeExpressChildView = baseMediaView;
        // The child is sized to its content and is the only child this wrapper adds.
        addView(baseMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public NativeExpressView(Context context, BaseNativeExpressChildView baseMediaView, ADModel adModel) {
        super(context);
        baseNativeExpressChildView = baseMediaView;
        this.adModel = adModel;
        addView(baseMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void cancelAnimation() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.cancelAnimation();
        }
    }

    public void cancelNegativeFeedback() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.cancelNegativeFeedback();
        }
    }

    public void changeDarkMode(boolean isNight) {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.changeDarkMode(isNight);
        }
    }

    /**
     * Entering no-image mode takes effect at once. Leaving it waits for the ad materials to load.
     */
    public void changeNoImageMode(boolean noImage) {
        if (noImage) {
            // 开启无图模式
            if (baseNativeExpressChildView != null) {
                baseNativeExpressChildView.changeNoImageMode(true);
            }
        } else {
            // 关闭无图模式
            if (adModel != null) {
                // The material request is submitted to a background executor rather than run on
                // the calling thread.
                ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(false, adModel, new RequestTaskUtils.ADMaterialsRequestListener() {
                    @Override
                    public void onSuccess(ADModel adModel) {
                        // A null model in the success callback counts as no result, so the child
                        // stays in no-image mode.
                        if (adModel != null) {
                            // Android views must be changed on the main thread, so the switch is
                            // posted to the main looper instead of being done inside the callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseNativeExpressChildView != null) {
                                        baseNativeExpressChildView.changeNoImageMode(false);
                                    }
                                }
                            });
                        }
                    }
                    // On failure nothing is done, and the child keeps showing no-image mode.
                    @Override
                    public void onFail(int errorCode, long tokenId) {

                    }
                }, null, true));
            }
        }
    }

    public void destroy() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.destroy();
        }
    }

    public void destroyNotRemoveView() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.destroyNotRemoveView();
        }
    }

    /**
     * Returns null when there is no child to ask.
     */
    public View getFeedBackShowView() {
        if (baseNativeExpressChildView != null) {
            return baseNativeExpressChildView.getFeedBackShowView();
        }
        return null;
    }

    /**
     * The three timing values are passed to the child unchanged.
     */
    public void highlightDisappearsReport(long sdkExposureTime, long highLightTime, long disappearTime) {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.highlightDisappearsReport(sdkExposureTime, highLightTime, disappearTime);
        }
    }

    public void pause() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.pause();
        }
    }

    public void prepare() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.prepare();
        }
    }

    public void resume() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.resume();
        }
    }

    public void setImagePlayListener(ImagePlayListener listener) {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.setImagePlayListener(listener);
        }
    }

    public void setIsCustomFeedbackShow(boolean isCustomFeedbackShow) {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.setIsCustomFeedbackShow(isCustomFeedbackShow);
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.setMediaListener(mediaListener);
        }
    }

    public void startAnimation() {
        if (baseNativeExpressChildView != null) {
            baseNativeExpressChildView.startAnimation();
        }
    }
}
