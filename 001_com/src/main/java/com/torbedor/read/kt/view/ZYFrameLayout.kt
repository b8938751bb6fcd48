/*
 * A frame layout that takes a touch gesture away from its parent unless the finger moves mostly
 * vertically. On ACTION_DOWN it asks the parent not to intercept. On each move it releases the
 * parent when the vertical step is more than 1.2 times the horizontal step, and keeps the claim
 * otherwise. Any other action releases it. When its own intercept check runs, it also turns off
 * the app-wide left and right scrolling through APP. Events are always passed on to FrameLayout
 * afterwards, so children still receive them.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.torbedor.iReader.app.APP

class ZYFrameLayout : FrameLayout {

    /**
     * Updated on every down and move, so each move is compared with the previous event, not with
     * the start of the gesture.
     */
    private var lastTouchX : Float = 0.0f
    private var lastTouchY : Float = 0.0f

    constructor(context: Context) : super(context){
        initView(context)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)

    }

    fun initView(context: Context) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val parent = parent
        if (parent is ViewGroup)
        {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    //set flag for parent
                    lastTouchX = ev.x
                    lastTouchY = ev.y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    //mostly vertical moves are left to the parent
                    if (Math.abs(lastTouchY-ev.y) > Math.abs(lastTouchX-ev.x)*1.2) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    lastTouchX = ev.x
                    lastTouchY = ev.y
                }
                else -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        //Disable the app's left and right scrolling while touching this layout
        APP.setEnableScrollToLeft(false)
        APP.setEnableScrollToRight(false)
        // Whether to intercept is still left to FrameLayout's default.
        return super.onInterceptTouchEvent(ev)
    }
}
