/*
 * A ScrollView that records the finger's direction from successive touch y values and, once the
 * finger lifts, polls its scroll offset until it stops changing. Direction 1 means the finger
 * moved up and 2 means it moved down. Each MOVE or UP with a known direction calls onScrollUpdate.
 * UP posts scrollChecker after one second, which re-posts itself every 500 ms, and a new
 * ACTION_DOWN cancels any pending check.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 记录滑动方向，并在松手后定时检查滚动位置的ScrollView
 */
public class GuideScrollView extends ScrollView {
	public LinearLayout content;

	public Handler handler = new Handler();
	public float lastScrollY;
	public float lastTouchY;
	// 0: none, 1: scrolling up the content, 2: scrolling down the content
	public int scrollDirection;
	public boolean scrollChecking;
	public int checkedScrollY = 0;

	public GuideScrollView(Context context) {
		super(context);
	}

	public GuideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			lastTouchY = event.getY();
			break;
		}
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The single child is cast on every layout pass, so it must be a LinearLayout or the cast
		// throws.
		content = (LinearLayout) this.getChildAt(0);
	}

	private void setChildState(GLinearLayout_Ex child, int index, int state) {
		GLinearLayout_Ex parent = child;
		parent.setState(state);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float y = event.getY();
		boolean result = super.onTouchEvent(event);
		this.lastScrollY = getScrollY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = y;

			scrollChecking = false;
			handler.removeCallbacks(scrollChecker);
			break;
		}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {
			// A positive delta means y decreased. For example, last 300 and now 280 gives 20 and
			// direction 1. A zero delta keeps the previous direction.
			final int delta = (int) (lastTouchY - y);
			if (delta < 0) {
				scrollDirection = 2;
			} else if (delta > 0) {
				scrollDirection = 1;
			}

			lastTouchY = y;
			if (scrollDirection != 0) {
				onScrollUpdate();
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.postDelayed(scrollChecker, 1000);
			}
			break;
		}
		default:
			break;
		}
		return result;
	}

	public void beginScroll() {
		scrollDirection = 1;
		onScrollUpdate();
	}

	public Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			scrollChecking = true;

			// Polling stops once two checks see the same offset, and checkedScrollY is reset to 0
			// for the next round. Because of that reset, resting at offset 0 ends the very first
			// check.
			if (checkedScrollY == getScrollY()) {
				checkedScrollY = 0;
				handler.removeCallbacks(scrollChecker);
				return;
			}

			checkedScrollY = getScrollY();
			onScrollUpdate();
			handler.postDelayed(scrollChecker, 500);
		}
	};

	private void onScrollUpdate() {
	}
}
