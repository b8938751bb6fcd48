/*
 * Draws a black rectangle over a RelativeLayout's children. Its alpha follows a 200 ms fade
 * started by startNightAnim, or the config's night flag when no fade runs. The previous animator
 * is kept and cancelled before a new one starts, so only the newest fade keeps updating
 * mInterpolatedTime. onAnimating decides whether child invalidations climb past this view, and
 * each draw calls the navigation-bar adjustment after the night flag changes.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;

import night.NightAnimatable;

import view.NightModeAnimator;

public class NightShadowRelativeLayout2 extends RelativeLayout implements NightAnimatable, NightModeAnimator {

	/** 阴影效果绘制 */
	private Paint paint;

	/** 控制阴影效果的渐变值 */
	private float mInterpolatedTime;

	/** 当前实时的动画的渐变方向 */
	private boolean mIsNight = true;

	/** 如果正处于早晚模式切换动画期间，值为true */
	private boolean mIsWithAnim = false;

	/**
	 * Generation counter: an older animator's end listener compares its captured value with this
	 * and leaves mIsWithAnim alone when they differ.
	 */
	private int mCurrAnimIndex;
	/**
	 * Most recent fade, kept so the next startNightAnim can cancel it.
	 */
	private ValueAnimator mNightAnimator;
	private boolean mSwitch;
	private Boolean isNightModeAfterLastAdjustNavigationBar = null;

	private boolean mIsAnimating = false;

	public NightShadowRelativeLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NightShadowRelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NightShadowRelativeLayout2(Context context) {
		super(context);
		init();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The overlay stays on during a fade to day, so alpha can fall toward 0 before
		// mEnableNight alone decides.
		if (mSwitch && (mIsWithAnim || ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
			// 如果没有动画，所以这里我们手动修改下mInterpolatedTime
			final float tmp = mIsWithAnim ? mInterpolatedTime : ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? 1f : 0f;

			// At tmp 1 alpha is 153; at tmp 0.2 it is round(30.6) = 31.
			final int a = Math.round(255 * tmp * 0.6f);
			paint.setColor(Color.argb(a, 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
			SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
			isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
		}
	}

	private void init() {
		isNightModeAfterLastAdjustNavigationBar = null;
		mSwitch = true;
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
		mInterpolatedTime = 1f;
		mIsNight = true;
		mIsWithAnim = false;
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// Null stops child invalidations from climbing past this view while animating;
		// onAnimating(false) then redraws the first child and this view.
		if (mIsAnimating) {
			return null;
		}
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	public void onAnimating(boolean isAnimating) {
		mIsAnimating = isAnimating;
		if (!isAnimating) {
			if (getChildCount() > 0) {
				ViewCompat.postInvalidateOnAnimation(getChildAt(0));
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void startNightAnim(boolean isNight) {
		// The counter is bumped before cancelling: cancel() fires the old animator's
		// onAnimationEnd, which sees a newer index and leaves mIsWithAnim, set on the next line,
		// true.
		final int index = ++mCurrAnimIndex;
		mIsWithAnim = true;
		mIsNight = isNight;
		clearAnimation();
		if (mNightAnimator != null) {
			mNightAnimator.cancel();
		}

		ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
		animation.setDuration(200);
		animation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (index == mCurrAnimIndex) {
					mIsWithAnim = false;
				}
			}

		});
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// mIsNight is read on every update to pick the direction of the fade.
				if (mIsNight) {
					mInterpolatedTime = (float) animation.getAnimatedValue();
				}else {
					// Toward day the strength runs 1→0; an animated value of 0.3 gives 0.7.
					mInterpolatedTime = 1 -(float)  animation.getAnimatedValue();
				}
				postInvalidate();
			}
		});
		// Stored before start so a later call can cancel this fade even while it is still running.
		mNightAnimator = animation;
		animation.start();
	}
}
