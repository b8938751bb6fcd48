/*
 * Builds a bottom-bar ad card from one full-width image, with a point-description label in the
 * lower right that is added only when DataProcessUtil.showLabelView accepts the model. The image,
 * its cached bitmap, the no-image and dark-mode switches and the main-thread delivery of the
 * loaded bitmap work the same way as in the other single-image cards. Unlike
 * BigButtonImageChildView, the constructor does not apply the modes itself, so no image is
 * requested until changeNoImageMode(false) is called. Every label method allows for the label
 * being absent.
 */
package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

/**
 * 底栏卡片，包含图片和标签两个元素。
 */
public class DescriptionImageChildView extends RelativeLayout implements ModeSwitch {

    /**
     * Carries the id that the label's ALIGN_BOTTOM rule refers to, so it must be added before the
     * label.
     */
    private ImageView imageView;

    private int mImageWidth;

    /**
     * Comes from DataProcessUtil.getImageHeight with maxWidth and maxImgHeight; it sets the layout
     * height and the requested decode height.
     */
    private int mImageHeight;

    private ADModel adModel;

    private boolean isNoImageMode;

    private boolean isDarkMode;

    private int mediaSceneType;

    /**
     * Stays null when the model has no label to show; cancelAnimation, startAnimation and
     * getDescriptionView all depend on that.
     */
    private PointDescriptionView pointDescriptionView;

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 保存加载得到的图片
     */
    private Bitmap mImageViewBitmap = null;

    /**
     * adModel is stored before initView, since initView and the later mode switches read its first
     * material. A model with no materials fails at index 0.
     */
    public DescriptionImageChildView(Context context, ADModel adModel, int maxWidth, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int maxImgHeight) {
        super(context);
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        this.adModel = adModel;
        initView(context, adModel, maxWidth, maxImgHeight);
    }

    private void initView(Context context, ADModel adModel, int maxWidth, int maxImgHeight) {
        imageView = new ImageView(context);
        imageView.setId(R.id.native_express_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int[] dimensions = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().get(0).getMaterialDimensions());
        mImageWidth = dimensions[0];
        // 检测并且获取adModel 的元素宽高.
        mImageHeight = DataProcessUtil.getImageHeight(context, maxWidth, adModel.getMaterials().get(0), maxImgHeight);
        // Laid out at screen width; maxWidth affects only the computed height.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.getScreenWidth(context), mImageHeight);
        addView(imageView, layoutParams);

        // 有标签就显示标签，无标签就不显示。
        if (DataProcessUtil.showLabelView(adModel)) {
            pointDescriptionView = new PointDescriptionView(context);
            pointDescriptionView.setAdData(adModel, false);
            LayoutParams lastParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lastParams.addRule(ALIGN_PARENT_LEFT);
            lastParams.addRule(ALIGN_BOTTOM, R.id.native_express_image);
            // The left margin puts the label a fixed 140dp from the right screen edge. With a
            // 1080px screen at density 3 it is 1080 - 420 = 660px.
            lastParams.leftMargin = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 140);
            // Together with ALIGN_BOTTOM, this lifts the label 13dp above the image's bottom edge.
            lastParams.bottomMargin = DensityUtils.dp2px(context, 13);
            addView(pointDescriptionView, lastParams);
        }
    }

    public void cancelAnimation() {
        if (pointDescriptionView != null) {
            pointDescriptionView.cancelAnimation();
        }
    }

    @Override
    public void changeDarkMode(boolean isDark) {
        // Only scene type 1 follows isDark. Every other scene type gets the big no-image
        // background in both modes.
        if (mediaSceneType == 1) {
            if (isDark) {
                imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_big_no_image_background_dark_mode_drawable));
            } else {
                imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_no_image_background_drawable));
            }
        } else {
            imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_big_no_image_background_drawable));
        }
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Saved before branching so that a pending load callback reads the latest mode.
        this.isNoImageMode = isNoImageMode;
        if (isNoImageMode) {
            imageView.setImageBitmap(null);
        } else {
            String url = adModel.getMaterials().get(0).getPicUrl();
            // The first switch to image mode starts a load, and later switches reuse the cached
            // bitmap. A failed load leaves the cache null, so the next switch tries again.
            if (mImageViewBitmap == null) {
                LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(url, mLoadBitmapCallback);
                loadBitmapCallable.setOnlyLocalLoad(true);
                loadBitmapCallable.setNeedAlpha(true);
                loadBitmapCallable.setReqHeight(mImageHeight);
                loadBitmapCallable.setReqWidth(mImageWidth);
                loadBitmapCallable.setSpared(false);
                loadBitmapCallable.setNativeExpress(true);
                ThreadUtils.submitOnExecutor(loadBitmapCallable);
            } else {
                imageView.setImageBitmap(mImageViewBitmap);
            }
        }
    }

    public void startAnimation() {
        if (pointDescriptionView != null) {
            pointDescriptionView.startAnimation();
        }
    }

    /**
     * The result is posted to the main looper because ImageView may only be changed on the UI
     * thread. A failure is ignored.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String imgSrc) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mImageViewBitmap = bitmap;
                    // If no-image mode was turned on before the load finished, the bitmap is kept
                    // for later but not displayed.
                    if (!isNoImageMode) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }));
        }

        @Override
        public void onFail(String error) {

        }
    };

    /**
     * Returns null when no label was created in initView.
     */
    public PointDescriptionView getDescriptionView() {
        return pointDescriptionView;
    }
}
