/*
 * Draws a countdown as three filled rounded boxes (hours, minutes, seconds) separated by pairs of
 * dots. startCountDown cancels any running TickTimer, starts a new one with the duration in
 * milliseconds and calls updateDisplay at once. Each update splits the remaining time and rebuilds
 * hourRect and minuteRect only when the view has no height or the hour text changes length, then
 * invalidates. getTimeWidth and onMeasure size the view from those rects, and onDraw walks left to
 * right by translating the canvas. Hours are not wrapped by day, so the hour box widens with extra
 * digits.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import nb.TickTimer

/**
 * 圆角方块样式的倒计时视图
 * 显示格式：hh:mm:ss
 */
class CountDownView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeWidth = 0f

    // 倒計時相關
    private var timer: TickTimer? = null
    var onTickListener: TickListener? = null
    private var digitBottom = 0f
    private var baseline = 0f
    private var digitHeight = 0f
    private var timeParts: Array<String>? = null
    private var padding = 0f
    private var verticalPadding = 0f
    private var sidePadding = 0f
    private var separatorWidth = 0f
    private var cornerRadius: Float = 0f
    /**
     * Character count of the hour text at the last layout. It starts at 2 to match two-digit
     * hours, so going from 99 to 100 hours (or back) triggers a rebuild.
     */
    private var lastLength = 2
    /**
     * Measured from the minutes string and reused to centre the seconds too.
     */
    private var minuteWidth = 0f
    private var hourWidth = 0f
    /**
     * Shared by the minutes and seconds boxes, each drawn at x = 0 after a canvas translate.
     */
    private val minuteRect = RectF()
    private val hourRect = RectF()
    private val boxPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val digitPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    init {
        initPaints()
    }


    /**
     * 总宽度：小时框 + 两个分秒框 + 分隔点及间距 + 描边
     */
    private fun getTimeWidth(): Float {
        // The minute-box term equals minuteRect.width() written out; the four paddings are the
        // spaces on either side of the two separators.
        return hourRect.width() + (digitHeight + sidePadding * 2) * 2 + separatorWidth * 2 + padding * 4 + strokeWidth * 2
    }

    private fun initPaints() {
        // The 5dp padding is both the spacing around separators and the corner radius; the 3dp
        // verticalPadding is reused as sidePadding.
        padding = Util.dipToPixel(context, 5).toFloat()
        verticalPadding = Util.dipToPixel(context, 3).toFloat()
        sidePadding = verticalPadding
        strokeWidth = Util.dipToPixel(context, 1).toFloat()
        cornerRadius = padding
        val textColor = resources.getColor(R.color.md_text_color)
        val textSize = Util.sp2px(context, 12f).toFloat()

        boxPaint.apply {
            color = textColor
        }

        digitPaint.apply {
            this.textSize = textSize
            color = Color.WHITE
            isFakeBoldText = true
        }

        // Has no text size because it only draws the separator circles.
        dotPaint.apply {
            color = resources.getColor(R.color.md_text_color)
            isFakeBoldText = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制时间
        if (timeParts?.size == 3 ) {
            val parts = timeParts!!
            canvas.drawRoundRect(hourRect, cornerRadius, cornerRadius, boxPaint)
            // Centred horizontally by half the spare width, and vertically through the shared
            // baseline.
            canvas.drawText(parts[0], (hourRect.width() - hourWidth) / 2, baseline, digitPaint)
            canvas.translate(hourRect.width() + padding, 0f)

            // Each separator is two circles of radius 1.5dp, 2.5dp above and below minuteRect's
            // centre, centred in the 3dp separatorWidth.
            canvas.drawCircle(separatorWidth / 2 , minuteRect.centerY() - Util.dipToPixel(context, 2.5f), Util.dipToPixel(context, 1.5f).toFloat(), dotPaint)
            canvas.drawCircle(separatorWidth / 2 , minuteRect.centerY() + Util.dipToPixel(context, 2.5f), Util.dipToPixel(context, 1.5f).toFloat(), dotPaint)
            canvas.translate(padding + separatorWidth, 0f)
            canvas.drawRoundRect(minuteRect, cornerRadius, cornerRadius, boxPaint)
            canvas.drawText(parts[1], (minuteRect.width() - minuteWidth) / 2, baseline, digitPaint)
            canvas.translate( minuteRect.width() + padding, 0f)

            canvas.drawCircle(separatorWidth / 2 , minuteRect.centerY() - Util.dipToPixel(context, 2.5f), Util.dipToPixel(context, 1.5f).toFloat(), dotPaint)
            canvas.drawCircle(separatorWidth / 2 , minuteRect.centerY() + Util.dipToPixel(context, 2.5f), Util.dipToPixel(context, 1.5f).toFloat(), dotPaint)
            canvas.translate(padding + separatorWidth, 0f)
            canvas.drawRoundRect(minuteRect, cornerRadius, cornerRadius, boxPaint)
            canvas.drawText(parts[2], (minuteRect.width() - minuteWidth) / 2, baseline, digitPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs: the width comes from getTimeWidth and the height is
        // minuteRect plus cornerRadius.
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(getTimeWidth().toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((minuteRect.height() + cornerRadius).toInt(), MeasureSpec.EXACTLY)
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            timer?.cancel()
        }
    }

    fun startCountDown(endTimeSeconds: Long) {
        timer?.cancel()

        if (endTimeSeconds > 0) {
            setVisibility(View.VISIBLE)
        }

        // A value of 0 or less gives a duration of 0 or less, and the updateDisplay call below
        // then hides the view.
        val totalDuration = endTimeSeconds * 1000
        timer = object : TickTimer(totalDuration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateDisplay(millisUntilFinished)
                // The listener gets the constant 1000, not the remaining time.
                onTickListener?.onTick(1000)
            }

            override fun onFinish() {
                updateDisplay(0)
                onTickListener?.onFinish()
            }
        }
        timer?.start()
        updateDisplay(totalDuration)
    }

    private fun updateDisplay(millisUntilFinished: Long) {
        try {
            if (millisUntilFinished <= 0) {
                setVisibility(View.GONE)
                timer?.cancel()
                return
            }

            // Total hours, not wrapped by day: 30 h 5 m 9 s shows 30:05:09, and 125 h gives a
            // three-character hour field.
            val hours = millisUntilFinished / (60 * 60 * 1000)
            val minutes = ((millisUntilFinished % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000)
            val seconds = (millisUntilFinished / 1000) % 60

            // 更新时间文本
            val timeParts = arrayOf(
                if (hours < 10) "0$hours" else "$hours",
                if (minutes < 10) "0$minutes" else "$minutes",
                if (seconds < 10) "0$seconds" else "$seconds"
            )

            // 重新计算布局
            if (height <= 0 || timeParts[0].length != lastLength) {

                // This rebuild runs only before the first layout or when the hour text changes
                // length, so the boxes keep their size from tick to tick.
                hourWidth = digitPaint.measureText(timeParts[0])
                lastLength = timeParts[0].length
                minuteWidth = digitPaint.measureText(timeParts[1])
                val digitMetrics = digitPaint.fontMetrics
                digitBottom = digitMetrics.bottom
                digitHeight = digitMetrics.bottom - digitMetrics.top

                separatorWidth = Util.dipToPixel(context, 3).toFloat()

                // The width counts each hour character as half of digitHeight; for two characters
                // this equals minuteRect's width.
                hourRect.set(
                    0f,
                    strokeWidth / 2,
                    digitHeight / 2 * lastLength  + sidePadding * 2,
                    digitHeight + verticalPadding * 2 + strokeWidth * 1.5f
                )

                minuteRect.set(
                    0f,
                    strokeWidth / 2,
                    digitHeight  + sidePadding * 2,
                    digitHeight + verticalPadding * 2 + strokeWidth * 1.5f
                )

                // All boxes share one height, so a single baseline serves all three fields.
                baseline = minuteRect.centerY() + digitHeight / 2 - digitMetrics.bottom
                requestLayout()
            }
            this.timeParts = timeParts
            invalidate()

        } catch (e: Exception) {
            // The local timeParts is scoped to the try block, so this clears the field and onDraw
            // draws nothing until a later update succeeds.
            timeParts = null
        }
    }
}
