/*
 * Shows the ad as one centre-cropped image inside the vertical patch frame, sized by
 * PatchDataProcessUtil.getVBigDimension from the orientation and the ad model. The image starts
 * with the bitmap the base view holds and is replaced with the loaded one in onLoadBitmapSuccess.
 * On an orientation flip the shared children are resized first, then the image's params are
 * updated in place.
 */
package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.shadow.TopSmallShadowView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 大图类子view
 */
public class BigPictureVerticalView extends BasePatchNativeVerticalView {

    private ImageView mBigImageView;
    public BigPictureVerticalView(Context context, ADModel adModel, float videoCurrentPosition,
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
        mBigImageView = new ImageView(context);
        mBigImageView.setImageBitmap(mSourceBitmap);
        // Centre-crop fills the sized frame and trims the edges of an image whose aspect ratio
        // differs from it.
        mBigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mBigImageView;
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams(Context context) {
        //子view的layoutParams
        int[] dimensions = PatchDataProcessUtil.getVBigDimension(context, UIUtil.isLandscapeScreen(context), adModel);
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(dimensions[0], dimensions[1]);
        bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return bgLayoutParams;
    }

    @Override
    public void onLoadBitmapSuccess(Bitmap sourceBitmap) {
        // The base view is updated first. The null check covers a bitmap that arrives before
        // createContentView has built the image view.
        super.onLoadBitmapSuccess(sourceBitmap);
        //图片加载成功替换成真实图片
        if (mBigImageView != null) {
            mBigImageView.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    public void setReversePatchNativeView(boolean reverse) {
        super.setReversePatchNativeView(reverse);
        //子view的layoutParams
        int[] dimensions = PatchDataProcessUtil.getVBigDimension(getContext(), reverse, adModel);
        if (mBigImageView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBigImageView.getLayoutParams();
            lp.width = dimensions[0];
            lp.height = dimensions[1];
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }
}
