/*
 * Wraps one list ad child view in a FrameLayout and exposes it through ListNativeViewInterface,
 * forwarding mode changes, lifecycle, media listener, screen-on and report calls to that child.
 * Each forwarding call does nothing, or returns null, when the child is null. The ad model is used
 * only when leaving no-image mode: its materials are requested again on a background executor, and
 * on success setResource is posted back to the main thread.
 */
package com.vivo.adsdk.ads.unified.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.adsdk.ads.unified.list.interf.ListNativeViewInterface;
import com.vivo.adsdk.ads.unified.list.view.BaseNativeListChildView;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class ListNativeView extends FrameLayout implements ListNativeViewInterface {
    /**
     * Assigned only in the constructor; every method below null-checks it before use.
     */
    private BaseNativeListChildView baseNativeListChildView;
    private ADModel adModel;

    public ListNativeView(Context context, BaseNativeListChildView childView, ADModel adModel) {
        super(context);
        baseNativeListChildView = childView;
        this.adModel = adModel;
        // The child fills the width and
        // sizes its own height.
        addView(childView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void changeDarkMode(boolean darkMode) {
        // The field is copied into a local once and that local is checked and used, a pattern the
        // other forwarding methods repeat.
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.changeDarkMode(darkMode);
        }
    }

    @Override
    public void changeNoImageMode(boolean noImageMode) {
        // Entering no-image mode only tells the child to drop images, and both returns end the
        // method so the reload below never runs in that case.
        if (noImageMode) {
            BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
            if (baseNativeListChildView != null) {
                baseNativeListChildView.changeNoImageMode();
                return;
            }
            return;
        }
        // Leaving no-image mode: reload the materials, then refresh the child view on the main thread
        ADModel adModel = this.adModel;
        // Without an ad model, leaving no-image mode changes nothing.
        if (adModel != null) {
            ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(false, adModel, new RequestTaskUtils.ADMaterialsRequestListener() {
                // A failed reload is ignored, so the child is not refreshed.
                @Override
                public void onFail(int code, long time) {
                }

                @Override
                public void onSuccess(ADModel loadedModel) {
                    // A null loaded model is treated like no result and triggers no refresh.
                    if (loadedModel != null) {
                        // The refresh is posted to the main looper because Android views may only
                        // be changed on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This reads the field when the posted task runs, not when the
                                // request was started.
                                if (baseNativeListChildView != null) {
                                    baseNativeListChildView.setResource();
                                }
                            }
                        });
                    }
                }
            }, null, true));
        }
    }

    @Override
    public void destroy() {
        // Only the child is destroyed; the child stays added to this layout and the ad model
        // reference is kept.
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.destroy();
        }
    }

    @Override
    public View getFeedBackShowView() {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            return baseNativeListChildView.getFeedBackShowView();
        }
        return null;
    }

    @Override
    public View getVideoView() {
        // Maps to the child's getBiddingVideoView, not to a method of the same name.
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            return baseNativeListChildView.getBiddingVideoView();
        }
        return null;
    }

    /**
     * The three values go to the child unchanged and in the same order.
     */
    @Override
    public void highlightDisappearsReport(long value1, long value2, long value3) {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.highlightDisappearsReport(value1, value2, value3);
        }
    }

    /**
     * pause, prepare and resume each forward to the child's method of the same name and keep no
     * state here.
     */
    @Override
    public void pause() {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.pause();
        }
    }

    @Override
    public void prepare() {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.prepare();
        }
    }

    @Override
    public void resume() {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.resume();
        }
    }

    /**
     * The listener is not kept here, so with a null child it is dropped.
     */
    @Override
    public void setMediaListener(MediaListener mediaListener) {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.setMediaListener(mediaListener);
        }
    }

    @Override
    public void setScreenOn(boolean screenOn) {
        BaseNativeListChildView baseNativeListChildView = this.baseNativeListChildView;
        if (baseNativeListChildView != null) {
            baseNativeListChildView.setScreenOn(screenOn);
        }
    }
}
