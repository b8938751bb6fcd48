/*
 * Builds a horizontal-barrage ad card: one full-width image, with a two-line HBarrageView over its
 * top when the style info holds at least three bullet-chat strings. The image height scales the
 * material's dimensions by the ratio of screen width to material width. The constructor applies no
 * mode, so the image loads only when changeNoImageMode(false) is called. startAnimation starts the
 * barrage by passing it the copied strings. Image caching and the main-thread delivery of results
 * follow the pattern of the other single-image cards.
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
import com.vivo.adsdk.ads.unified.nativead.view.barrage.HBarrageView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向跑马灯卡片，包含图片、标签。
 */
public class HBarrageImageChildView extends RelativeLayout implements ModeSwitch {
    private static final String TAG = "HBarrageImageChildView";

    private ImageView imageView;

    /**
     * Assigned in initView rather than in the constructor; changeNoImageMode reads its first
     * material.
     */
    private ADModel adModel;
    private int mImageWidth;
    private int mImageHeight;
    private boolean isNoImageMode;

    private boolean isDarkMode;
    private int mediaSceneType;

    // 计算比例像素时的比率
    private float scaleRatio = 1;

    /**
     * Null when the style info is missing or has fewer than three strings; cancelAnimation and
     * startAnimation check for this.
     */
    private HBarrageView barrageView;

    /**
     * Filled only when the barrage view is created; it holds the strings passed to the barrage at
     * startAnimation.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 保存加载得到的图片
     */
    private Bitmap mImageViewBitmap = null;

    /**
     * Unlike the other cards, this constructor neither loads the image nor sets the dark
     * background; callers apply both through ModeSwitch.
     */
    public HBarrageImageChildView(Context context, ADModel adModel, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode) {
        super(context);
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

        int[] dimensions = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().get(0).getMaterialDimensions());

        mImageWidth = dimensions[0];
        // The zero check prevents a division by zero and leaves scaleRatio at 1.
        if (mImageWidth != 0) {
            // 控件宽比例像素
            scaleRatio = DensityUtils.getScreenWidth(context) * 1f / mImageWidth;
        }
        // 控件高比例像素
        mImageHeight = (int) (dimensions[1] * scaleRatio);
        LayoutParams layoutParams = new LayoutParams(DensityUtils.getScreenWidth(context), mImageHeight);
        addView(imageView, layoutParams);

        ADStyleInfo adStyleInfo = adModel.getStyleInfo();
        if (adStyleInfo == null) {
            // Returns with only the image added; the barrage fields stay empty.
            return;
        }
        List<String> bulletChatList = adStyleInfo.getBulletChatList();

        // 标签数量少于3，不显示标签。
        if (bulletChatList == null || bulletChatList.size() < 3) {
            // Fewer than three strings means no barrage, as the Chinese comment says; a null list
            // is treated the same way.
            return;
        }

        // 布局两行标签。
        barrageView = new HBarrageView(context);
        barrageView.setLines(2);
        // The barrage is given the screen width, matching the width of its layout params and of
        // the image.
        barrageView.setScreenWidth(DensityUtils.getScreenWidth(context));
        barrageView.setTopMargin(DensityUtils.dp2px(context, 5));
        barrageView.setLeftMargin(DensityUtils.dp2px(context, 20));

        LayoutParams barrageParams = new LayoutParams(DensityUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        // Pinned to the top of the card, so the barrage rows lie over the upper part of the image.
        barrageParams.addRule(ALIGN_PARENT_TOP);
        addView(barrageView, barrageParams);

        // The strings are copied into dataList, so the barrage gets its data only when
        // startAnimation is called.
        dataList.addAll(bulletChatList);

    }

    public void cancelAnimation() {
        if (barrageView != null) {
            barrageView.cancelAnimation();
        }
    }

    @Override
    public void changeDarkMode(boolean isDark) {
        // Only scene type 1 follows isDark; every other scene type gets the big no-image
        // background.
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
        // Stored before branching so that the load callback compares against the latest mode.
        this.isNoImageMode = isNoImageMode;
        if (isNoImageMode) {
            imageView.setImageBitmap(null);
        } else {
            String url = adModel.getMaterials().get(0).getPicUrl();
            // A load is submitted only when nothing is cached. Because onFail keeps nothing, a
            // failed load is retried on the next switch to image mode.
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
        // Does nothing when no barrage was built; otherwise the animation starts by handing the
        // data to setData.
        if (barrageView == null || dataList.isEmpty()) {
            return;
        }
        barrageView.setData(dataList);
    }

    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String imgSrc) {
            // Results come from the executor thread, so caching and display are posted to the main
            // looper.
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mImageViewBitmap = bitmap;
                    // A bitmap that arrives after no-image mode was switched on is cached but not
                    // shown.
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
}
