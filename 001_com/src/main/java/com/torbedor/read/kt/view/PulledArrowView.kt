/*
 * Draws a stroked, round-capped arrow. Its two ends sit on a vertical line near the right edge,
 * and its tip moves left as progress grows from 0 to 1. At progress 0 the three points are
 * collinear and form a vertical bar. The setter redraws on each change, so ObjectAnimator can
 * drive the "progress" property by name, both in startAnim and in the short reset animation.
 */
package com.torbedor.read.kt.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import com.torbedor.read.R
import kotlin.math.max
import kotlin.math.min

@Keep
class PulledArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Not clamped here. Only back and forward keep the value inside 0..1.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint()
    private val path = Path()
    var lineW = 0f
    var lineH = 0f
    private lateinit var animator: ObjectAnimator

    /**
     * The x of both arrow ends: the stroke width and the end padding are kept clear of the right
     * edge.
     */
    private val lineBaseStart
        get() = width - lineW - paddingEnd

    init {
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#EEEEEE")
        paint.style = Paint.Style.STROKE
        lineW = context.resources.getDimension(R.dimen.dp_5)
        paint.strokeWidth = lineW
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true

        minimumHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_50)
        lineH = context.resources.getDimension(R.dimen.dp_40)
    }

    fun back(progress: Int = 1) {
        // The Int step defaults to 1, so one call always drops any progress down to 0.
        this.progress = max(this.progress - progress, 0f)
    }

    fun forward(progress: Float = 0.1f) {
        // For example, 0.95 plus 0.1 gives 1.
        this.progress = min(this.progress + progress, 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        path.reset()
        path.moveTo(lineBaseStart, (height - lineH) / 2f)
        // The tip's horizontal reach: width 300, stroke 5 and no padding give 290 * 0.5 = 145 at
        // half progress.
        val hypotenuse = (width - lineW * 2 - paddingStart - paddingEnd) * progress
        path.lineTo(lineBaseStart - hypotenuse, height / 2f)
        path.lineTo(lineBaseStart, height / 2f + lineH / 2f)

        canvas.drawPath(path, paint)
    }

    fun resetWithAnimation() {
        // When progress is already 0, no animator is started.
        if (progress > 0f) {
            ObjectAnimator.ofFloat(this, "progress", progress, 0f)
                .apply { duration = 100 }
                .start()
        }
    }

    fun startAnim() {
        // One animator is created on first call and reused, so each call replays 0 to 1 over 700
        // ms.
        if (!::animator.isInitialized) {
            animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f)
        }
        animator.repeatMode = ValueAnimator.RESTART
        animator.duration = 700
        animator.start()
    }

}
