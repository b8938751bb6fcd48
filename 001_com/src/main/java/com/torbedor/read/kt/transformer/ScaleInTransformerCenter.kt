/*
 * Scales ViewPager2 pages around their centre. Between -1 and 1 the scale runs linearly from
 * minScale to 1 and back down, and beyond that pages stay at minScale. From one to two pages away,
 * the pivot slides from the middle to the near edge and then stays there.
 */
package com.torbedor.read.kt.transformer

import android.view.View

class ScaleInTransformerCenter(minScale: Float) :
    BasePageTransformer() {
    private var minScale = DEFAULT_MIN_SCALE

    override fun transformPage(view: View, position: Float) {
        val width = view.width
        val height = view.height

        view.run {
            pivotX = width / 2.0f
            pivotY = height / 2.0f
        }

        when {
            position < -1 -> {
                view.scaleX = minScale
                view.scaleY = minScale
                view.pivotX = if (position < -2) width.toFloat() else {
                    view.pivotX + width * (0.5f * (-position - 1))
                }
            }
            position <= 1 -> {
                if (position < 0) {
                    val scaleFactor: Float = (1 + position) * (1 - minScale) + minScale
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                } else {
                    // With minScale 0.85, position 0.4 gives 0.6 * 0.15 + 0.85 = 0.94.
                    val scaleFactor: Float = (1 - position) * (1 - minScale) + minScale
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                }
            }
            else -> {
                view.pivotX = if (position > 2) 0F else {
                    // At 1.5 this gives width/2 - width * 0.25, which is 0.25 of the width.
                    view.pivotX - width * (0.5f * (position - 1))
                }

                view.scaleX = minScale
                view.scaleY = minScale
            }
        }
    }

    companion object {
        const val DEFAULT_MIN_SCALE = 0.85f
    }

    init {
        this.minScale = minScale
    }
}
