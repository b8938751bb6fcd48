/*
 * End card for a list ad, laid out in code. It shows a centered 42dp rounded app icon, the app
 * name in a stroked text view below it, and a 72x24dp action button below that. The icon load
 * starts in the constructor on a background executor, and its result is posted to the main thread;
 * on failure the icon stays empty. The class is a plain RelativeLayout rather than a
 * BaseNativeListChildView, and it exposes its button through getEndingCardDownloadView.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.common.StrokeTextView;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.view.BaseRoundImageView;
import com.vivo.adsdk.common.adview.support.FontLoader;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class ListEndingCardView extends RelativeLayout {
    private BaseRoundImageView mIconImageView;
    private TextView endingButton;
    /**
     * Loaded once per instance and shared by the app name and the button.
     */
    private Typeface typeface = FontLoader.getTypeface(65, 0, false, false);
    /**
     * Used so that the bitmap callback can update the icon on the main thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public ListEndingCardView(Context context, String iconUrl, String appName, String subTitle, ADModel adModel) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        addView(relativeLayout, layoutParams);
        //图Icon标
        LayoutParams modelIconLp = new LayoutParams(DensityUtils.dp2px(context, 42), DensityUtils.dp2px(context, 42));
        modelIconLp.addRule(CENTER_HORIZONTAL);
        modelIconLp.addRule(ALIGN_PARENT_TOP);
        mIconImageView = new BaseRoundImageView(getContext());
        mIconImageView.setId(R.id.list_ending_card_icon);
        mIconImageView.setRoundRadius(DensityUtils.dp2px(context, 11));
        relativeLayout.addView(mIconImageView, modelIconLp);
        // The load is submitted before the view is attached, so the callback can arrive at any
        // point afterwards.
        LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(iconUrl, mLoadBitmapCallback);
        ThreadUtils.submitOnExecutor(loadBitmapCallable);
        //appName
        LayoutParams appNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appNameLp.addRule(CENTER_HORIZONTAL);
        appNameLp.addRule(RelativeLayout.BELOW, mIconImageView.getId());
        appNameLp.topMargin = DensityUtils.dp2px(context, 6);
        StrokeTextView appNameText = new StrokeTextView(getContext());
        appNameText.setMaxLines(1);
        appNameText.setId(R.id.list_ending_card_app_name);
        appNameText.setStroke(Color.parseColor("#979797"), DensityUtils.dp2px(context, 1));
        appNameText.setText2(appName);
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        appNameText.setTextColor(getResources().getColor(R.color.Write));
        appNameText.setTypeface(typeface);
        relativeLayout.addView(appNameText, appNameLp);
        //按钮
        LayoutParams buttonBg = new LayoutParams(DensityUtils.dp2px(context, 72), DensityUtils.dp2px(context, 24));
        buttonBg.addRule(CENTER_HORIZONTAL);
        buttonBg.addRule(RelativeLayout.BELOW, appNameText.getId());
        buttonBg.topMargin = DensityUtils.dp2px(context, 6);

        endingButton = new TextView(getContext());
        endingButton.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_ending_button_download_drawable));
        endingButton.setText(DataProcessUtil.getButtonDefaultText(context, adModel));
        endingButton.setTextColor(getResources().getColor(R.color.Write));
        endingButton.setTypeface(typeface);
        endingButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtils.dp2px(context, 4));
        endingButton.setGravity(Gravity.CENTER);
        relativeLayout.addView(endingButton, buttonBg);
    }

    /**
     * Never null once the constructor has run.
     */
    public TextView getEndingCardDownloadView() {
        return endingButton;
    }

    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {

        @Override
        public void onSuccess(final Bitmap bitmap, String saveGivenPath) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    // Guards the post-back in case the icon view reference is absent. Nothing is
                    // done if the load fails.
                    if (null != mIconImageView) {
                        mIconImageView.setImageBitmap(bitmap);
                    }
                }
            }));
        }

        @Override
        public void onFail(String msg) {

        }
    };
}
