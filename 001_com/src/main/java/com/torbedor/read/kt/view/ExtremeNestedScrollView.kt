/*
 * A NestedScrollView that, during nested pre-scroll, scrolls itself by any positive dy before the
 * inherited handling sees the rest; negative dy passes through untouched. The dispatch and
 * onNestedScroll overrides only call super.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * 嵌套预滚动时，先由自身消费 dy > 0 的滚动距离，剩余部分再交给默认处理
 */
class ExtremeNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
          
          /**
           * Scrolls by dy and measures the real change in scrollY, because scrollBy stops at the
           * end of the content. For example, dy 30 with 12 px left adds 12 to consumed[1] and
           * returns 18. A dy of zero or less is returned unchanged, and type is not used.
           */
          private fun onNestedScrollInternal(dy: Int, type: Int, consumed: IntArray?): Int {
              var dyUnconsumed = dy
              if (dy>0) {
                  val oldScrollY = scrollY
                  scrollBy(0, dyUnconsumed)
                  val myConsumed = scrollY - oldScrollY
                  if (consumed != null) {
                      consumed[1] += myConsumed
                  }
                  dyUnconsumed -= myConsumed
              }
              return dyUnconsumed
          }
          
          // Nested Scroll implements
          override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
              return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
          }
          
          override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed:
          IntArray) {
              super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
          }
          
          /**
           * consumed reaches super already holding this view's share in consumed[1].
           */
          override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
              // This view scrolls itself first; the default handling gets only what it left over.
              super.onNestedPreScroll(target, dx, onNestedScrollInternal(dy, type, consumed), consumed, type)
          }
          
          override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
              super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
          }
          
      }
