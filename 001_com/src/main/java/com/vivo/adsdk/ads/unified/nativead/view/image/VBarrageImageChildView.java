/*
 * Shows an ad image scaled to the screen width, with an optional scrolling barrage overlaid along
 * its bottom edge. The image height is the material height times the ratio of screen width to
 * material width. The bitmap is decoded on an executor and posted to the main looper, and the last
 * one is cached so no-image mode can be toggled without reloading. A VBarrageView is created only
 * when the style info has at least three bullet-chat strings. startAnimation and cancelAnimation
 * are forwarded to it and do nothing without it.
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
import com.vivo.adsdk.ads.unified.nativead.view.barrage.VBarrageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.List;

public class VBarrageImageChildView extends RelativeLayout implements ModeSwitch {

    private static final String TAG = "VBarrageImageChildView";
    private ImageView imageView;
    /**
     * Stays 1.0 when the material width is 0, so the height then equals the material height
     * unscaled.
     */
    private float scaleRatio = 1.0f;
    private int mImageWidth;
    private int mImageHeight;
    private VBarrageView barrageView;

    private boolean isNoImageMode;
    private int mediaSceneType;
    private boolean isDarkMode;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Bitmap mImageViewBitmap = null;
    private ADModel adModel;

    public VBarrageImageChildView(Context context, ADModel adModel, boolean isNoImageMode,
                                  int mediaSceneType, boolean isDarkMode) {
        super(context);
        // The flags are stored before initView, which reads them through changeNoImageMode and
        // changeDarkMode. adModel itself is assigned at the start of initView, before those calls.
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        initView(context, adModel);
    }

    private void initView(Context context, ADModel adModel) {
        this.adModel = adModel;
        imageView = new ImageView(context);
        imageView.setId(R.id.native_express_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int[] materialDimensions = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().get(0).getMaterialDimensions());
        mImageWidth = materialDimensions[0];
        // Worked example: screen width 1080 and material 720x405 give a ratio of 1.5. The height
        // is then (int)(405 * 1.5) = 607, with the fraction truncated.
        if (mImageWidth != 0) {
            scaleRatio = DensityUtils.getScreenWidth(context) * 1.0f / mImageWidth;
        }
        mImageHeight = (int) (materialDimensions[1] * scaleRatio);
        LayoutParams rl = new LayoutParams(DensityUtils.getScreenWidth(context), mImageHeight);
        addView(imageView, rl);
        // The image box is sized and added before the load is requested, so the callback has a
        // view to fill.
        changeNoImageMode(isNoImageMode);
        changeDarkMode(isDarkMode);
        ADStyleInfo styleInfo = adModel.getStyleInfo();
        if (styleInfo != null) {
            List<String> bulletChat = styleInfo.getBulletChatList();
            // A null list or one with fewer than three entries leaves barrageView null, so both
            // animation methods become no-ops.
            if (null != bulletChat && bulletChat.size() >= 3) {
                // 可以请求弹幕
                barrageView = new VBarrageView(context);
                // The barrage spans the screen width and is aligned to the image's bottom, 8dp up.
                // Data is set only after the view is added.
                LayoutParams barrageViewParams = new LayoutParams(DensityUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
                barrageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_image);
                barrageViewParams.bottomMargin = DensityUtils.dp2px(getContext(), 8);
                addView(barrageView, barrageViewParams);
                barrageView.setData(bulletChat);
            }
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // Only mediaSceneType 1 reacts to isDarkMode. Other scenes always get the same fixed
        // background.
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
     * Called off the UI thread, so the result is posted through mUIHandler. The bitmap is cached
     * in every case but shown only if no-image mode is off when the task runs. onFail leaves the
     * background in place.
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
            // Clears only the displayed bitmap; the cached one is kept for when the mode is turned
            // off.
            imageView.setImageBitmap(null);
        } else {
            String imgUrl = adModel.getMaterials().get(0).getPicUrl();
            if (mImageViewBitmap == null) {
                // The decode request uses the raw material width together with the scaled height
                // computed in initView.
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
     * Does nothing when no barrage was created.
     */
    public void startAnimation() {
        if (barrageView != null) {
            barrageView.startAnimation();
        }
    }

    public void cancelAnimation() {
        if (barrageView != null) {
            barrageView.cancelAnimation();
        }
    }
}
