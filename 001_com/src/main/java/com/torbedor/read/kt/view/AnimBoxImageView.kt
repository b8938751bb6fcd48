/*
 * Image view that wobbles its rotation on demand, but only while it is visible, attached and has a
 * parent. startIfVisible builds one reusable animator when first needed and does not restart it
 * while it is running.
 */
package com.torbedor.read.kt.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

class AnimBoxImageView : AppCompatImageView {
    private var rotationAnimator: ObjectAnimator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )


    private fun ensureAnimator() {

        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator
                .ofFloat(this, "rotation", 0F, 10F, 0F, -10F, 0F)
                .setDuration(360)
            rotationAnimator!!.interpolator = LinearInterpolator()
            // Three repeats give four swings in all, so each start lasts 4 × 360 ms = 1440 ms.
            rotationAnimator!!.repeatCount = 3
        }
    }

    fun startIfVisible(): Animator? {
        if (isVisible && isAttachedToWindow && parent != null) {
            ensureAnimator()
            if (rotationAnimator?.isRunning != true)
                rotationAnimator?.start()

            // Returns the animator so the caller can follow or cancel it. Null means the view was
            // hidden, detached or had no parent.
            return rotationAnimator
        }

        return null
    }


}
