/*
 * Makes an image view grow to 1.8 times its first measured size on a click and shrink back on the
 * next click. The ObjectAnimator drives setScale, which rewrites the layout params. Clicks are
 * ignored until a size has been recorded and while an animation is running.
 */
package com.torbedor.read.kt.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView

class ScaleImageView : AppCompatImageView {

    private var originalWidth: Int = 0
    private var originalHeight: Int = 0
    private lateinit var scaleAnimator: ObjectAnimator
    private var isScaledUp = false
    private var currentScale = 1f


    constructor(context: Context) : super(context){
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context) {
        val maxScale = 1.8f
        // ObjectAnimator finds setScale by reflection on the property name "scale", which is why
        // setScale is marked @Keep.
        scaleAnimator = ObjectAnimator.ofFloat(this, "scale", 1f, maxScale)
        scaleAnimator.duration = 300

        setOnClickListener {
            if (originalWidth != 0 && originalHeight != 0 && !scaleAnimator.isRunning) {
                if (isScaledUp) {
                    scaleAnimator.reverse()
                } else {
                    scaleAnimator.start()
                }
                // The flag is flipped only when an animation actually starts, so ignored clicks do
                // not put it out of step with the view's size.
                isScaledUp = !isScaledUp
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Only the first nonzero measurement is kept, so later measures at a scaled size do not
        // change the base size.
        if (originalWidth == 0) {
            originalWidth = measuredWidth
        }
        if (originalHeight == 0) {
            originalHeight = measuredHeight
        }
    }

    @Keep
    fun setScale(scale: Float) {
        currentScale = scale
        // For example, a base of 100x60 at scale 1.8 gives 180x108 pixels.
        val newWidth = (originalWidth * scale).toInt()
        val newHeight = (originalHeight * scale).toInt()
        layoutParams?.apply {
            width = newWidth
            height = newHeight
            requestLayout()
        }
    }
}
