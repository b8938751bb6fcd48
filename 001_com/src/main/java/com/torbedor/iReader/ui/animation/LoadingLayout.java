/*
 * Shows a loading screen in which a book view bounces above a circular shadow, with a title, a
 * subtitle and a frame animation behind them. startAnimation colours the book from the stage count
 * and plays a translation and two shadow scale animators together. When a cycle ends,
 * StageListener increments the stage, starts the frame animation and calls startAnimation again,
 * so the cycles loop until stopAnimation sets the cancelled flag. The constructor must run
 * initViews, initValues and initListener before startAnimation, because the animators read the
 * views, transY, scaleXY and stageListener.
 */
package com.torbedor.iReader.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anim.EaseInInterpolator;
import anim.EaseOutInterpolator;
import anim.ScaleXInterpolator;
import anim.ScaleYInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class LoadingLayout extends RelativeLayout {
	public ImageView frameImage;
	public ImageView circleImage;
	public View bookView;
	public AnimatorSet animatorSet;
	/**
	 * Runs from 0 to minus 70dp in pixels, and negative translationY moves the view up, so each
	 * cycle lifts the book 70dp from its laid-out position.
	 */
	public float[] transY; //书本起落的距离
	/**
	 * The shadow grows from 0.2 to full size on both axes during each cycle.
	 */
	public float[] scaleXY; // 书本下边的背景缩放
	public TextView titleText;
	public TextView subtitleText;
	/**
	 * Counts completed cycles. startAnimation uses stage % 4 to pick the colour, so stage 5 gives
	 * 5 % 4 = 1, which is yellow. It uses stage == 0 to pick the first-cycle timing.
	 */
	public int stage;//状态索引

	/**
	 * Checked by StageListener so that ending a cancelled set does not start another cycle.
	 */
	public boolean cancelled;//是否取消了

	public static final int STAGE_ORANGE = 0;
	public static final int STAGE_YELLOW = 1;
	public static final int STAGE_GREEN = 2;
	public static final int STAGE_BLUE = 3;

	public Animator.AnimatorListener stageListener;
	public AnimationDrawable frameAnimation;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The views are built first because initValues and the later animators depend on them.
	 */
	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		initValues();
		initListener();
	}

	public final void initValues() {
		transY = new float[2];
		transY[0] = 0;
		transY[1] = -Util.dipToPixel(APP.getAppContext(), 70);
		scaleXY = new float[2];
		scaleXY[0] = 0.2f;
		scaleXY[1] = 1f;
	}

	public final void initViews(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to pixels with +0.5 for rounding. At density 2.0 the width is 57*2+0.5 =
		// 114.5, which truncates to 114 px.
		int bookWidth = (int) (57 * density + 0.5f);
		int bookHeight = (int) (71 * density + 0.5f);
		//book可能是固定尺寸的
		bookView = new View(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bookWidth, bookHeight);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bookView.setLayoutParams(lp);
		bookView.setBackgroundResource(R.drawable.loading_book_orangle);
		// The circle and title refer to this id in their BELOW rules.
		bookView.setId(R.ViewId.loading_book_id);
		circleImage = new ImageView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.BELOW, R.ViewId.loading_book_id);
		circleImage.setLayoutParams(lp);
		circleImage.setBackgroundResource(R.drawable.loading_bottom_circle);
		circleImage.setId(R.ViewId.loading_circle_id);
		// 帧动画图片，开始播放前不可见
		frameImage = new ImageView(context);
		frameImage.setVisibility(View.INVISIBLE);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ABOVE, R.ViewId.loading_circle_id);
		frameImage.setLayoutParams(lp);
		frameImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_book_loading_frame));
		// The cast needs the background resource to inflate as an AnimationDrawable; any other
		// drawable throws ClassCastException.
		frameAnimation = (AnimationDrawable) frameImage.getBackground();

		titleText = new TextView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.BELOW, R.ViewId.loading_book_id);
		titleText.setLayoutParams(lp);
		titleText.setText("电子书");
		titleText.setTextColor(context.getResources().getColor(R.color.font_black222));
		titleText.setTextSize(24);
		titleText.setPadding(0, Util.dipToPixel(APP.getAppContext(), 24), 0, 0);
		titleText.setId(R.ViewId.loading_title_id);
		subtitleText = new TextView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.BELOW, R.ViewId.loading_title_id);
		subtitleText.setLayoutParams(lp);
		subtitleText.setText("开启极致阅读时代");
		subtitleText.setTextSize(16);
		subtitleText.setTextColor(context.getResources().getColor(R.color.font_black222));
		subtitleText.setPadding(0, Util.dipToPixel(APP.getAppContext(), 14), 0, 0);

		// Centres the whole stack of children within this layout.
		setGravity(Gravity.CENTER);
		addView(bookView);
		addView(circleImage);
		addView(frameImage);
		addView(titleText);
		addView(subtitleText);
	}

	public final void initListener() {
		stageListener = new StageListener();
	}
	public class StageListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			// stopAnimation cancels the set, and the end callback still arrives, so this early
			// return is what stops the loop.
			if (isCancelled(LoadingLayout.this)) {
				return;
			}
			LoadingLayout layout = LoadingLayout.this;
			setStage(layout, getStage(layout) + 1);
			// Starts the frame animation only if it is not already running, so only the first
			// finished cycle has any effect while it keeps running.
			triggerFrameAnimation(LoadingLayout.this);
			startAnimation();
		}
	}
	/**
	 * 播放背景的帧动画
	 */
	public final void startFrameAnimation() {
		if (frameAnimation != null && !frameAnimation.isRunning()) {
			frameImage.setVisibility(View.VISIBLE);
			frameAnimation.start();
		}
	}
	public void startAnimation() {
		// The modulo keeps the colour cycling orange, yellow, green, blue as the stage grows.
		switch (stage % 4) {
			case STAGE_ORANGE:
				bookView.setBackgroundResource(R.drawable.loading_book_orangle);
				break;
			case STAGE_YELLOW:
				bookView.setBackgroundResource(R.drawable.loading_book_yellow);
				break;
			case STAGE_GREEN:
				bookView.setBackgroundResource(R.drawable.loading_book_green);
				break;
			case STAGE_BLUE:
				bookView.setBackgroundResource(R.drawable.loading_book_blue);
				break;
			default:
				break;
		}

		//书本、书本下边的背景、书本下边的位置被叠加变化值
		animatorSet = new AnimatorSet();
		// The first cycle is shorter (480 ms) and its lift eases in. Every later cycle runs 640 ms
		// with ease-out.
		if (stage == 0) {
			animatorSet.setDuration(480);
			animatorSet.playTogether(createTranslateAnimator(bookView),
					createScaleXAnimator(),
					createScaleYAnimator());
		} else {
			animatorSet.setDuration(640);
			animatorSet.playTogether(createTranslateAnimator(bookView),
					createScaleXAnimator(),
					createScaleYAnimator());
		}
		animatorSet.start();
		
		// Attaching stageListener chains the next cycle to the end of this one.
		animatorSet.addListener(stageListener);
	}
	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		// The flag is set before cancel, so the end callback fired by cancel sees it and does not
		// restart.
		cancelled = true;
		if(animatorSet != null){
			animatorSet.cancel();
			animatorSet.removeAllListeners();
		}
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
	}
	

	/**
	 * 书本的位移
	 * @return
	 */
	public final Animator createTranslateAnimator(View loadBookView) {
		Animator trianslateAnimator = ObjectAnimator.ofFloat(loadBookView,
				View.TRANSLATION_Y, transY);
		if(stage == 0) {
			trianslateAnimator.setInterpolator(new EaseInInterpolator());
		}
		else {
			trianslateAnimator.setInterpolator(new EaseOutInterpolator());
		}
		return trianslateAnimator;
	}

	/**
	 * 书本下边圆形背景的纵向缩放
	 *
	 * @return
	 */
	public final Animator createScaleYAnimator() {
		// The property is named as a string, so ObjectAnimator resolves the view's setScaleY
		// setter at runtime.
		Animator bottomOneScalyUp = ObjectAnimator.ofFloat(circleImage, "scaleY", scaleXY);
		bottomOneScalyUp.setInterpolator(new ScaleYInterpolator());
		return bottomOneScalyUp;
	}

	/**
	 * 书本下边圆形背景的横向缩放
	 *
	 * @return
	 */
	public final Animator createScaleXAnimator() {
		Animator bottomOneScalxUp = ObjectAnimator.ofFloat(circleImage, "scaleX", scaleXY);
		bottomOneScalxUp.setInterpolator(new ScaleXInterpolator());
		return bottomOneScalxUp;
	}

	/**
	 * Static accessors let the inner listener read and advance the stage of the enclosing layout.
	 */
	public static int getStage(LoadingLayout layout) {
		return layout.stage;
	}

	public static void setStage(LoadingLayout layout, int stage) {
		layout.stage = stage;
	}

	public static boolean isCancelled(LoadingLayout layout) {
		return layout.cancelled;
	}

	public static void triggerFrameAnimation(LoadingLayout layout) {
		layout.startFrameAnimation();
	}

}
