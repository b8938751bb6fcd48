/*
 * A ViewPager whose swiping can be turned off through swipeEnabled and which reports a fast
 * leftward fling on page index 3 through FinishCallback. Down and move events feed a
 * VelocityTracker, and up measures the velocity. Every handled event still reaches ViewPager
 * afterwards, so normal paging continues.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import scroll.ScrollListener;

public class SelViewPager extends ViewPager {
	public float downX;
	public float dragOffset;
	public int pendingAction;
	public boolean swipeEnabled = true;
	public FinishCallback finishCallback;

	public SelViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When swiping is disabled, both interception and onTouchEvent return false, so the pager
		// neither takes nor consumes touches.
		if (!swipeEnabled) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return false;
		}
		final float currPostion = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = currPostion;

				// The tracker is created lazily on down or move and cleared at the start of each
				// gesture, so movements do not accumulate across gestures.
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				} else {
					velocityTracker.clear();
				}
				velocityTracker.addMovement(ev);
				break;

			}
			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(ev);
				break;
			}

			case MotionEvent.ACTION_UP: {
				int velocityX = 0;

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second. The tracker is recycled straight
					// after, so each gesture releases it.
					velocityTracker.computeCurrentVelocity(1000);
					velocityX = (int) velocityTracker.getXVelocity();
					velocityTracker.recycle();
					velocityTracker = null;
				}
				ViewConfiguration vc = ViewConfiguration.get(getContext());
				// The fling check requires a velocity beyond twice this minimum to the left and an
				// end x not to the right of the down x. For example, a minimum of 50 means the
				// velocity must be below -100 px/s.
				int MIN_VELOCITY_X = vc.getScaledMinimumFlingVelocity();
				// a fast left fling on the last page finishes the pager
				if (getCurrentItem() == 3 && velocityX < -(MIN_VELOCITY_X << 1) && (currPostion - downX <= 0)) {
					if (finishCallback != null) {
						finishCallback.onFinish();
					}
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public VelocityTracker velocityTracker;

	@Override
	protected void onDetachedFromWindow() {
		// Releases a tracker left over from a gesture that never delivered ACTION_UP.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		super.onDetachedFromWindow();
	}

	public void setFinishCallBack(FinishCallback finishCallback) {
		this.finishCallback = finishCallback;
	}

	public interface FinishCallback {
		public void onFinish();
	}

	public SelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollListener scrollListener;
}
