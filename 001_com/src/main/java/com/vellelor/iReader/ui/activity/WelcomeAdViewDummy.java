/*
 * Stands in for the splash ad view without showing any ad. loadAd, isClickedAdv and isEnterAd
 * return false, getIntent returns null, and the timeout, ad-manager and listener calls do nothing.
 * Its only behaviour is the night-mode mask: the flag is read once from the EnableNight preference
 * at construction, startNightAnim fades the mask in, and dispatchDraw paints it over the children.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.ShelfBadgeView;

public class WelcomeAdViewDummy extends FrameLayout implements ISplashView {

    public Context context;
    public boolean nightMode;
    public Paint maskPaint;
    public ShelfBadgeView badgeView;

    public WelcomeAdViewDummy(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WelcomeAdViewDummy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @NonNull
    public final LayoutParams createAdLayoutParams() {
        LayoutParams adRootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Uses the same 112.5 dp bottom inset as the real ad view, here as FrameLayout params.
        adRootLayoutParams.bottomMargin = Util.dipToPixel(context, 112.5f);
        return adRootLayoutParams;
    }

    public final void initViews() {
        //根布局即自身，故高宽直接填满父容器
        ViewGroup.LayoutParams rootContainerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootContainerLayoutParams);
        SharedPreferences sharedPreferences = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
        nightMode = sharedPreferences.getBoolean("EnableNight", false);
        // Colour 0 is fully transparent, so nothing shows until startNightAnim runs.
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0);
    }

    @Override
    public boolean loadAd() {
        return false;
    }

    @Override
    public void setAdTimeout(long timeout) {

    }

    @Override
    public boolean isClickedAdv() {
        return false;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public void initAdManager() {

    }

    @Override
    public void cancelAdlistener() {

    }

    @Override
    public void startNightAnim() {
        // Guards the paint as well as the night flag. When it runs, it fades the mask to black at
        // alpha 153 over 800 ms, the same values the real ad view uses.
        if (!nightMode || maskPaint == null) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                maskPaint.setColor(Color.argb(Math.round(alpha * 255.0f * 0.6f), 0, 0, 0));
                postInvalidate();
            }
        });
        valueAnimator.start();

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the mask sits on top; it is skipped when night mode is off
        // or no paint exists.
        if (nightMode && maskPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }
}
