/*
 * Aligns the snapped item of a RecyclerView with the list's start edge rather than its centre.
 * findSnapView picks the child whose decorated start lies nearest the start line. When the
 * adapter's last item is visible and mostly fits, it picks that item instead, so the list can rest
 * at its end. calculateDistanceToFinalSnap turns the chosen view into a scroll offset per axis,
 * while fling targets come unchanged from PagerSnapHelper. One OrientationHelper per axis is
 * created on first use and then reused.
 */
package com.torbedor.read.kt.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.abs
import kotlin.math.max

/**
@Description: 当RecycleView的element宽度小于parent宽度时，横向居左滚动模式
 */
class LeftPagerSnapHelper : PagerSnapHelper() {

  /**
   * Signed offset of the view's start from the start line. With clipToPadding, startAfterPadding
   * 16 and a view starting at 40, it gives 24, which scrolls forward until the view sits at 16.
   * Without clipToPadding the line is 0.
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
    // An axis that cannot scroll gets 0, so the settling scroll moves only along the scrollable
    // one.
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
    // If both axes can scroll, the vertical one decides.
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
    // For a staggered grid, the last visible position is the highest among the spans' last visible
    // positions.
    if (manager is StaggeredGridLayoutManager) {
      val lastVisiblePositions = IntArray(manager.spanCount)
      manager.findLastVisibleItemPositions(lastVisiblePositions)
      when (manager.spanCount) {
        1 -> {
          lastVisible = lastVisiblePositions[0]
        }
        2 -> {
          lastVisible = max(lastVisiblePositions[0], lastVisiblePositions[1])
        }
        3 -> {
          lastVisible = max(max(lastVisiblePositions[0], lastVisiblePositions[1]), lastVisiblePositions[2])
        }
      }
    } else if (manager is LinearLayoutManager) {
      lastVisible = manager.findLastVisibleItemPosition()
    }

    // When the adapter's last item is on screen, the last attached child is measured. If the room
    // from its start to the layout end exceeds 90% of its size, the last item is returned instead
    // of the nearest one: with end 1080, start 880 and size 200, 200 > 180.
    if (lastVisible == manager.itemCount - 1 && childCount > 1) {
      val child = manager.getChildAt(childCount - 1)!!
      val st = helper.getDecoratedStart(child)
      val mg = helper.getDecoratedMeasurement(child)
      if (helper.end - st > mg *0.9f) {
        return manager.findViewByPosition(lastVisible)
      }
    }
    var i = 0
    // Picks the child with the smallest distance to the start line, and strict less-than keeps the
    // earlier child on a tie. With the line at 16, starts at -80 and 120 give 96 and 104, so the
    // first child wins.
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
