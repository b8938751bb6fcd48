/*
 * Video player variant that, when DataProcessUtil.showLabelView accepts the ad, overlays a
 * LabelView built from the ad's style-info label list. The position argument chooses between a
 * bottom-left and a top-right placement.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

public class LabelNativeExpressVideoView extends BaseNativeExpressVideoView {

    /**
     * Null when the ad does not qualify, so getLabelView can return null.
     */
    private LabelView labelView;

    public LabelNativeExpressVideoView(Context context, ADModel adData, int position,
            boolean isMediaControl, int detailPageMediaType, boolean isPortraitVideoShowFull,
                                       int mediaSceneType, boolean isDarkMode) {
        super(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode);
        if (DataProcessUtil.showLabelView(adData)) {
            labelView = new LabelView(context);
            // Missing style info passes a null label list to the view instead of skipping the
            // call.
            labelView.setLabelData(adData.getStyleInfo() == null ? null : adData.getStyleInfo().getLabelList());
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A position of 1 places the label at the bottom left, 16dp in and 10dp up; any other
            // value places it at the top right, 10dp down.
            if (position == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_video);
                layoutParams.leftMargin = DensityUtils.dp2px(context, 16.0F);
                layoutParams.bottomMargin = DensityUtils.dp2px(context, 10.0F);
            } else {
                // For this parent-alignment rule, any non-zero value counts as set, so passing the
                // video id pins the label to the parent's right edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        R.id.native_express_video);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = DensityUtils.dp2px(context, 10.0F);
            }
            // The label is added to the video layout on top of the earlier children, and is only
            // added when showLabelView accepted the ad.
            mVideoLayout.addView(labelView, layoutParams);
        }
    }

    public LabelView getLabelView() {
        return labelView;
    }
}
