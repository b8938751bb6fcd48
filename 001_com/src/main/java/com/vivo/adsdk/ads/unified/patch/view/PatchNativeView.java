/*
 * Wraps a BasePatchNativeView in a FrameLayout and passes the public calls through to it: feedback
 * display, media listener, prepare, pause, resume, cancelling feedback, destroy and orientation
 * changes. Each call first checks the wrapped view for null and then does nothing, or returns null
 * in the case of getFeedBackShowView.
 */
package com.vivo.adsdk.ads.unified.patch.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.adsdk.ads.unified.nativead.MediaListener;

public class PatchNativeView extends FrameLayout {
    private BasePatchNativeView basePatchNativeView;

    public PatchNativeView(Context context, BasePatchNativeView basePatchNativeView) {
        super(context);
        this.basePatchNativeView = basePatchNativeView;
        // Added at wrap_content, so the wrapped view measures to its own size rather than filling
        // this frame.
        addView(basePatchNativeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置是否展示自定义负反馈
     */

    public void setIsCustomFeedbackShow(boolean isFeedback) {
        if (basePatchNativeView != null) {
            basePatchNativeView.setIsCustomFeedbackShow(isFeedback);
        }
    }

    /**
     * 准备
     */
    public void prepare() {
        if (basePatchNativeView != null) {
            basePatchNativeView.prepare();
        }
    }

    /**
     * 设置多媒体监听。 用于多媒体监听
     *
     * @param mediaListener
     */
    public void setMediaListener(MediaListener mediaListener) {
        if (basePatchNativeView != null) {
            basePatchNativeView.setMediaListener(mediaListener);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (basePatchNativeView != null) {
            basePatchNativeView.pause();
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        if (basePatchNativeView != null) {
            basePatchNativeView.resume();
        }
    }

    /**
     * 取消负反馈
     */
    public void cancelNegativeFeedback() {
        if (basePatchNativeView != null) {
            basePatchNativeView.cancelNegativeFeedback();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (basePatchNativeView != null) {
            basePatchNativeView.destroy();
        }
    }

    /**
     * 获取负反馈布局
     *
     * @return
     */
    public View getFeedBackShowView() {
        if (basePatchNativeView != null) {
            return basePatchNativeView.getFeedBackShowView();
        }
        return null;
    }

    /**
     * The flag reaches the wrapped view as its isLandscape argument, which resizes the background
     * and the mask.
     */
    public void setReversePatchNativeView(boolean isReverse) {
        if (basePatchNativeView != null) {
            basePatchNativeView.setReversePatchNativeView(isReverse);
        }
    }
}
