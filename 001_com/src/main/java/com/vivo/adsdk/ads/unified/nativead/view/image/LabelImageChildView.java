/*
 * Builds an ad image view as wide as the screen, with an optional label overlaid on the image. The
 * constructor stores the mode flags and model, then initView sizes and adds the ImageView, applies
 * the current no-image and dark modes, and adds a LabelView when DataProcessUtil allows it. The
 * bitmap is decoded on an executor through LoadBitmapCallable, and the result is posted back to
 * the main looper. The last delivered bitmap is kept in mImageViewBitmap, so turning no-image mode
 * off again shows it without a new load.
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
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class LabelImageChildView extends RelativeLayout implements ModeSwitch {
    private ImageView imageView;
    private ADModel adModel;
    private int mImageWidth;
    private int mImageHeight;

    private LabelView labelView;
    private boolean isNoImageMode;
    private int mediaSceneType;
    private boolean isDarkMode;
    /**
     * Bound to the main looper, so bitmaps that arrive from the executor are applied to the
     * ImageView on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the first successful load. It is kept even while no-image mode is on, so
     * changeNoImageMode can re-show it later.
     */
    private Bitmap mImageViewBitmap = null;

    public LabelImageChildView(Context context, ADModel adModel, int labelSite, int orientation, boolean isNoImageMode,
                               int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context);
        // These fields must be set before initView, because initView calls changeNoImageMode and
        // changeDarkMode, which read isNoImageMode, mediaSceneType and adModel. Field initializers
        // such as mUIHandler and mLoadBitmapCallback run before this constructor body, so they are
        // ready by then.
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        this.adModel = adModel;
        initView(context, adModel, labelSite, orientation, mediaType);
    }

    private void initView(Context context, ADModel adModel, int labelSite, int orientation, int mediaType) {
        imageView = new ImageView(context);
        imageView.setId(R.id.native_express_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the first material is used, so the materials list must not be empty. Its width
        // becomes the requested decode width, and the height comes from DataProcessUtil based on
        // orientation and mediaType.
        int[] materialDimensions = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().get(0).getMaterialDimensions());
        mImageWidth = materialDimensions[0];
        mImageHeight = DataProcessUtil.getImageHeight(context, orientation, adModel.getMaterials().get(0), mediaType);
        // The on-screen width is the full screen width, not mImageWidth. CENTER_CROP fills that
        // box, and the background drawable shows while no bitmap is set.
        LayoutParams rl = new LayoutParams(DensityUtils.getScreenWidth(context), mImageHeight);
        addView(imageView, rl);
        changeNoImageMode(isNoImageMode);
        changeDarkMode(isDarkMode);
        if (DataProcessUtil.showLabelView(adModel)) {
            labelView =  new LabelView(context);
            labelView.setLabelData(adModel.getStyleInfo().getLabelList());
            LayoutParams labelViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With labelSite 1 the label sits at the image's bottom-left, 16dp in and 10dp up. Any
            // other value puts it at the image's top-right, 10dp down.
            if (labelSite == 1) {
                labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_image);
                labelViewLayoutParams.leftMargin = DensityUtils.dp2px(context, 16);
                labelViewLayoutParams.bottomMargin = DensityUtils.dp2px(context, 10);
            } else {
                labelViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.native_express_image);
                labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                labelViewLayoutParams.topMargin = DensityUtils.dp2px(context, 10);
            }
            addView(labelView, labelViewLayoutParams);
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // Only mediaSceneType 1 switches between a dark and a light drawable. Every other scene
        // uses one fixed drawable whatever isDarkMode is.
        if (mediaSceneType == 1) {
            if (isDarkMode) {
                imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_big_no_image_background_dark_mode_drawable));
            } else {
                imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_no_image_background_drawable));
            }
        } else {
            imageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_big_no_image_background_drawable));
        }

    }

    /**
     * onSuccess stores the bitmap even when no-image mode is on, but only shows it when the mode
     * is off at the moment the posted task runs. onFail does nothing, so the background drawable
     * stays visible.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String id) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mImageViewBitmap = bitmap;
                    if (!isNoImageMode) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }));

        }
        @Override
        public void onFail(String id) {

        }
    };

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        this.isNoImageMode = isNoImageMode;
        if (isNoImageMode) {
            // Only the displayed image is cleared; mImageViewBitmap is kept for a later switch
            // back.
            imageView.setImageBitmap(null);
        } else {
            String imgUrl = adModel.getMaterials().get(0).getPicUrl();
            if (mImageViewBitmap == null) {
                // With no cached bitmap yet, a local-only load is submitted, sized to mImageWidth
                // by mImageHeight. The result arrives through mLoadBitmapCallback.
                LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(imgUrl, mLoadBitmapCallback);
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

    /**
     * Returns null when DataProcessUtil.showLabelView rejected the model during initView.
     */
    public LabelView getLabelView() {
        return labelView;
    }
}
