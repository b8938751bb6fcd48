/*
 * Native express video view that overlays a barrage view along the bottom of the video when the
 * ad's style info carries at least three bullet-chat strings. With no style info or a shorter
 * list, barrageView stays null and both animation methods do nothing.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.view.barrage.VBarrageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.List;

/**
 * 带弹幕区的原生模板视频view
 */
public class VBarrageNativeExpressVideoView extends BaseNativeExpressVideoView {
    private VBarrageView barrageView;

    public VBarrageNativeExpressVideoView(Context context, ADModel adModel, boolean isVideo, int loopPlay, boolean isAlwaysPausePreloadAd, int playSourceParam, boolean isCacheVideo) {
        super(context, adModel, isVideo, loopPlay, isAlwaysPausePreloadAd, playSourceParam, isCacheVideo);
        ADStyleInfo styleInfo = adModel.getStyleInfo();
        if (styleInfo == null) {
            return;
        }
        List<String> bulletchat = styleInfo.getBulletChatList();
        // A list of two strings returns here, and so does an empty or null list.
        if (bulletchat == null || bulletchat.size() < 3) {
            return;
        }
        barrageView = new VBarrageView(context);
        // The width is the full screen width rather than the video layout's width; the view is
        // aligned to the bottom of native_express_video and raised 8dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_video);
        params.bottomMargin = DensityUtils.dp2px(getContext(), 8.0F);
        mVideoLayout.addView(barrageView, params);
        // The data is set after the view is attached to the layout.
        barrageView.setData(bulletchat);
    }

    public void cancelAnimation() {
        if (barrageView != null) {
            barrageView.cancelAnimation();
        }
    }

    public void startAnimation() {
        if (barrageView != null) {
            barrageView.startAnimation();
        }
    }
}
