/*
 * Start-edge snapping for a RecyclerView built on LinearSnapHelper, so fling target positions
 * follow that parent while the resting place is the start line. findSnapView picks the child whose
 * decorated start is nearest that line, or the adapter's last item when it is visible and nearly
 * fits. calculateDistanceToFinalSnap returns the offset that moves the chosen view onto the line.
 * Per-axis OrientationHelpers are built once and reused.
 */
package com.torbedor.read.kt.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
@Description: 当RecycleView的element宽度小于parent宽度时，横向居左滚动模式
 */
class LeftSnapHelper : LinearSnapHelper() {

  /**
   * Offset of the view's start from startAfterPadding when clipToPadding is set, otherwise from 0.
   * A negative value scrolls backward.
   */
  private fun distanceToSnap(manager : RecyclerView.LayoutManager, view : View , helper: OrientationHelper): Int {
    val distance: Int
    distance = if (manager.clipToPadding) {
      helper.getDecoratedStart(view) - helper.startAfterPadding
    } else {
      helper.getDecoratedStart(view)
    }
    return distance
  }

  private var verticalHelper: OrientationHelper? = null
  private var horizontalHelper: OrientationHelper? = null


  private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
    if (horizontalHelper == null) {
      horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
    }
    return horizontalHelper!!
  }

  private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
    if (verticalHelper == null) {
      verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
    }
    return verticalHelper!!
  }

  override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
    val out = IntArray(2)
    // A non-scrollable axis gets 0.
    if (layoutManager.canScrollHorizontally()) {
      out[0] = distanceToSnap(layoutManager, targetView, getHorizontalHelper(layoutManager))
    } else {
      out[0] = 0
    }
    if (layoutManager.canScrollVertically()) {
      out[1] = distanceToSnap(layoutManager, targetView, getVerticalHelper(layoutManager))
    } else {
      out[1] = 0
    }
    return out
  }

  override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
    // Vertical takes precedence when both axes scroll.
    return if (layoutManager.canScrollVertically()) {
      findClosestView(layoutManager, getVerticalHelper(layoutManager))
    } else {
      findClosestView(layoutManager, getHorizontalHelper(layoutManager))
    }
  }

  override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
    return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
  }

  private fun findClosestView(manager: RecyclerView.LayoutManager, helper:OrientationHelper): View? {
    val childCount = manager.childCount
    if (childCount == 0) {
      return null
    }
    var closestView: View? = null
    val start = if (manager.clipToPadding) helper.startAfterPadding else 0
    var absDistanceToStart = Int.MAX_VALUE
    var lastVisible = 0
    // Only a LinearLayoutManager supplies the last visible position; any other manager leaves it
    // at 0.
    if (manager is LinearLayoutManager) {
      lastVisible = manager.findLastVisibleItemPosition()
    }

    // When the last item is visible and the gap from the last child's start to the layout end
    // exceeds 90% of that child's size, the last item is returned at once.
    if (lastVisible == manager.itemCount - 1 && childCount > 1) {
      val child = manager.getChildAt(childCount - 1)!!
      val st = helper.getDecoratedStart(child)
      val mg = helper.getDecoratedMeasurement(child)
      if (helper.end - st > mg *0.9f) {
        return manager.findViewByPosition(lastVisible)
      }
    }
    var i = 0
    // Linear scan over attached children, where strict less-than keeps the earliest child when
    // distances tie.
    while (i < childCount) {
      val child = manager.getChildAt(i)
      val childStart = helper.getDecoratedStart(child)
      val absDistanceToThisStart = abs(childStart - start)
      if (absDistanceToThisStart < absDistanceToStart) {
        absDistanceToStart = absDistanceToThisStart
        closestView = child
      }
      ++i
    }
    return closestView
  }
}
