/*
 * Draws a horizontal bar in two rounded-rectangle layers: a background that spans the full view,
 * and a progress rectangle whose width is the view width times progress. The colours, the progress
 * and the corner radius come from the ProgressView styleable, with a fixed colour resource as the
 * fallback, and the colours can be changed later through the two setters. Sizing happens in
 * onMeasure and onSizeChanged through updateBounds, while the progress setter resizes only the
 * progress rectangle; both paths keep the bar matched to the current width.
 */
package com.torbedor.read.kt.view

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

/**
 * Show percentage of round or rectangle progress.
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : View(context, attrs, defStyleAttr, defStyleRes) {
    // 背景画笔
    private val bgPaint = Paint()

    // 进度画笔
    private val progressPaint = Paint()

    // 圆角半径
    var corner = 0f

    // 圆角半径数组
    private val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    // 背景矩形
    var rectFBg = RectF()

    // 进度矩形
    var rectFProgress = RectF()

    // 背景路径
    var pathBg = Path()

    // 进度路径
    var pathProgress = Path()

    // 进度比例，最大为1
    var progress = 0.5f
        set(value) {
            // Capped only from above, so 1.4 becomes 1.0. The width is taken from the background
            // rectangle, which stays empty until the first measure, so a value set before then
            // gives zero width until updateBounds runs.
            field = minOf(1.0f, value)
            rectFProgress.set(0f, 0f, rectFBg.width() * field, rectFProgress.height())
            postInvalidate()
        }

    init {
        // 获取自定义属性
        attrs?.let {
            // Attributes are read by the positional indices 0 to 3 of the styleable, so these
            // indices must match the attribute order declared for ProgressView.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ProgressView, defStyleAttr, defStyleRes)
            val bgColor = typedArray.getColorStateList(0)
            val progressColor = typedArray.getColorStateList(3)

            bgPaint.color = bgColor?.defaultColor ?: ContextCompat.getColor(context, R.color.app_theme_color_transparent_1A)
            progressPaint.color = progressColor?.defaultColor ?: ContextCompat.getColor(context, R.color.app_theme_color_transparent_1A)
            // Goes through the setter while the bounds are still empty, so the width is recomputed
            // at the first measure.
            progress = typedArray.getFloat(2, 0f)

            // Only the left corners get this radius. Path.addRoundRect takes x/y pairs in the
            // order top-left, top-right, bottom-right, bottom-left, and indices 0, 1, 6 and 7 are
            // the two left pairs, so the right edge of each rectangle stays square.
            corner = typedArray.getDimension(1, 0f)

            // 设置圆角
            cornerRadii[0] = corner
            cornerRadii[1] = corner
            cornerRadii[6] = corner
            cornerRadii[7] = corner
            // Without attributes this block is skipped, so both paints keep the default Paint
            // colour and progress stays 0.5.
            typedArray.recycle()
        }
    }

    /**
     * 设置背景和进度矩形
     *
     * @param w 宽度
     * @param h 高度
     */
    private fun updateBounds(w: Int, h: Int) {
        // 设置背景和进度矩形的尺寸
        rectFBg.set(0f, 0f, w.toFloat(), h.toFloat())
        // For example, a width of 200 with progress 0.25 gives a progress rectangle from 0 to 50
        // that spans the full height.
        rectFProgress.set(0f, 0f, w * progress, h.toFloat())
    }

    /**
     * The paths are rebuilt from the current rectangles on every draw, so changes from
     * updateBounds or the progress setter appear on the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制背景路径
        pathBg.reset()
        pathBg.addRoundRect(rectFBg, cornerRadii, Path.Direction.CW)
        canvas.drawPath(pathBg, bgPaint)
        // 绘制进度路径
        pathProgress.reset()
        pathProgress.addRoundRect(rectFProgress, cornerRadii, Path.Direction.CW)
        canvas.drawPath(pathProgress, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Bounds follow the measured size here as well as in onSizeChanged, so they are set even
        // before a size change is reported.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 设置矩形尺寸
        updateBounds(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // 设置矩形尺寸
        updateBounds(w, h)
    }

    /**
     * Update the background color
     */
    fun setColorBg(@ColorInt color: Int) {
        // invalidate must be called on the UI thread, unlike the postInvalidate that the progress
        // setter uses.
        bgPaint.color = color
        invalidate()
    }

    /**
     * Update progress color
     */
    fun setColorProgress(@ColorInt color: Int) {
        progressPaint.color = color
        invalidate()
    }
}
