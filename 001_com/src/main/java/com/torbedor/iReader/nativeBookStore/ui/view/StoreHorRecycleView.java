/*
 * A horizontally scrolling RecyclerView for store rows that sits inside a vertically scrolling
 * parent and negotiates touch ownership with it. dispatchTouchEvent records the down point. On
 * each move it lets the parent intercept unless the gesture is mostly horizontal and the list can
 * still scroll in either direction. onMeasure can force a fixed height set through setHeight.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class StoreHorRecycleView extends RecyclerView {
  public int height;
  public int downX, downY;
  /**
   * When true, the parent is asked not to intercept from the first down event until a move decides
   * otherwise.
   */
  public boolean requestDisallowOnDown = true;

  public StoreHorRecycleView(Context context) {
    super(context);
    initViews();
  }

  public StoreHorRecycleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    setTag(R.id.store_recycleview_tag, 0);
    setNestedScrollingEnabled(false);
    setHasFixedSize(true);
  }

  public void setRequestDisallowOnDown(boolean requestDisallowOnDown) {
    this.requestDisallowOnDown = requestDisallowOnDown;
  }

  public boolean isRequestDisallowOnDown() {
    return requestDisallowOnDown;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    if (getParent() == null) {
      return super.dispatchTouchEvent(e);
    }

    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) e.getX();
        downY = (int) e.getY();

        if (requestDisallowOnDown) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }

        break;

      case MotionEvent.ACTION_MOVE:
        int moveX = (int) e.getX();
        int moveY = (int) e.getY();

        // A mostly horizontal move keeps the gesture only if the list can scroll in either
        // direction; e.g. dx 40 and dy 10 at the left edge still keeps it when the list can scroll
        // right.
        if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
          getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX) || canScrollHorizontally(moveX - downX));
        } else {
          // A mostly vertical move hands the gesture back to the parent.
          getParent().requestDisallowInterceptTouchEvent(false);
        }

        break;

      case MotionEvent.ACTION_UP:
        // Up and cancel both release the hold, so the next gesture starts fresh.
        getParent().requestDisallowInterceptTouchEvent(false);
        break;

      case MotionEvent.ACTION_CANCEL:
        getParent().requestDisallowInterceptTouchEvent(false);
        break;

      default:
        break;
    }

    return super.dispatchTouchEvent(e);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // Each intercept check sets APP's left and right scroll flags to false before the normal
    // intercept handling runs.
    APP.setEnableScrollToLeft(false);
    APP.setEnableScrollToRight(false);
    return super.onInterceptTouchEvent(e);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    // Exceptions from RecyclerView's measure are printed and not rethrown, and the fixed height
    // below still applies.
    try {
      super.onMeasure(widthSpec, heightSpec);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A positive height from setHeight overrides the measured height with an EXACTLY spec; zero or
    // less keeps RecyclerView's own result.
    if (height > 0) {
      int mh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      setMeasuredDimension(widthSpec, mh);
    }
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public boolean isAtHorizontalEnd() {
    // True once the visible extent plus the scroll offset reaches the full range; e.g. extent 300
    // plus offset 700 against range 1000.
    return computeHorizontalScrollExtent() + computeHorizontalScrollOffset() >= computeHorizontalScrollRange();
  }

  public boolean isAtVerticalEnd() {
    return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();
  }
}
