/*
 * Shows a caller-supplied view as a body at fixed pixel bounds inside the root, with an optional
 * scale-and-fade entrance. setBodyView must be called before build, because build sets layout
 * params on bodyView and adds it to the root. setOnClickListener and setWindowPivotY also take
 * effect only if called before build. Hit testing in contains uses bodyView's laid-out bounds, so
 * points outside the body count as outside the window.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowIdea extends AbsWindow{
	public OnClickListener clickListener;
	/**
	 * These are pixel bounds of the body inside the root: left and top become margins, and width
	 * and height become the layout size.
	 */
	public int left, top, width, height;
	public boolean animate = true;
	public View bodyView;
	public float pivotX;
	public float pivotY;

	public WindowIdea(Context context, int left, int top, int width, int height,
                      boolean animate) {
		super(context);

		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.animate = animate;
	}

	/**
	 * Same as the constructor above, but animate keeps its default of true.
	 */
	public WindowIdea(Context context, int left, int top, int width, int height) {
		super(context);
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public WindowIdea(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public WindowIdea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(int kind) {
		super.build(kind);
		disableAnimation();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		bodyView.setLayoutParams(lp);
		addRoot(bodyView);
		if (animate) {
			// Grows from 70% to full size together with a fade from transparent to opaque. Because
			// the set shares its interpolator, both children run for 300 ms with an overshoot.
			Animation mScaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, pivotY, Animation.RELATIVE_TO_SELF, pivotX);
			mScaleAnimation.setInterpolator(new OvershootInterpolator());
			mScaleAnimation.setDuration(300);
			Animation outAnimation = new AlphaAnimation(0.0f, 1.0f);
			outAnimation.setDuration(300);
			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(outAnimation);
			animSet.addAnimation(mScaleAnimation);
			animSet.setInterpolator(new OvershootInterpolator());
			animSet.setDuration(300);
			bodyView.startAnimation(animSet);
		}
		// The listener is applied only when one was set, so a null field never replaces a listener
		// the body view already has.
		if (clickListener != null) {
			bodyView.setOnClickListener(clickListener);
		}
	}

	/**
	 * The values are fractions of bodyView's own size, because build uses them with
	 * RELATIVE_TO_SELF; for example, 0.5 means the middle of the body.
	 */
	public void setWindowPivotY(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public void onEnterAnimation() {
	}

	@Override
	public void onCloseAnimation() {
	}

	/**
	 * The rectangle comes from bodyView's position in its parent, and the point is truncated to
	 * ints, so (10.9, 20.2) is tested as (10, 20). Coordinates must therefore be in that parent's
	 * space.
	 */
	@Override
	public boolean contains(float x, float y) {

		Rect r = new Rect(bodyView.getLeft(), bodyView.getTop(), bodyView.getRight(), bodyView.getBottom());
		return r.contains((int) x, (int) y);
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setBodyView(View bodyView) {
		this.bodyView = bodyView;
	}

	/**
	 * Returns bodyView, which is null until setBodyView is called.
	 */
	public View getBottomView() {
		return bodyView;
	}

}
