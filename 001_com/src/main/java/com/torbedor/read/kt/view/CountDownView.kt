/*
 * Draws a countdown from a duration in seconds: an optional outlined box with a day label, joined
 * to a filled box showing hh:mm:ss. startCountDown cancels any running TickTimer, starts a new one
 * and at once calls updateDisplay. On each call, updateDisplay splits the remaining milliseconds
 * into fields and re-measures the boxes only when the view has no height yet or the day label
 * appears or disappears, then invalidates. onDraw and onMeasure only read the rects, baseline and
 * widths that updateDisplay leaves, so nothing is drawn before the first update. Reaching zero, or
 * any hide, cancels the timer.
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
 * 簡潔樣式的倒計時視圖
 * 顯示格式：天數文字 / hh:mm:ss
 */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Outline width of the day box; it also insets dayRect and pads the measured size on each
     * side.
     */
    private var strokeWidth = 0f
    private var dayTextWidth = 0f

    // 倒計時相關
    private var timer: TickTimer? = null
    /**
     * Gets onTick with the constant 1000 as its argument on each timer tick, and onFinish when the
     * timer finishes.
     */
    var onTickListener: TickListener? = null
    private var digitBottom = 0f
    /**
     * One baseline shared by the day label and all three time fields, computed from timeRect's
     * centre.
     */
    private var baseline = 0f
    private var timeParts: Array<String>? = null
    private var colonWidth = 0f
    private var gap = 0f
    private var verticalGap = 0f
    private var padding = 0f
    private var digitHeight = 0f
    /**
     * Measured from the hour string only, then reused as the advance after the minutes and seconds
     * fields too.
     */
    private var digitWidth = 0f
    private var cornerRadius: Float = 0f
    /**
     * Days value of the previous update; updateDisplay compares which side of the 3-day threshold
     * it and the new value fall on to decide whether to rebuild the layout.
     */
    private var lastDays: Long = 0
    private var dayText: String = ""
    /**
     * Left empty when there is no day label, so onMeasure adds no width for it.
     */
    private val dayRect = RectF()
    private val timeRect = RectF()
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dayPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Keeps the default fill style, so the time box is filled while the day box (boxPaint, STROKE)
     * is only outlined; the white digits are drawn on top.
     */
    private val timeBoxPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val digitPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val colonPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    init {
        initPaints()
    }

    private fun initPaints() {
        // The 3dp gap also serves as verticalGap and as the corner radius; padding (5dp) is the
        // left inset of text inside each box.
        gap = Util.dipToPixel(context, 3).toFloat()
        padding = Util.dipToPixel(context, 5).toFloat()
        verticalGap = gap
        strokeWidth = Util.dipToPixel(context, 1).toFloat()
        cornerRadius = gap
        val textColor = Color.parseColor("#FFF96A6A")
        val textSize = Util.sp2px(context, 12f).toFloat()

        boxPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@CountDownView.strokeWidth
            color = textColor
        }

        dayPaint.apply {
            this.textSize = textSize
            color = textColor
            isFakeBoldText = true
        }

        timeBoxPaint.apply {
            color = textColor
        }

        digitPaint.apply {
            this.textSize = textSize
            color = Color.WHITE
            isFakeBoldText = true
        }

        colonPaint.apply {
            this.textSize = Util.sp2px(context, 10f).toFloat()
            color = Color.WHITE
            isFakeBoldText = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制天数文字
        if (dayText.isNotEmpty()) {
            canvas.drawRoundRect(dayRect, cornerRadius, cornerRadius, boxPaint)
            canvas.drawText(dayText, padding, baseline, dayPaint)
            // Shifts the canvas so the time box starts cornerRadius before the day box's right
            // end; dayRect carries an extra cornerRadius of width for this overlap.
            canvas.translate(dayRect.width() - cornerRadius, 0f)
        }

        // 绘制时间
        if (timeParts?.size == 3) {
            // The advances below add padding + digit + gap + gap + colon + digit + gap + gap +
            // colon before the last field, which matches timeRect's width of 3 digits + 2 colons +
            // 4 gaps + 2 paddings and leaves one padding on the right.
            canvas.drawRoundRect(timeRect, cornerRadius, cornerRadius, timeBoxPaint)
            val parts = timeParts!!
            canvas.drawText(parts[0], padding, baseline, digitPaint)
            canvas.translate(padding + digitWidth + gap, 0f)
            canvas.drawText(":", 0f, baseline, colonPaint)
            canvas.translate(gap + colonWidth, 0f)
            canvas.drawText(parts[1], 0f, baseline, digitPaint)
            canvas.translate(digitWidth + gap, 0f)
            canvas.drawText(":", 0f, baseline, colonPaint)
            canvas.translate(gap + colonWidth, 0f)
            canvas.drawText(parts[2], 0f, baseline, digitPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the measure specs: both boxes plus an extra cornerRadius, with a stroke on each
        // side.
        val width = dayRect.width() + timeRect.width() + cornerRadius
        val height = timeRect.height() + cornerRadius
        setMeasuredDimension(
            (width + 2 * strokeWidth).toInt(),
            (height + 2 * strokeWidth).toInt()
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any non-VISIBLE state cancels the timer; showing the view again does not restart it,
        // only startCountDown does.
        if (visibility != View.VISIBLE) {
            timer?.cancel()
        }
    }

    fun startCountDown(endTimeSeconds: Long) {
        timer?.cancel()

        // The argument is used as the seconds remaining; for a value of 0 or less, visibility is
        // left as is and the updateDisplay call below hides the view.
        if (endTimeSeconds > 0) {
            setVisibility(View.VISIBLE)
        }

        val totalDuration = endTimeSeconds * 1000
        timer = object : TickTimer(totalDuration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateDisplay(millisUntilFinished)
                onTickListener?.onTick(1000)
            }

            override fun onFinish() {
                updateDisplay(0)
                onTickListener?.onFinish()
            }
        }
        timer?.start()
        // Draws the full duration right away instead of waiting for the timer's first callback.
        updateDisplay(totalDuration)
    }

    private fun updateDisplay(millisUntilFinished: Long) {
        try {
            // Hides the view and stops the timer, leaving the last drawn fields in place.
            if (millisUntilFinished <= 0) {
                setVisibility(View.GONE)
                timer?.cancel()
                return
            }

            // A day is 86,400,000 ms, which still fits the Int constant math. Example: 363,967,000
            // ms gives days 4, hours 5, minutes 6, seconds 7, so it shows a day label plus
            // 05:06:07.
            val days = millisUntilFinished / (24 * 60 * 60 * 1000)
            // Above 3 whole days, hours wrap within the day; otherwise they carry whole days, e.g.
            // 50 h shows as 50.
            val hours = if (days > 3) {
                (millisUntilFinished % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
            } else {
                millisUntilFinished / (60 * 60 * 1000)
            }
            // Taking the remainder by a day and then by an hour leaves the minutes within the
            // current hour. Hours never exceed 95 below the threshold or 23 above it, so every
            // field has two digits.
            val minutes = ((millisUntilFinished % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000)
            val seconds = (millisUntilFinished / 1000) % 60

            // 更新天数文本
            dayText = if (days > 3) {
                // label_days is formatted with the whole day count.
                context.getString(R.string.label_days, days)
            } else {
                ""
            }

            // 更新时间文本
            val timeParts = arrayOf(
                if (hours < 10) "0$hours" else "$hours",
                if (minutes < 10) "0$minutes" else "$minutes",
                if (seconds < 10) "0$seconds" else "$seconds"
            )

            // 重新计算布局
            if (height <= 0 || (lastDays > 3) != (days > 3)) {
                // This rebuild runs only before the first layout (height ≤ 0) or when days crosses
                // 3, e.g. 4 to 3. A change such as 10 to 9 days keeps the earlier dayRect and
                // dayTextWidth.
                if (days > 3) {
                    dayTextWidth = dayPaint.measureText(dayText)
                    val dayMetrics = dayPaint.fontMetrics
                    val dayTextHeight = dayMetrics.bottom - dayMetrics.top
                    // Inset by strokeWidth; the width includes the extra cornerRadius that lies
                    // under the time box.
                    dayRect.set(
                        strokeWidth,
                        strokeWidth,
                        strokeWidth + dayTextWidth + 2 * padding + cornerRadius,
                        strokeWidth + dayTextHeight + 2 * verticalGap
                    )
                } else {
                    dayRect.setEmpty()
                }

                digitWidth = digitPaint.measureText(timeParts[0])
                val digitMetrics = digitPaint.fontMetrics
                digitBottom = digitMetrics.bottom
                digitHeight = digitMetrics.bottom - digitMetrics.top
                colonWidth = colonPaint.measureText(":")
                // Starts at x = 0 because onDraw has already translated the canvas past the day
                // box.
                timeRect.set(
                    0f,
                    strokeWidth / 2,
                    3 * digitWidth + 2 * colonWidth + padding * 2 + gap * 4,
                    digitHeight + verticalGap * 2 + strokeWidth * 1.5f
                )
                // Centres the text's top-to-bottom extent on timeRect's vertical centre.
                baseline = timeRect.centerY() + digitHeight / 2 - digitMetrics.bottom
                // The rects changed size, so onMeasure must run again to pick them up.
                requestLayout()
            }

            lastDays = days
            this.timeParts = timeParts
            invalidate()
        } catch (e: Exception) {
            // The local timeParts is scoped to the try block, so this clears the field; onDraw
            // then skips the time box until a later update succeeds.
            timeParts = null
        }
    }
}
