/*
 * An ImageView that paints a solid light backdrop under itself and animates in or out when its
 * state is set. State 1 fades from transparent and scales up from half size around the top center,
 * and starts an AnimationDrawable background. State 2 fades to half opacity and, unless the
 * background is an AnimationDrawable (which is stopped instead), shrinks to a tenth of its width
 * and zero height. Both transitions run 500 ms with the decelerate interpolator.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.vellelor.iReader.R;

public class GImageView_Ex extends ImageView {
	public int state;

	public GImageView_Ex(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		// Filling the canvas before super.draw puts the solid color underneath the background and
		// the image.
		canvas.drawColor(0xFFF7F7F7);
		super.draw(canvas);
	}

	// state 1: appearing, state 2: disappearing
	public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Visibility is applied only when the animation ends, so a disappearing view stays
			// visible while it animates. The state is read at that moment, so a newer setState
			// call decides the final visibility.
			switch (getState(GImageView_Ex.this)) {
			case 1:
				setVisibility(View.VISIBLE);
				break;
			case 2:
				setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	public void setState(int state) {
		this.state = state;

		AnimationSet animationSet = null;
		ScaleAnimation scaleAnimation = null;
		AlphaAnimation alphaAnimation = null;
		Drawable drawable = getBackground();
		// Any state other than 1 or 2 is stored but starts no animation.
		switch (this.state) {
		case 1: {
			alphaAnimation = new AlphaAnimation(0, 1);

			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}

			scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
			animationSet = new AnimationSet(true);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation);
			break;
		}
		case 2: {
			animationSet = new AnimationSet(true);
			alphaAnimation = new AlphaAnimation(1, 0.5f);

			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			} else {
				scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
				animationSet.addAnimation(scaleAnimation);
			}
			animationSet.addAnimation(alphaAnimation);
			break;
		}
		default:
			break;
		}

		if (animationSet != null) {
			animationSet.setDuration(500);
			animationSet.setInterpolator(getContext(), R.anim.interpolator_decelerate);
			animationSet.setAnimationListener(animationListener);
			this.startAnimation(animationSet);
		}
	}

	public GImageView_Ex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GImageView_Ex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static int getState(GImageView_Ex target) {
		return target.state;
	}
}
