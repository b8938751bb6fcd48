/*
 * Builds an ad card from one image at full screen width with a button view laid over its bottom
 * edge. The image can be shown or hidden, and its background switches between light and dark
 * drawables. The constructor stores the flags, then initView sizes and adds the image, applies the
 * current no-image and dark modes, and only then adds the button view. The image is loaded on an
 * executor thread, and the callback moves back to the main looper to cache the bitmap and show it.
 * Animation calls and the button getters go straight through to the button view.
 */
package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.ads.unified.nativead.view.BigButtonView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

/**
 * Big size card、Replace the button card and include image elements and button elements.
 */
public class BigButtonImageChildView extends RelativeLayout implements ModeSwitch {

    /**
     * Gets a fixed id in initView so the button view can be aligned against it; both mode switches
     * act on this view.
     */
    private ImageView imageView;

    /**
     * Taken from the first material's dimensions and used only as the requested decode width; the
     * view itself is laid out at screen width.
     */
    private int mImageWidth;

    /**
     * Comes from DataProcessUtil.getImageHeight and serves as both the layout height of the image
     * and the requested decode height.
     */
    private int mImageHeight;

    private ADModel adModel;

    private boolean isNoImageMode;

    private boolean isDarkMode;

    private int mediaSceneType;

    private BigButtonView bigButtonView;

    /**
     * Moves load results from the executor thread onto the UI thread, where the ImageView may be
     * touched.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 保存加载得到的图片
     */
    private Bitmap mImageViewBitmap = null;

    /**
     * The fields must be assigned before initView runs, because initView calls changeNoImageMode
     * and changeDarkMode, which read adModel, isNoImageMode and mediaSceneType. adModel needs at
     * least one material, since index 0 is read without a check.
     */
    public BigButtonImageChildView(Context context,
                                   ADModel adModel,
                                   int maxWidth,
                                   boolean isNoImageMode,
                                   int mediaSceneType,
                                   boolean isDarkMode,
                                   int maxImgHeight) {
        super(context);
        this.adModel = adModel;
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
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
        // The width is the screen width, not maxWidth; maxWidth only feeds the height calculation.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.getScreenWidth(context), mImageHeight);
        addView(imageView, layoutParams);

        // The mode switches must run after imageView exists. With no-image mode off, this submits
        // a load whose result may arrive after the constructor returns.
        changeNoImageMode(isNoImageMode);
        changeDarkMode(isDarkMode);

        bigButtonView = new BigButtonView(context, adModel);
        LayoutParams lastParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Aligning to the image's bottom keeps the button strip on the lower edge of the picture,
        // whatever height was computed.
        lastParams.addRule(ALIGN_BOTTOM, R.id.native_express_image);
        addView(bigButtonView, lastParams);
    }

    public void cancelAnimation() {
        if (bigButtonView != null) {
            bigButtonView.cancelAnimation();
        }
    }

    @Override
    public void changeDarkMode(boolean isDark) {
        // Only scene type 1 follows the dark flag. Any other value gets the same big no-image
        // background whatever isDark is.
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
        // Stored first so that a load already in flight reads the new value when its result
        // arrives on the main thread.
        this.isNoImageMode = isNoImageMode;
        if (isNoImageMode) {
            imageView.setImageBitmap(null);
        } else {
            String picUrl = adModel.getMaterials().get(0).getPicUrl();
            // A load is submitted only while no bitmap is cached, so later toggles reuse the
            // cache. onFail stores nothing, so after a failed load the next switch to image mode
            // submits again.
            if (mImageViewBitmap == null) {
                LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(picUrl, mLoadBitmapCallback);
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
        if (bigButtonView != null) {
            bigButtonView.startAnimation();
        }
    }

    /**
     * onSuccess is called off the UI thread, so the view update is posted to mUIHandler. onFail
     * does nothing and leaves only the background drawable visible.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String imgSrc) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mImageViewBitmap = bitmap;
                    // Checked when the result is delivered: if no-image mode was turned on during
                    // the load, the bitmap is still cached but not shown.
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
     * bigButtonView is always created in initView, so these getters need no null check once
     * construction has finished.
     */
    public TextView getButton() {
        return bigButtonView.getButton();
    }

    public View getDownloadView() {
        return bigButtonView.getDownloadView();
    }
}
