/*
 * Video player variant that shows the ad's bullet-chat strings as a two-line HBarrageView pinned
 * to the top of the video. The overlay is built only when style info has at least three strings.
 * Those strings are copied into dataList and handed to the barrage on each startAnimation call.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.view.barrage.HBarrageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HBarrageNativeExpressVideoView extends BaseNativeExpressVideoView {

    private HBarrageView barrageView;

    /**
     * Stays empty when the overlay was not built; startAnimation checks this together with the
     * null check on the view.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    public HBarrageNativeExpressVideoView(Context context, ADModel adData, boolean isMediaControl,
            int detailPageMediaType, boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode) {
        super(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode);
        ADStyleInfo styleInfo = adData.getStyleInfo();
        if (styleInfo != null) {
            List<String> bulletList = styleInfo.getBulletChatList();
            // A null list or one with fewer than three entries, for example two, leaves
            // barrageView null, and both animation methods then do nothing.
            if (bulletList != null && bulletList.size() >= 3) {
                barrageView = new HBarrageView(context);
                barrageView.setLines(2);
                // The barrage receives the screen width in pixels and margins of 5dp at the top
                // and 20dp at the left, converted with dp2px.
                barrageView.setScreenWidth(DensityUtils.getScreenWidth(context));
                barrageView.setTopMargin(DensityUtils.dp2px(context, 5.0F));
                barrageView.setLeftMargin(DensityUtils.dp2px(context, 20.0F));
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.native_express_video);
                mVideoLayout.addView(barrageView, layoutParams);
                // The strings are copied once here, so later changes to the style info list do not
                // reach the barrage.
                dataList.addAll(bulletList);
            }
        }
    }

    public void cancelAnimation() {
        if (barrageView != null) {
            barrageView.cancelAnimation();
        }
    }

    public void startAnimation() {
        if (barrageView != null && !dataList.isEmpty()) {
            barrageView.setData(dataList);
        }
    }
}
