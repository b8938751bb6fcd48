/*
 * Shows a group of ad images through GroupVerticalView inside the vertical patch frame, centred
 * and sized by PatchDataProcessUtil.getGroupDimension. In landscape the group gets 16dp margins on
 * each side, and in portrait it gets none. On an orientation flip the shared children are resized
 * first, then the group's existing params and inner layout are updated.
 */
package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.GroupVerticalView;
import com.vivo.adsdk.ads.unified.patch.view.shadow.TopSmallShadowView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * 组图子view
 */
public class GroupPictureVerticalView extends BasePatchNativeVerticalView {
    private GroupVerticalView mGroupVerticalView;
    public GroupPictureVerticalView(Context context, ADModel adModel, float videoCurrentPosition,
                                    int isPlayEndingCard) {
        super(context, adModel, videoCurrentPosition,isPlayEndingCard);
        // Hands this view to the top bar as its image progress target, but only if the bar already
        // exists at this point.
        TopSmallShadowView topSmallShadowView = this.getTopSmallShadowView();
        if (topSmallShadowView != null) {
            topSmallShadowView.setImageProgress(this);
        }
    }

    @Override
    public View createContentView(Context context) {
        mGroupVerticalView = new GroupVerticalView(context);
        mGroupVerticalView.setData(adModel);
        // The inner images are arranged for the current orientation before the view is attached.
        mGroupVerticalView.setViewLayoutParams(UIUtil.isLandscapeScreen(context));
        return mGroupVerticalView;
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams(Context context) {
        int[] dimensions = PatchDataProcessUtil.getGroupDimension(context, UIUtil.isLandscapeScreen(context), adModel);
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(dimensions[0], dimensions[1]);
        // On a density-2 screen, landscape gives 32px margins on each side. Portrait margins are
        // set to 0 explicitly, so no earlier value carries over.
        if (UIUtil.isLandscapeScreen(context)) {
            bgLayoutParams.leftMargin = DensityUtils.dp2px(context, 16f);
            bgLayoutParams.rightMargin = DensityUtils.dp2px(context, 16f);
        } else {
            bgLayoutParams.leftMargin = 0;
            bgLayoutParams.rightMargin = 0;
        }
        bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return bgLayoutParams;
    }

    @Override
    public void setReversePatchNativeView(boolean reverse) {
        super.setReversePatchNativeView(reverse);
        // Width and height follow the reverse flag, but the margins below are chosen from the
        // current screen orientation.
        int[] dimensions = PatchDataProcessUtil.getGroupDimension(getContext(), reverse, adModel);
        if (mGroupVerticalView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGroupVerticalView.getLayoutParams();
            lp.width = dimensions[0];
            lp.height = dimensions[1];
            if (UIUtil.isLandscapeScreen(getContext())) {
                lp.leftMargin = DensityUtils.dp2px(getContext(), 16f);
                lp.rightMargin = DensityUtils.dp2px(getContext(), 16f);
            } else {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Re-arranges the images inside the group for the new orientation after its outer size
            // has changed.
            mGroupVerticalView.setViewLayoutParams(reverse);
        }
    }
}
