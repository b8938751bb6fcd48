/*
 * Shows a caller-supplied view as a pop-up at a fixed position and size, given to the constructor
 * as left and top margins plus width and height. setBodyView must be called before build, which
 * lays the view out with those values, adds it to the root and attaches the click listener if one
 * was set. Opening scales and fades the body in; closing fades it out.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowSite extends AbsWindow {
	public View bodyView;
	public OnClickListener clickListener;
	public float pivotX, pivotY;
	public int left, top, width, height;
	public WindowSite(Context context, int left, int top, int width, int height) {
		super(context);
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	@Override
	public void build(int style) {
		super.build(style);
		enableAnimation();

		// The body is placed by margins in a RelativeLayout, so left and top are pixel offsets
		// from the parent's top-left corner.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		bodyView.setLayoutParams(params);

		addRoot(bodyView);
		// Only a listener set before build is attached.
		if (clickListener != null) {
			bodyView.setOnClickListener(clickListener);
		}
	}

	@Override
	public boolean contains(float x, float y) {
		// Hit-tests against the body's current bounds in its parent's coordinates. x and y are
		// truncated to int, so 10.9 is tested as 10.
		Rect rect = new Rect(bodyView.getLeft(), bodyView.getTop(), bodyView.getRight(), bodyView.getBottom());
		if (rect.contains((int) x, (int) y)) {
			return true;
		}
		return false;
	}

	@Override
	public void onCloseAnimation() {
		// Fades from full opacity to 0.1 over 300 ms.
		AlphaAnimation animationAlpha = new AlphaAnimation(1, 0.1f);
		animationAlpha.setInterpolator(new DecelerateInterpolator());
		animationAlpha.setDuration(300);
		onCloseAnimation(bodyView, animationAlpha);
	}

	@Override
	public void onEnterAnimation() {
		ScaleAnimation animationScale = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_SELF, pivotY, Animation.RELATIVE_TO_SELF, pivotX);
		animationScale.setInterpolator(new AccelerateInterpolator());

		AlphaAnimation animationAlpha = new AlphaAnimation(0.5f, 1);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animationAlpha);
		animationSet.addAnimation(animationScale);
		// The set's duration applies to both child animations, so scale and fade run together for
		// 200 ms.
		animationSet.setDuration(200);

		onOpenAnimation(bodyView, animationSet);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setBodyView(View bodyView) {
		this.bodyView = bodyView;
	}
	public void setWindowPivotY(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;

	}

	public WindowSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowSite(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
