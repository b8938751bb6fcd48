/*
 * Builds a big-image list ad card entirely in code. At the top is a title, then a rounded picture
 * 312dp wide whose height comes from the ratio, then a 30dp bottom row. The bottom row holds the
 * source name, an app name (download ads only), the action text and a dislike control. The
 * constructor ends by applying the current dark mode, which also adds the base class divider.
 * setResource loads the picture on a background executor and caches the bitmap; later calls reuse
 * the cache. changeNoImageMode clears the displayed image but keeps the cache, so a later
 * setResource shows it again. Close clicks go to the base onCloseClick.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.view.BaseRoundImageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.MathUtils;
import com.vivo.adsdk.common.util.ReflectUtils;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class ListBigImageView extends BaseNativeListChildView {

    private BaseRoundImageView bigPicImageView;
    private TextView button;
    private TextView dspNameTextView;
    private ImageView closeButton;
    private TextView appNameTextView;
    private TextView titleTextView;

    private String bigPicUrl;

    /**
     * Width-to-height ratio of the picture. The constructor replaces 0 or -1 with 1.79.
     */
    private float radio;
    /**
     * Written only on the main thread, by mLoadBitmapCallback. While it is null, setResource
     * starts a load.
     */
    private Bitmap mBigPicBitmap = null;

    public ListBigImageView(Context context, ADModel adModel, boolean isDownloadAd, String title, String appName, String dspName, String bigPicUrl, String buttonName, float radio) {
        super(context, isDownloadAd, adModel);
        this.bigPicUrl = bigPicUrl;
        this.radio = radio;
        // Example: with radio 1.79 and dp312 at 936 px, bigPicHeight is 936 / 1.79 = 522.9, which
        // the int cast truncates to 522.
        if (MathUtils.floatEquals(radio, 0)  || MathUtils.floatEquals(radio,-1)) {
            this.radio = 1.79f;
        }
        LayoutParams bigImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        addView(relativeLayout, bigImageParams);
        //标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 312), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.topMargin = DensityUtils.dp2px(context, 12);
        titleTextView = new TextView(getContext());
        // The ids exist so that the RelativeLayout BELOW, LEFT_OF and RIGHT_OF rules below can
        // refer to these views.
        titleTextView.setId(R.id.list_title);
        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        relativeLayout.addView(titleTextView, titleParams);
        //大图
        int dp312 = DensityUtils.dp2px(context, 312);
        int bigPicHeight = (int) (dp312 / this.radio);
        RelativeLayout.LayoutParams bigPicParams = new RelativeLayout.LayoutParams(dp312, bigPicHeight);
        bigPicParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bigPicParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
        bigPicParams.topMargin = DensityUtils.dp2px(context, 6);
        bigPicImageView = new WHBaseRoundImageView(getContext(), dp312, bigPicHeight);
        bigPicImageView.setId(R.id.list_big_pic);
        bigPicImageView.setRoundRadius(DensityUtils.dp2px(context, 6));
        bigPicImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeLayout.addView(bigPicImageView, bigPicParams);
        //包含appName、dspName、button容器
        RelativeLayout.LayoutParams bottomLogoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 30));
        bottomLogoParams.addRule(RelativeLayout.BELOW, bigPicImageView.getId());
        bottomLogoParams.bottomMargin = DensityUtils.dp2px(context, 6);
        RelativeLayout bottomLogoLayout = new RelativeLayout(getContext());
        bottomLogoLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.addView(bottomLogoLayout, bottomLogoParams);
        //dspName
        RelativeLayout.LayoutParams dspNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dspNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dspNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dspNameTextView = new TextView(getContext());
        dspNameTextView.setId(R.id.list_dsp_name);
        dspNameTextView.setText(dspName);
        dspNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        dspNameTextView.setAlpha(0.6f);
        bottomLogoLayout.addView(dspNameTextView, dspNameParams);
        //关闭按钮
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 19), DensityUtils.dp2px(context, 24));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        FrameLayout closeLayout = new FrameLayout(getContext());
        // The click listener sits on this container rather than on the icon inside it. The id is
        // needed because the button is placed LEFT_OF this container.
        closeLayout.setId(R.id.list_close_button);
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        bottomLogoLayout.addView(closeLayout, closeButtonParams);

        FrameLayout.LayoutParams closeIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeIconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        closeIconParams.rightMargin = 0;
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        closeLayout.addView(closeButton, closeIconParams);
        //按钮
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps the action text to the left of the close control with a 19dp gap.
        buttonParams.addRule(RelativeLayout.LEFT_OF, R.id.list_close_button);
        buttonParams.rightMargin = DensityUtils.dp2px(context, 19);
        button = new TextView(context);
        // Sets the text once, synchronously. setButton on attach then recomputes it off the UI
        // thread.
        button.setText(DataProcessUtil.getButtonDefaultText(context, adModel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        button.setTextColor(Color.parseColor("#456FFF"));
        bottomLogoLayout.addView(button, buttonParams);
        //appName
        if (isDownloadAd) {
            RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 181), ViewGroup.LayoutParams.WRAP_CONTENT);
            appNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            appNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.list_dsp_name);
            appNameParams.leftMargin = DensityUtils.dp2px(context, 15);
            appNameTextView = new TextView(context);
            appNameTextView.setMaxLines(1);
            appNameTextView.setText(appName);
            appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            appNameTextView.setAlpha(0.6f);
            bottomLogoLayout.addView(appNameTextView, appNameParams);
        }
        ReflectUtils.reflectSetNightMode(closeButton, 0);
        ReflectUtils.reflectSetNightMode(dspNameTextView, 0);
        // Must come after every view is created, because it recolors all of them and adds the
        // bottom divider.
        changeDarkMode(isDarkMode);
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        if (isDarkMode) {
            titleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_dark_mode_title_color));
            // The placeholder background shows while no bitmap is set; the load callback clears it
            // once the image arrives.
            bigPicImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_dark_mode_drawable));
            closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_dark_icon);
            dspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            if (null != appNameTextView) {
                appNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            }
        } else {
            titleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_text_color));
            bigPicImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_drawable));
            dspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            if (null != appNameTextView) {
                appNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            }
            closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        }
        setBottomLine(isDarkMode);
    }

    @Override
    public void changeNoImageMode() {
        bigPicImageView.setImageBitmap(null);
        if (isDarkMode) {
            bigPicImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_dark_mode_drawable));
        } else {
            bigPicImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_drawable));
        }
    }

    @Override
    public void setResource() {
        super.setResource();
        if (null == bigPicImageView) {
            return;
        }
        if (null == mBigPicBitmap) {
            LoadBitmapCallable loadBigImageCallable = new LoadBitmapCallable(bigPicUrl, mLoadBitmapCallback);
            loadBigImageCallable.setOnlyLocalLoad(true);
            loadBigImageCallable.setNeedAlpha(true);
            loadBigImageCallable.setReqWidth(0);
            loadBigImageCallable.setReqHeight(0);
            loadBigImageCallable.setSpared(false);
            loadBigImageCallable.setNativeExpress(true);
            ThreadUtils.submitOnExecutor(loadBigImageCallable);
        } else {
            bigPicImageView.setBackground(null);
            bigPicImageView.setImageBitmap(mBigPicBitmap);
        }
    }

    /**
     * onSuccess is handed back to the main thread before it touches the cache or the view. onFail
     * does nothing, so the placeholder background stays.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String saveGivenPath) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mBigPicBitmap = bitmap;
                    bigPicImageView.setBackground(null);
                    bigPicImageView.setImageBitmap(bitmap);
                }
            }));
        }

        @Override
        public void onFail(String msg) {
        }
    };

    @Override
    public TextView getButton() {
        return button;
    }

    @Override
    public View getFeedBackShowView() {
        return closeButton;
    }

    @Override
    public void setButton() {
        updateButton(button);
    }
}
