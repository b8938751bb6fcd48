/*
 * A ListView with a rubber-band pull at each end. At the bottom it overscrolls by changing scrollY
 * with damped finger deltas; at the top it moves by translationY relative to restTranslation. On
 * release, OverScrollRunnable animates both back over 500 ms. dispatchTouchEvent records the
 * per-move delta that onTouchEvent consumes, and overScrollBy, using the velocity read by
 * reflection from the list's own fling scroller, carries a released fling into a bounce. An
 * overScrollState of 2 turns off the bottom pull, the bounce and the footer.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.OverScroller;

import androidx.annotation.Px;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

public class OverScrollListView extends ListView {

	/**
	 * Half the measured height; the damping removes the whole delta once the overscroll reaches
	 * this distance.
	 */
	public float halfHeight;
	public int lastTouchY;
	/**
	 * Raw-Y change over the last move, positive when the finger moves up.
	 */
	public int deltaY;
	public int overScrollState;
	/**
	 * Translation the list returns to on release.
	 */
	public int restTranslation;
	public Interpolator interpolator;
	public Object flingRunnable;
	public OverScroller scroller;
	public Object scrollerY;
	/**
	 * Set on up or cancel, so only a fling that continues after the finger lifts starts the
	 * bounce.
	 */
	public boolean touchReleased;
	public OverScrollRunnable flinger;
	public Drawable footerDrawable;
	public Method startFlingMethod;
	public Method endFlingMethod;
	public Method startOverflingMethod;

	public OverScrollListView(Context context) {
		super(context);
		initOverScroll();
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOverScroll();
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initOverScroll();
	}

	public static Interpolator getInterpolator(OverScrollListView view) {
		return view.interpolator;
	}

	public final void translateBy(int dx, int dy) {
		setTranslationY(getTranslationY() + dy);
	}

	/**
	 * Halves the finger delta, and when pulling further out also damps it by the decelerating
	 * curve of |scrollY| / halfHeight. With dy 20 and scrollY at half of halfHeight the curve
	 * gives about 0.67, so 20 / 2 * 0.33 = 3 px; at scrollY = halfHeight the result is 0. A move
	 * back toward 0 is only halved.
	 */
	public final int getOverScrollDelta(int dy) {
		if (dy > 0 && getScrollY() < 0 || dy < 0 && getScrollY() > 0) {
			return dy / 2;
		}
		return (int) (dy / 2 * (1 - interpolator.getInterpolation(Math.abs(getScrollY()) * 1.0f / halfHeight)));
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();
	}

	@Override
	public void scrollTo(@Px int x, @Px int y) {
		super.scrollTo(x, y);
	}

	public void setOverScrollState(int state) {
		overScrollState = state;
	}

	public void setRestTranslation(int offset) {
		restTranslation = offset;
	}

	public final void initOverScroll() {
		interpolator = new DecelerateInterpolator(0.8f);
		flinger = new OverScrollRunnable();
		// A zero-distance smoothScrollBy makes the list create its fling runnable, which the
		// reflection below reads.
		smoothScrollBy(0, 0);
		// The platform edge effect is off; this view draws its own overscroll.
		setOverScrollMode(OVER_SCROLL_NEVER);
		// reach into the list's internal fling runnable to read the fling velocity
		try {
			flingRunnable = Util.getField(this, "mFlingRunnable");
			startFlingMethod = Util.getMethod(flingRunnable.getClass(), "start", int.class);
			endFlingMethod = Util.getMethod(flingRunnable.getClass(), "endFling");
			scroller = (OverScroller) Util.getField(flingRunnable, "mScroller");
			scrollerY = Util.getField(scroller, "mScrollerY");
			startOverflingMethod = Util.getMethod(flingRunnable.getClass(), "startOverfling");
		} catch (Exception e) {
			// overScrollBy checks scroller before it reads any of these fields.
			LOG.E("log", e.getMessage());
		}
	}

	public boolean isAtBottom() {
		// An empty list counts as being at both ends; otherwise the last item must be visible and
		// flush with the bottom edge.
		return getChildCount() == 0 || getLastVisiblePosition() == getAdapter().getCount() - 1 && getChildAt(getChildCount() - 1).getBottom() == getHeight();
	}

	public boolean isAtTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footerDrawable != null && 2 != overScrollState && getChildCount() > 0) {
			canvas.save();
			// The clip runs from the last child's bottom to the visible bottom, which is height
			// plus scrollY because the canvas is shifted by the overscroll.
			canvas.clipRect(0, getChildAt(getChildCount() - 1).getBottom(), getWidth(), getHeight() + getScrollY());
			footerDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			touchReleased = false;
			// Top pull: while translated away from rest, a downward drag at the top, or any
			// positive translation, is consumed as translation.
			if (getTranslationY() != restTranslation && (isAtTop() && deltaY < 0 || getTranslationY() > 0)) {
				// When translationY - deltaY exceeds restTranslation the view moves straight to
				// restTranslation; otherwise it moves by -deltaY.
				translateBy(0, -((getTranslationY() - deltaY) > restTranslation ? (int) (getTranslationY() - restTranslation) : deltaY));
				return true;
			}
			if (2 != overScrollState && (isAtBottom() && deltaY > 0 || getScrollY() > 0)) {
				int dy = getOverScrollDelta(deltaY);
				// Clamped so scrollY stops at 0 instead of going negative: at scrollY 5, a delta
				// of -8 scrolls by only -5.
				scrollBy(0, getScrollY() + dy < 0 ? -getScrollY() : dy);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			touchReleased = true;
			// Release settles the translation first; only when that is already at rest is the
			// bottom overscroll animated back to 0.
			if (getTranslationY() != restTranslation) {
				flinger.animateTranslation((int) getTranslationY(), restTranslation);
				return true;
			}
			if (getScrollY() != 0 && 2 != overScrollState) {
				flinger.animateScroll(getScrollY(), 0);
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
		// Only when the list reports no scroll and no scroll range, the finger is up and the view
		// is not overscrolled is the internal scroller's current velocity flung past the bottom.
		if (scroller != null && scrollY == 0 && scrollRangeY == 0 && touchReleased && getScrollY() == 0 && 2 != overScrollState) {
			flinger.fling((Float) Util.getField(scrollerY, "mCurrVelocity"));
		}
		return result;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is reduced by the current translation; setTranslationY requests a
		// new layout once the translation returns to restTranslation.
		halfHeight = getMeasuredHeight() >> 1;
		setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() - getTranslationY()));
	}

	@Override
	public void setTranslationY(float translationY) {
		super.setTranslationY(translationY);
		if (translationY == restTranslation) {
			requestLayout();
		}
	}

	public void endFling() {
		try {
			endFlingMethod.invoke(flingRunnable);
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
	}

	public void setFooterDrawable(Drawable drawable) {
		footerDrawable = drawable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int _y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchReleased = false;
			lastTouchY = _y;
			break;
		case MotionEvent.ACTION_MOVE:
			deltaY = lastTouchY - _y;
			lastTouchY = _y;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public class OverScrollRunnable implements Runnable {

		public static final int STATE_SCROLL = 1;
		public static final int STATE_FLING = 2;
		public static final int STATE_TRANSLATE = 3;
		public OverScroller scroller;
		public int state;

		public OverScrollRunnable() {
			scroller = new OverScroller(getContext(), getInterpolator(OverScrollListView.this));
		}

		public void animateScroll(int currentY, int targetY) {
			if (targetY == currentY)
				return;
			state = STATE_SCROLL;
			scroller.startScroll(0, currentY, 0, targetY - currentY, 500);
			ViewCompat.postOnAnimation(OverScrollListView.this, this);
		}

		public void fling(float velocity) {
			if (velocity > 0) {
				state = STATE_FLING;
				// Negative velocities are ignored. The fling starts at scrollY with a zero scroll
				// range and up to a quarter of the height of overshoot, so the OverScroller passes
				// 0 and springs back.
				scroller.fling(0, getScrollY(), 0, (int) velocity, 0, 0, 0, 0, 0, getHeight() / 4);
				ViewCompat.postOnAnimation(OverScrollListView.this, this);
			}
		}

		public void animateTranslation(int currentY, int targetY) {
			if (targetY == currentY)
				return;
			state = STATE_TRANSLATE;
			scroller.startScroll(0, currentY, 0, targetY - currentY, 500);
			ViewCompat.postOnAnimation(OverScrollListView.this, this);
		}

		@Override
		public void run() {
			// Each frame applies the scroller's current value and reposts itself until the
			// scroller finishes; fling and scroll both drive scrollY.
			if (!scroller.isFinished() && scroller.computeScrollOffset()) {
				switch (state) {
				case STATE_FLING: // fall through
				case STATE_SCROLL:
					setScrollY(scroller.getCurrY());
					break;
				case STATE_TRANSLATE:
					setTranslationY(scroller.getCurrY());
					break;

				default:
					break;
				}
				ViewCompat.postOnAnimation(OverScrollListView.this, this);
			}
		}
	}
}
