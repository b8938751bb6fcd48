/*
 * Limits a ScrollView's height to a cap that can be set only once. It also paints a 20 dp gradient
 * strip over the bottom of the visible area after the children draw.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ScrollView

import com.torbedor.iReader.tools.Util
import com.torbedor.read.R

class ScrollViewWithMaxHeight : ScrollView {

    /**
     * The view's max height; only the first non-null value is kept.
     */
    var mMaxHeight : Int? = null
        get() {
            // Unset or negative caps read as 0.
            return if (field != null && field!! >= 0) field else 0
        }
        set(value) {
            // Later assignments are ignored once a non-null value has been stored.
            if (field == null && value != null) field = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (canvas != null) {
            canvas.save()
            val dis = Util.dipToPixel(context, 20)
            // Adding scrollY keeps the strip at the bottom of the viewport as content scrolls. For
            // example, a 400 px height, a 60 px strip and scrollY 100 put the strip's top at 440.
            canvas.translate(0f, (measuredHeight - dis).toFloat() + scrollY)
            // Gradient
            val drawable = resources.getDrawable(R.drawable.bg_gradient_00_ff_angle_90)
            drawable.setBounds(0, 0, measuredWidth, dis)
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Set max height
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        // A cap of 0 (unset or negative) skips clamping and uses the original spec. For example,
        // an 800 px spec with a 500 px cap becomes AT_MOST 500.
        if (mMaxHeight == null || mMaxHeight != 0) {
            // Only a larger available height is clamped, to at most the cap; smaller specs pass
            // through unchanged.
            if (hSize > (mMaxHeight ?: 0)) {
                super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mMaxHeight ?: 0, MeasureSpec.AT_MOST)
                )
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
