/*
 * Draws an icon at a fixed square size with an optional dot in its top-right corner, and shakes it
 * by animating its rotation. playRotation hides the dot and plays the shake twice, and the dot
 * shows again when the second run ends. stopRotation ends the shake early and also shows the dot.
 * The restartPending flag, shared by these methods and the end listener, decides whether an
 * animation end replays the shake or shows the dot.
 */
package com.torbedor.read.kt.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.launch.toPixel
import com.torbedor.iReader.app.APP
import com.torbedor.read.R

class AnimSignIconView : View {
    constructor(context: Context) : this(context, null)
    /**
     * Setting this redraws the view, and postInvalidate also works off the UI thread.
     */
    var showDot = false
        set(value) {
            field = value
            postInvalidate()
        }

    private val iconSize = 32.toPixel()
    private val drawSize = 24.toPixel()
    private val drawTop = 4.toPixel()
    private val drawLeft = 4.toPixel()
    private var dotRadius = 2.toPixel().toFloat()

    /**
     * When false, the next animation end replays the shake. When true, the next end shows the dot
     * instead.
     */
    private var restartPending = false
    /**
     * True while a shake sequence runs, which hides the dot even when showDot is set.
     */
    private var dotHidden = false
    private var rotationAnimator: ObjectAnimator? = null
    private val iconDrawable: Drawable?

    @Keep
    var coinTop = 0

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_sign_btn)
        dotPaint.color = APP.getResColor(R.color.color_ff5050)
    } private fun ensureAnimator() {
        // Each call resets the flag, so a new sequence plays twice and a true left by stopRotation
        // is cleared.
        restartPending = false
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator
                .ofFloat(
                    this, "rotation",
                    0F, 12F, -24F, 18F, -12F, 9F, -3F, 0F
                )
                .setDuration(1000)
            rotationAnimator!!.interpolator = LinearInterpolator()
            // Every start, including the replay from the end listener, waits 1000 ms and then
            // shakes for 1000 ms.
            rotationAnimator!!.startDelay = 1000
            // Plays the shake a second time, then shows the dot again
            rotationAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {


                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!restartPending) {
                        rotationAnimator?.start()
                        restartPending = true
                    } else {
                        dotHidden = false
                        postInvalidate()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        iconDrawable?.draw(canvas)
        if (showDot && !dotHidden) {
            canvas.drawCircle(
                iconSize - dotRadius * 2,
                dotRadius * 2,
                dotRadius, dotPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
        )
        // The icon is drawSize across and offset by drawLeft and drawTop, so it sits 4 in from the
        // top-left of the 32-unit square.
        iconDrawable?.setBounds(
            drawLeft, drawTop, drawLeft + drawSize, drawTop + drawSize
        )
    }

    fun playRotation() {
        if (visibility != VISIBLE) return
        ensureAnimator()
        rotationAnimator?.run {
            // end() fires onAnimationEnd at once, and with the flag true that only shows the dot,
            // so the old sequence does not replay. The flag then goes back to false so the new run
            // replays once.
            if (isRunning) {
                restartPending = true
                end()
                restartPending = false
            }
            start()
            dotHidden = true
        }
    }

    fun stopRotation() {
        if (visibility != VISIBLE) return
        // Makes the end listener show the dot instead of replaying. This does nothing while the
        // view is not VISIBLE.
        restartPending = true
        rotationAnimator?.run {
            if (isRunning) {
                end()
            }
        }
    }
}
