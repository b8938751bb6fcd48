/*
 * Draws a small round badge that swaps between a moon-and-star icon and a sun-and-clouds icon, and
 * slides the whole layout in or out. initViews builds a 40 dp container holding a CircleView fill
 * and five icon views, then hides one icon set based on the night flag in ConfigMgr's general
 * config. animateSwitch makes every icon visible and drives a single progress value from 0 to 1,
 * or 1 to 0, that moves, fades and recolors them all at once. startShowAnimation and
 * startHideAnimation move the layout itself with view animations, and animateSwitch clears any
 * that are still running.
 */
package com.torbedor.iReader.View.box;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class NightAnimateLayout extends RelativeLayout {

	public ImageView moonView;
	public ImageView starView;
	public ImageView sunView;
	public ImageView leftCloudView;
	public ImageView rightCloudView;

	public CircleView circleView;

	// 所有view的显示状态由progress决定
	public float progress;

	/**
	 * Fill colors for the circle, used alone at rest and passed together with progress to
	 * Util.getColor while switching.
	 */
	public int dayColor = 0xFF3C4B65;
	public int nightColor = 0xFF404373;

	public NightAnimateLayout(Context context) {
		super(context);
		initViews();
	}

	public NightAnimateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public NightAnimateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	@SuppressLint("ResourceType")
	public final void initViews() {
		setClipToPadding(false);
		setBackgroundResource(R.drawable.night_anim_shadow);
		// Fixed 40x40 dp box centred horizontally, so every icon and the circle share one square
		// to align against.
		RelativeLayout iconContainer = new RelativeLayout(getContext());
		iconContainer.setClipToPadding(false);
		LayoutParams layoutParams = new LayoutParams(Util.dipToPixel2(getContext(), 40),
				Util.dipToPixel2(getContext(), 40));
		layoutParams.addRule(CENTER_HORIZONTAL);
		addView(iconContainer, layoutParams);

		circleView = new CircleView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		iconContainer.addView(circleView, lp);

		moonView = new ImageView(getContext());
		// The id lets the star's ALIGN_RIGHT and ALIGN_TOP rules point at the moon; the sun's id
		// does the same for both clouds.
		moonView.setId(1);
		moonView.setImageResource(R.drawable.night_anim_moon);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(CENTER_IN_PARENT);
		iconContainer.addView(moonView, lp3);

		starView = new ImageView(getContext());
		starView.setImageResource(R.drawable.night_anim_star);
		lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(ALIGN_RIGHT, moonView.getId());
		lp3.addRule(ALIGN_TOP, moonView.getId());
		// Negative margins move the star 3 dp above and 5 dp past the moon's right edge.
		lp3.topMargin = -Util.dipToPixel2(getContext(), 3);
		lp3.rightMargin = -Util.dipToPixel2(getContext(), 5);
		iconContainer.addView(starView, lp3);

		sunView = new ImageView(getContext());
		sunView.setId(2);
		sunView.setImageResource(R.drawable.night_anim_sun);
		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.addRule(CENTER_IN_PARENT);
		iconContainer.addView(sunView, lp4);

		leftCloudView = new ImageView(getContext());
		leftCloudView.setImageResource(R.drawable.night_anim_left_cloud);
		LayoutParams lp5 = new LayoutParams(Util.dipToPixel2(getContext(), 8),
				Util.dipToPixel2(getContext(), 5));
		lp5.addRule(ALIGN_LEFT, sunView.getId());
		lp5.addRule(ALIGN_TOP, sunView.getId());
		lp5.leftMargin = -Util.dipToPixel2(getContext(), 2);
		iconContainer.addView(leftCloudView, lp5);

		rightCloudView = new ImageView(getContext());
		rightCloudView.setImageResource(R.drawable.night_anim_right_cloud);
		LayoutParams lp6 = new LayoutParams(Util.dipToPixel2(getContext(), 14),
				Util.dipToPixel2(getContext(), 9));
		lp6.addRule(ALIGN_RIGHT, sunView.getId());
		lp6.addRule(ALIGN_BOTTOM, sunView.getId());
		lp6.rightMargin = -Util.dipToPixel2(getContext(), 6);
		iconContainer.addView(rightCloudView, lp6);

		// With night on, only the sun and clouds stay visible and the circle takes nightColor;
		// otherwise only the moon and star show, on dayColor.
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			// 夜间的背景
			circleView.setCircleColor(nightColor);
			moonView.setVisibility(View.INVISIBLE);
			starView.setVisibility(View.INVISIBLE);
		} else {
			// 白天的背景
			circleView.setCircleColor(dayColor);
			sunView.setVisibility(View.INVISIBLE);
			leftCloudView.setVisibility(View.INVISIBLE);
			rightCloudView.setVisibility(View.INVISIBLE);
		}
		
	}

	public Animation startHideAnimation() {
		// The set shares one interpolator across its children and lasts 300 ms, moving the layout
		// down by one parent height while fading it to transparent.
		AnimationSet outAnimation = new AnimationSet(true);
		outAnimation.setDuration(300);
		Animation mAnimAlphaOut = new AlphaAnimation(1, 0);
		outAnimation.addAnimation(mAnimAlphaOut);
		TranslateAnimation trslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
																	 TranslateAnimation.RELATIVE_TO_PARENT, 0,
																	 TranslateAnimation.RELATIVE_TO_PARENT, 0,
																	 TranslateAnimation.RELATIVE_TO_PARENT, 1f);
		outAnimation.addAnimation(trslateAnimation);
		startAnimation(outAnimation);
		// The animation is returned so a caller can attach a listener, for example to hide the
		// view when it ends.
		return outAnimation;
	}

	public Animation startShowAnimation() {
		AnimationSet inAnimation = new AnimationSet(true);
		// Tension 1.3 makes the entry pass its resting spot slightly before settling; the layout
		// starts three of its own heights below and fades in.
		OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.3f);
		inAnimation.setInterpolator(overshootInterpolator);
		inAnimation.setDuration(300);
		Animation mAnimAlphaIn = new AlphaAnimation(0, 1);
		inAnimation.addAnimation(mAnimAlphaIn);
		TranslateAnimation trslateInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
																	   TranslateAnimation.RELATIVE_TO_PARENT, 0,
																	   TranslateAnimation.RELATIVE_TO_SELF, 3,
																	   TranslateAnimation.RELATIVE_TO_SELF, 0);
		inAnimation.addAnimation(trslateInAnimation);
		startAnimation(inAnimation);
		return inAnimation;
	}

	/**
	 * 日夜间状态切换动画
	 */
	public void animateSwitch(final boolean show) {
		// Cancels a running show or hide animation, then shows all five icons so the outgoing and
		// incoming sets can cross-fade instead of one set staying hidden from initViews.
		clearAnimation();
		moonView.setVisibility(View.VISIBLE);
		starView.setVisibility(View.VISIBLE);
		sunView.setVisibility(View.VISIBLE);
		leftCloudView.setVisibility(View.VISIBLE);
		rightCloudView.setVisibility(View.VISIBLE);

		// With show true, progress rises 0→1 and ends on the sun set; with show false it falls 1→0
		// and ends on the moon set.
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		va.setDuration(300);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 白天晚上的值
				if (show) {
					progress = (Float) animation.getAnimatedValue();
				} else {
					progress = 1 - (Float) animation.getAnimatedValue();
				}

				// Example at progress 0.25: the star rises by half its height at alpha 0.75, the
				// moon is at alpha 0.5, and the sun sits 1.5 widths right at alpha 0.5. The moon
				// and sun alphas use a factor of 2, so both reach their end values by progress
				// 0.5.
				starView.setTranslationY(-starView.getHeight() * 2 * progress);
				starView.setAlpha(1f - progress);

				moonView.setTranslationX(-moonView.getWidth() * 2 * progress);
				moonView.setAlpha(1f - progress * 2);

				sunView.setTranslationX(sunView.getWidth() * 2 * (1 - progress));
				sunView.setAlpha(progress * 2);

				leftCloudView.setTranslationX(-leftCloudView.getWidth() * 2 * (1 - progress));
				leftCloudView.setAlpha(progress);

				// The right cloud starts 1.5 widths to the right, while the left cloud starts 2
				// widths to the left.
				rightCloudView.setTranslationX(rightCloudView.getWidth() * (1 - progress) * 3 / 2);
				rightCloudView.setAlpha(progress);

				circleView.setCircleColor(Util.getColor(progress, dayColor, nightColor));
			}
		});
		va.start();
	}
	/**
	 * Paints a filled circle centred in the view whose diameter equals the view width, so it fills
	 * the square container.
	 */
	public class CircleView extends View {
		/**
		 * 画笔
		 */
		public Paint paint;

		public CircleView(Context context) {
			super(context);
			initPaint();
		}

		public final void initPaint() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
		}

		/**
		 * postInvalidate queues the redraw through the view's handler, so the color can be set
		 * from any thread; the new color shows on the next draw.
		 */
		public void setCircleColor(int color) {
			paint.setColor(color);
			postInvalidate();
		}

		public CircleView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initPaint();
		}

		public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initPaint();
		}

		@Override
		public void onDraw(Canvas canvas) {
			// The radius is half the width, so a view shorter than it is wide would cut off the
			// top and bottom of the circle.
			canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getWidth() >> 1, paint);
		}
	}

}
