/*
 * Draws a text view's normal horizontal layout rotated a quarter turn. onMeasure swaps the width
 * and height specs on the way in and the measured sizes on the way out. This lays the text out
 * along the view's height. The turn direction is fixed at construction from the gravity.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView : AppCompatTextView {

    private var isRotatedClockwise = true

    constructor(context: Context) : super(context) {
        normalizeGravity()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        normalizeGravity()
    }

    //Bottom gravity is moved to top and the text is rotated counter clockwise
    private fun normalizeGravity() {
        val gravity = gravity
        // For example, BOTTOM|START becomes TOP|START, and the text is turned counter-clockwise
        // instead of clockwise.
        if (Gravity.isVertical(gravity) && gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            setGravity(gravity and Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.TOP)
            isRotatedClockwise = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        val textPaint: TextPaint = paint
        textPaint.color = currentTextColor
        textPaint.drawableState = drawableState
        canvas.save()
        if (isRotatedClockwise) {
            // Moves the origin to the top-right corner before turning clockwise, so the text reads
            // from top to bottom.
            canvas.translate(width.toFloat(), 0f)
            canvas.rotate(90f)
        } else {
            // Moves the origin to the bottom-left corner before turning counter-clockwise, so the
            // text reads from bottom to top.
            canvas.translate(0f, height.toFloat())
            canvas.rotate(-90f)
        }
        // The padding is applied in the rotated frame, so it follows the text's own axes.
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }
}
