/*
 * Passes vertical drags seen while intercepting touches to a nested-scrolling parent before the
 * web view scrolls them itself. A down event resets the drag and starts a vertical nested scroll.
 * Move events hand the finger delta to dispatchNestedPreScroll once it passes the touch slop, and
 * up or cancel stop the nested scroll.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.online.ui.ProgressWebView;

public class NestedScrollWebView extends ProgressWebView implements NestedScrollingChild {

	public int touchSlop;
	public float lastY;
	/**
	 * Output arrays for dispatchNestedPreScroll, reused on every move.
	 */
	public final int[] consumed = new int[2];
	public final int[] offsetInWindow = new int[2];
	public boolean dragging = false;

	public final void initTouchSlop(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public NestedScrollWebView(Context context) {
		super(context);
		initTouchSlop(context);
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	public NestedScrollWebView(Context context, boolean isWithoutSystemKits) {
		super(context, isWithoutSystemKits);
		initTouchSlop(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			int dy = (int) (lastY - y);
			if (!dragging && Math.abs(dy) > touchSlop) {
				dragging = true;
				if (dy > 0) {
					// The slop is taken off the first delta so the drag starts without a jump:
					// with a slop of 8, a first move of 20 px passes 12.
					dy -= touchSlop;
				} else {
					dy += touchSlop;
				}
			}
			if (dragging) {
				boolean handled = dispatchNestedPreScroll(0, dy, consumed, offsetInWindow);
				// Adjusting by how far the view moved in the window keeps the next delta from
				// being counted twice.
				lastY = y - (handled ? offsetInWindow[1] : 0);
				if (handled) {
					// The event is shifted so the web view reads it in coordinates that moved with
					// the view.
					ev.offsetLocation(0, offsetInWindow[1]);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			stopNestedScroll();
			dragging = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
