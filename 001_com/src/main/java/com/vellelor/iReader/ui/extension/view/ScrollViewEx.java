/*
 * Adds fling detection to a ScrollView. onFling sorts a gesture into horizontal or vertical by its
 * travel and speed, then hands the end event to the matching listener. A vertical fling is passed
 * on only when the view sits at the top or bottom edge, which isTopScroll and isBottomScroll
 * check. onLongPress lets a listener take the press before falling back to the view's own long
 * click. The gesture methods match GestureDetector.OnGestureListener's signatures and act only
 * when a caller passes events to them.
 */
package com.vellelor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView {

	/**
	 * Thresholds for onFling. Distances are in MotionEvent coordinates, and the velocity limit is
	 * compared with the velocity arguments.
	 */
	public final static int PAGE_SCROLL_MIN_VELOCITY = 30;
	public final static int PAGE_SCROLL_XMIN_DISTANCE = 100;
	public final static int PAGE_SCROLL_YMIN_DISTANCE = 150;
	public final static int PAGE_SCROLL_XMAX_DISTANCE = 200;
	public final static int PAGE_SCROLL_YMAX_DISTANCE = 50;

	/**
	 * zoom hotspot stay time, unit ms.
	 */
	final private static long FLOAT_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout();

	GestureDetector mGestureDetector;

	Context mContext;

	View.OnTouchListener mLeftFlingListener;
	View.OnTouchListener mRightFlingListener;
	View.OnTouchListener mTopFlingListener;
	View.OnTouchListener mBottomFlingListener;
	View.OnTouchListener mLongClickListener;

	public ScrollViewEx(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final float xFlingMinDistance = PAGE_SCROLL_XMIN_DISTANCE;
		final float yFlingMinDistance = PAGE_SCROLL_YMIN_DISTANCE;
		final float xMaxFlingDistance = PAGE_SCROLL_XMAX_DISTANCE;
		final float yMaxFlingDistance = PAGE_SCROLL_YMAX_DISTANCE;
		final float flingMinVelocity = PAGE_SCROLL_MIN_VELOCITY;
		float xdiff = e2.getX() - e1.getX();
		float ydiff = e2.getY() - e1.getY();

		// Horizontal case: vertical drift under 50, horizontal speed over 30 and travel over 100.
		// Example: a 150 px swipe to the right that drifts 20 px goes to the right listener, and a
		// leftward swipe goes to the left listener.
		if (Math.abs(ydiff) < yMaxFlingDistance && Math.abs(velocityX) > flingMinVelocity && Math.abs(xdiff) > xFlingMinDistance) {
			if (xdiff > 0 && mRightFlingListener != null) {
				mRightFlingListener.onTouch(this, e2);
			} else if (xdiff <= 0 && mLeftFlingListener != null) {
				mLeftFlingListener.onTouch(this, e2);
			}
		} else if (Math.abs(ydiff) > yFlingMinDistance && Math.abs(velocityY) > flingMinVelocity && Math.abs(xdiff) < xMaxFlingDistance) {
			// Reached only when the horizontal test fails. It needs travel over 150, vertical
			// speed over 30 and horizontal drift under 200. A downward drag fires the top listener
			// only at the top edge, and an upward drag fires the bottom listener only at the
			// bottom edge.
			if (isTopScroll() && ydiff > 0) {
				if (mTopFlingListener != null)
					mTopFlingListener.onTouch(this, e2);
			}

			if (isBottomScroll() && ydiff <= 0) {
				if (mBottomFlingListener != null)
					mBottomFlingListener.onTouch(this, e2);
			}
		}

		// Returns false whether or not a listener fired.
		return false;
	}

	public void onLongPress(MotionEvent e) {
		// A listener that returns true consumes the press, so performLongClick is skipped.
		if (mLongClickListener != null && mLongClickListener.onTouch(this, e))
			return;
		performLongClick();
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	final public void setLeftFlingListener(View.OnTouchListener l) {
		mLeftFlingListener = l;
	}

	final public void setRightFlingListener(View.OnTouchListener l) {
		mRightFlingListener = l;
	}

	final public void setTopFlingListener(View.OnTouchListener l) {
		mTopFlingListener = l;
	}

	final public void setBottomFlingListener(View.OnTouchListener l) {
		mBottomFlingListener = l;
	}

	final public void setLongClickListener(View.OnTouchListener l) {
		mLongClickListener = l;
	}

	protected boolean isTopScroll() {
		return getScrollY() == 0;
	}

	protected boolean isBottomScroll() {
		final int scrollY = getScrollY();
		final int range = computeVerticalScrollRange();
		final int ext = computeVerticalScrollExtent();
		// Example: range 2000 and extent 800 put the bottom at offset 1200. With content shorter
		// than the view the difference is negative, so this holds even at offset 0.
		if (scrollY >= (range - ext)) {
			return true;
		}

		return false;
	}

	/**
	 * Runs from every constructor after mContext is set, so a subclass that overrides it runs
	 * before its own field initializers.
	 */
	protected void init() {
	}
}
