/*
 * Like badge that draws a count followed by a like icon, right-aligned inside the padding. Its
 * size comes from the icon bitmap, the paddings, the gap and the measured text width. setNum
 * stores the count, measures its width and requests a layout, so onMeasure recomputes the size and
 * the text baseline. On finger up, an ObjectAnimator drives the "scale" property through setScale,
 * which scales only the icon around the view centre. setup must run before measuring or drawing,
 * because the paints and the bitmap are lateinit.
 */
package com.torbedor.read.kt.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.torbedor.read.R

/**
 * 点赞
 */
class ZanView : View {


    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }


    private fun setup(context: Context) {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = context.resources.getDimension(R.dimen.font_size_small)
        textPaint.color = ContextCompat.getColor(context, R.color.public_white)

        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapZan = BitmapFactory.decodeResource(context.resources, R.drawable.icon_zan)

        horizontalPadding = context.resources.getDimension(R.dimen.dp_8)
        verticalPadding = context.resources.getDimension(R.dimen.dp_5)

        // The gap is a whole pixel offset, while both paddings stay as floats.
        countGap = context.resources.getDimensionPixelOffset(R.dimen.dp_5)

    }


    /**
     * 点赞数目
     */
    private var count = 0
    /**
     * 字体
     */
    private lateinit var textPaint: TextPaint
    /**
     * 数字宽度
     */
    private var countWidth = 0
    /**
     * 字体基准线
     */
    private var baselineY = 0f
    /**
     * 点赞图片
     */
    private lateinit var bitmapZan: Bitmap
    /**
     * 画笔
     */
    private lateinit var bitmapPaint: Paint
    /**
     * 数字与图片间隔
     */
    private var countGap = 0
    /**
     * 横向间距
     */
    private var horizontalPadding = 0f
    /**
     * 纵向间距
     */
    private var verticalPadding = 0f
    /**
     * 点赞布尔
     */
    private var liked = false
    /**
     * 放大比例
     */
    private var scale = 1f

    /**
     * Keeps the setter name so that the ObjectAnimator in onTouchEvent, which finds "scale" by
     * reflection, still reaches it after code shrinking.
     */
    @Keep
    fun setScale(scale: Float) {
        this.scale = scale
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制点赞数量
        val text = count.toString()
        var leftX = width - horizontalPadding
        // Text left edge: with width 100, padding 8, icon 40, gap 5 and text width 20,
        // 100−8−40−5−20 = 27, so the text spans 27–47 and the icon starts at 52.
        leftX = leftX - bitmapZan.width - countGap - countWidth

        canvas.drawText(text, leftX, baselineY, textPaint)


        canvas.save()
        // Only the icon sits between save and restore, so the pulse grows it around the view
        // centre while the text drawn above stays unscaled.
        canvas.scale(scale, scale, width / 2f, height / 2f)
        // 绘制点赞图标
        val startX = (width - bitmapZan.width - horizontalPadding)
        val startY = verticalPadding
        canvas.drawBitmap(bitmapZan, startX, startY, bitmapPaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Same sum as the drawing offsets: 40+16+20+5 = 81, so in onDraw the text starts exactly
        // at the left padding, 81−8−40−5−20 = 8.
        val width = bitmapZan.width.toFloat() + horizontalPadding * 2 + countWidth + countGap
        val h = bitmapZan.height.toFloat() + verticalPadding * 2

        // 计算基准线
        val fontMetricsInt = textPaint.fontMetricsInt
        // Centres the text vertically, where ascent is negative: h=50, ascent −15, descent 5 gives
        // (50−20)/2+15 = 30, so the glyphs span 15–35.
        baselineY = (h - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent

        // Parent constraints are ignored; the size always follows the content.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY))
    }


    /**
     * 设置数字
     */
    fun setNum(num: Int) {
        count = num
        // 测量计算数字所占宽度
        countWidth = textPaint.measureText(num.toString()).toInt()
        // The width depends on the digit count, so a layout pass is needed before the new number
        // fits.
        requestLayout()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // The scale goes 1 → 1.2 → 1 over 500 ms. Each frame calls setScale, which redraws the
            // view.
            val animator = ObjectAnimator.ofFloat(this, "scale", 1f, 1.2f, 1f)
            animator.duration = 500
            animator.start()
        }
        return super.onTouchEvent(event)
    }
}
