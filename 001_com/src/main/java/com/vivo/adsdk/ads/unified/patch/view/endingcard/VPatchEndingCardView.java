/*
 * Concrete ending card that inflates its own layout and sends an ad model to the matching
 * base-class setters for icon, title and button. Construction inflates the layout, rounds the icon
 * corners and sets child margins for the current orientation, and setData then fills the views.
 * Because the base setters store the button and the model, setData also enables the base class's
 * attach refresh and install updates.
 */
package com.vivo.adsdk.ads.unified.patch.view.endingcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.view.RoundImageView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.ArrayList;

public class VPatchEndingCardView extends BasePatchEndingCardView {
    private TextView mTitleTv;
    private TextView mEndingDownloadTv;
    private RoundImageView mRoundImageView;
    private TextView mSpecialTextTv;

    public VPatchEndingCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated straight into this view, so the children found below live inside
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_patch_ending_card_layout, this);
        mRoundImageView = view.findViewById(R.id.roundImageView);
        mSpecialTextTv = view.findViewById(R.id.tv_special_text);
        //设置圆角矩形属性
        mRoundImageView.setRoundRadius(DensityUtils.dp2px(context, 14f));

        mTitleTv = view.findViewById(R.id.tv_title);
        mEndingDownloadTv = view.findViewById(R.id.tv_ending_download);

        //根据当前屏幕状态设置子控件的布局
        boolean isLandscapeScreen = UIUtil.isLandscapeScreen(context);
        // Margins follow the orientation at construction time and are not updated on rotation
        // unless setChildLayoutParams is called again.
        setChildLayoutParams(isLandscapeScreen);
    }

    /**
     * Edits the existing params of the title and the button, which must be LinearLayout params, so
     * both views must sit directly in a LinearLayout. Landscape uses a 12dp top margin and
     * portrait 8dp.
     */
    public void setChildLayoutParams(boolean isLandscapeScreen) {
        if (mTitleTv != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleTv.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(mTitleTv.getContext(), isLandscapeScreen ? 12f : 8f);
        }

        if (mEndingDownloadTv != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEndingDownloadTv.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(mEndingDownloadTv.getContext(), isLandscapeScreen ? 12f : 8f);
        }
    }

    /**
     * Dispatches on style type the same way as the base attach refresh. Styles 5, 2, 4 and 6 use
     * the app info, style 8 uses the RPK data, and styles 1 and 10 use the special text only when
     * the first material is a video. Any other style, or a null model, leaves the card untouched.
     */
    public void setData(ADModel adModel) {
        if (adModel != null) {
            int styleType = adModel.getAdStyle();
            if (styleType == 5 || styleType == 2 || styleType == 4 || styleType == 6) {
                //设置图标
                setRoundImageView(mRoundImageView, mSpecialTextTv, adModel);

                //设置标题
                setTitleText(mTitleTv, adModel);

                //设置下载按钮的文案
                setDownloadText(mEndingDownloadTv, adModel);
            } else if (styleType == 8) {
                setRPKRoundImageView(mRoundImageView, mSpecialTextTv, adModel);
                setRPKTitleText(mTitleTv, adModel);
                setRPKDownloadText(mEndingDownloadTv, adModel);
            } else if (styleType == 1 || styleType == 10) {
                ArrayList<ADMaterial> materials = adModel.getMaterials();
                if (materials != null && materials.size() > 0) {
                    ADMaterial adMaterial = materials.get(0);
                    if (adMaterial != null) {
                        if (adMaterial.getVideoFlag()) {
                            setSpecialRoundImageView(mRoundImageView, mSpecialTextTv, adModel);
                            setSpecialTitleText(mTitleTv, adModel);
                            setSpecialDownloadText(mEndingDownloadTv, adModel);
                        }
                    }
                }
            }
        }
    }
}
