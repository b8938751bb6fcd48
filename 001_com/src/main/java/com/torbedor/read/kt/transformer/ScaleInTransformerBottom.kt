/*
 * Scales ViewPager2 pages by their offset like the other scale transformers, but pivots at 90% of
 * the height so shrunken pages stay low. Within one page of the current one, the scale runs from
 * minScale up to 1. Farther pages stay at minScale while the pivot slides to the near edge across
 * the next page.
 */
package com.torbedor.read.kt.transformer

import android.view.View

class ScaleInTransformerBottom(minScale: Float) :
    BasePageTransformer() {
    private var minScale = DEFAULT_MIN_SCALE

    override fun transformPage(view: View, position: Float) {
        val width = view.width
        view.run {
            pivotY = height * 0.9f
            pivotX = width / 2.0f
        }
        if (position < -1) {
            view.scaleX = minScale
            view.scaleY = minScale
            // At -1.5 the pivot is width/2 + width * 0.25, which is 0.75 of the width. It reaches
            // the right edge at -2 and stays there.
            view.pivotX = if (position < -2) width.toFloat() else {
                // 位置在-2到-1之间时缩放中心逐渐移向右边缘
                view.pivotX + width * (0.5f * (-position - 1))
            }
        } else if (position <= 1) {
            if (position < 0) {
                val scaleFactor: Float = (1 + position) * (1 - minScale) + minScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            } else {
                val scaleFactor: Float = (1 - position) * (1 - minScale) + minScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
        } else {
            view.pivotX = if (position > 2) 0F else {
                view.pivotX - width * (0.5f * (position - 1))
            }

            view.scaleX = minScale
            view.scaleY = minScale
        }
    }

    companion object {
        const val DEFAULT_MIN_SCALE = 0.85f
    }

    init {
        this.minScale = minScale
    }
}
