/*
 * Horizontal list that decides, gesture by gesture, whether its parent may take the touch stream.
 * On press it blocks parent interception. On each move it keeps blocking only while the drag is
 * mostly horizontal and the list can still scroll that way, and it hands control back on release
 * or cancel. Every intercept check also clears two app-wide scroll flags through APP. Measuring
 * can force a fixed height set through setHeight, and falls back to the previous size if the
 * normal measure throws.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP

import kotlin.math.abs

/**
 * Horizontal list that keeps horizontal drags from its parent while it can still scroll that way.
 */
class ZYHorRecyclerView : RecyclerView {

    /**
     * Press coordinates, set only on ACTION_DOWN, so each move is compared with the total offset
     * since the finger went down, not the last step.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * Height in pixels forced after measuring when above zero; zero keeps the normal measured
     * height.
     */
    private var fixedHeight = 0

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }


    private fun setup() {
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
    }

    /**
     * The new height is used at the next measure pass only, since this does not request a layout
     * itself.
     */
    fun setHeight(height: Int) {
        fixedHeight = height
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        if (parent == null) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x.toInt()
                lastTouchY = ev.y.toInt()
                // Claims the gesture before its direction is known, so the parent cannot steal the
                // first moves.
                parent.requestDisallowInterceptTouchEvent(true)

            }

            MotionEvent.ACTION_MOVE -> {
                var mIntYMove = ev.y.toInt()
                var mIntXMove = ev.x.toInt()

                // 有效滑动 水平方向
                if (abs(mIntXMove - lastTouchX) > abs(mIntYMove - lastTouchY)) {

                    // 左滑  内部水平可滑动  滑动禁止拦截
                    if (mIntXMove - lastTouchX < 0)
                        // Left drag: for example, down at x=200 and now x=150 with dy=10, |−50| >
                        // 10, so the parent stays blocked only while content remains to the right.
                        parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(1))
                    else if (mIntXMove - lastTouchX > 0) {
                        parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(-1))
                    }

                } else {
                    // Mostly vertical drags, and ties such as dx=dy or dx=0, let the parent
                    // intercept.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_UP -> {

                parent.requestDisallowInterceptTouchEvent(false)
            }
        }


        return super.dispatchTouchEvent(ev)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        //Reset scrollable
        APP.setEnableScrollToLeft(false)
        APP.setEnableScrollToRight(false)

        return super.onInterceptTouchEvent(ev)
    }


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        try {
            super.onMeasure(widthSpec, heightSpec)
        } catch (e: Exception) {
            e.printStackTrace()
            // Keeps the size set before the error, or the last one, so the layout still has one.
            if (fixedHeight <= 0) setMeasuredDimension(measuredWidthAndState, measuredHeightAndState)
        }


        // The fixed height replaces the measured height while the measured width is kept.
        if (fixedHeight > 0) {
            setMeasuredDimension(measuredWidth, fixedHeight)
        }

    }

}
