/*
 * A ViewPager that also slides vertically through translationY and can block horizontal paging
 * through a global flag in APP. The vertical position comes from mOffset while mIsCanSpread is
 * true, and from mScroll, clamped to 0..mScrollTag, while it is false. resetTranslationY and
 * getOffset choose between the two by the same rule. When setScrollTo reaches mScrollTag it pins
 * both values there and switches back to spread mode. While APP reports paging disabled, touches
 * are consumed without paging until a non-move event turns paging back on.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

public class InterceptScrollViewPager extends ViewPager {
	private boolean mIsCanSpread = true;
	private float mScroll;
	/**
	 * Ceiling for mScroll, one pixel under the book_library_offset dimension.
	 */
	public int mScrollTag ;

	private float mOffset;

	public float getOffset() {
		// e.g. spread with mOffset 50 gives 50, and not spread with mScroll 30 gives 30;
		// non-positive values give 0.
		if (mOffset > 0 && mIsCanSpread) {
			return mOffset;
		} else if (mScroll > 0 && !mIsCanSpread) {
			return mScroll;
		} else {
			return 0;
		}
	}

	private void resetTranslationY() {
		if (mOffset > 0 && mIsCanSpread) {
			setTranslationY(mOffset);
		} else if (mScroll > 0 && !mIsCanSpread) {
			setTranslationY(mScroll);
		} else {
			setTranslationY(0);
		}
	}

	public float getScrollOffset() {
		if (!mIsCanSpread) {
			return mScroll;
		}
		return 0;
	}

	public InterceptScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InterceptScrollViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mScrollTag = getResources().getDimensionPixelOffset(R.dimen.book_library_offset)-1;
	}

	public boolean isScrollTop() {
		// True only when not in spread mode and mScroll is still below mScrollTag.
		return !(mIsCanSpread || mScroll >= mScrollTag);
	}

	public boolean isCanSpread() {
		return mIsCanSpread;
	}

	/**
	 * 处理是否消耗点击事件, 放开后点击仍为上次状态
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// While disabled, the pager never intercepts, so children keep the gesture; any non-move
		// event (down, up, cancel) re-enables paging for later gestures.
		if (!APP.getEnableScrollToRigh()) {
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				APP.setEnableScrollToRight(true);
			}
			return false;
		}

		try {
			// Exceptions thrown by ViewPager's handling are logged and treated as not intercepted.
			return super.onInterceptTouchEvent(event);
		} catch (Throwable e) {
			LOG.e(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!APP.getEnableScrollToRigh()) {
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				APP.setEnableScrollToRight(true);
				// The UP is still passed to ViewPager so it can end its gesture state; other
				// events are consumed without paging.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					return super.onTouchEvent(event);
				}
			}
			return true;
		}

		try {
			return super.onTouchEvent(event);
		} catch (Throwable e) {
			LOG.e(e);
		}
		return false;
	}

	public void setIsCanSpread(boolean is) {
		mIsCanSpread = is;
		if (is) {
			// Returning to spread mode discards mScroll, so the translation falls back to mOffset.
			mScroll = 0;
		}
		resetTranslationY();
	}

	public void setScrollTo(float y) {
		mScroll = y;
		if (mScroll < 0) {
			mScroll = 0;
		}
		// e.g. with mScrollTag 199, y = 250 clamps to 199, sets mOffset to 199 and re-enters
		// spread mode, leaving translation at 199.
		if (mScroll >= mScrollTag) {
			mScroll =  mScrollTag;
			mOffset = mScrollTag;
			mIsCanSpread = true;
		}
		resetTranslationY();
	}

	public void setOffset(float y) {
		mOffset = y;
		// Unlike resetTranslationY, a non-positive offset or non-spread state leaves the current
		// translation unchanged.
		if (mOffset > 0 && mIsCanSpread) {
			setTranslationY(mOffset);
		}
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// ViewPager uses this to ask whether a child can scroll horizontally; returning false lets
		// drags over scrollable children still page.
		return false;
	}

	@Override
	public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}

	@Override
	public void detachViewFromParent(View child) {
		super.detachViewFromParent(child);
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

}
