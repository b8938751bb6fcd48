/*
 * Draws a horizontal progress bar as up to three filled shapes: a background rounded rect, a
 * progress rect over it and, if set, a mask over the background shape. Colours, progress and the
 * corner radius come from the styled attributes or from the setters. layoutRects sizes both rects
 * whenever the view is measured or resized. The progress setter later resizes only the progress
 * rect, using the background width from the last layout. onDraw rebuilds both paths from these
 * rects on every frame.
 */
package com.torbedor.read.kt.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.torbedor.read.R
import kotlin.math.min

@SuppressLint("Recycle")
class ProgressViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyle, defStyleRes) {

    //进度值 范围0-1
    var progress = 0.5f
        set(value) {
            // Only the upper bound is clamped, so 1.3 becomes 1.
            field = min(1f, value)
            // Before the first layout the background width is 0, so this rect stays empty until
            // layoutRects runs. With a width of 200 and progress 0.25, the right edge is 50.
            rectFProgress.set(0f, 0f, rectFBg.width() * field, rectFProgress.height())
            postInvalidate()
        }

    var corner = 0f
    private val bgPaint = Paint()
    private val progressPaint = Paint()
    private var maskPaint: Paint? = null

    /**
     * Path radii go in pairs: top-left, top-right, bottom-right, bottom-left. Only the left pairs
     * (0,1 and 6,7) are ever set, so the right corners stay square.
     */
    private val cornerRadii = FloatArray(8).apply {
        this[0] = 0f
        this[1] = 0f
        this[6] = 0f
        this[7] = 0f
    }

    var rectFBg = RectF()
    var rectFProgress = RectF()

    var pathBg = Path()
    var pathProgress = Path()

    init {
        attrs?.let {
            val tA = context.obtainStyledAttributes(it, R.styleable.ProgressView, defStyle, defStyleRes)
            // Styleable entries are read by index, so these numbers must match the attribute
            // order.
            val bgColors = tA.getColorStateList(0)
            val progressColors = tA.getColorStateList(3)
            bgPaint.color = bgColors?.defaultColor ?: ContextCompat.getColor(context, R.color.app_theme_color_transparent_1A)
            progressPaint.color = progressColors?.defaultColor ?: ContextCompat.getColor(context, R.color.app_theme_color_transparent_1A)
            progress = tA.getFloat(2, 0f)
            corner = tA.getDimension(1, 0f)
            // The same corner value is used as both the x and y radius of the two left corners.
            cornerRadii[0] = corner
            cornerRadii[1] = corner
            cornerRadii[6] = corner
            cornerRadii[7] = corner
            tA.recycle()
        }
    }

    private fun layoutRects(width: Int, height: Int) {
        rectFBg.set(0f, 0f, width.toFloat(), height.toFloat())
        rectFProgress.set(0f, 0f, width.toFloat() * progress, height.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        pathBg.reset()
        pathBg.addRoundRect(rectFBg, cornerRadii, Path.Direction.CW)
        canvas.drawPath(pathBg, bgPaint)

        pathProgress.reset()
        pathProgress.addRoundRect(rectFProgress, cornerRadii, Path.Direction.CW)
        canvas.drawPath(pathProgress, progressPaint)

        // The mask is drawn last and over the whole background shape, so it also covers the
        // progress fill.
        maskPaint?.let {
            canvas.drawPath(pathBg, it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layoutRects(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutRects(w, h)
    }

    fun setColorBg(@ColorInt color: Int) {
        bgPaint.color = color
        postInvalidate()
    }

    fun setColorMask(@ColorInt color: Int) {
        // The paint is created on first use. clearMask sets it back to null, and then onDraw skips
        // the mask.
        if (maskPaint == null) maskPaint = Paint()
        maskPaint?.color = color
        postInvalidate()
    }

    fun setColorProgress(@ColorInt color: Int) {
        progressPaint.color = color
        postInvalidate()
    }

    fun clearMask() {
        maskPaint = null
        postInvalidate()
    }

}
