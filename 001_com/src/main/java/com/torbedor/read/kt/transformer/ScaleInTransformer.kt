/*
 * Scales ViewPager2 pages by their offset from the current page, so neighbours shrink to minScale.
 * The pivot moves to the edge nearest the current page, so the pages shrink toward each other.
 */
package com.torbedor.read.kt.transformer

import android.view.View

class ScaleInTransformer(minScale: Float) :
    BasePageTransformer() {
    /**
     * Initializers and init blocks run in declaration order, so the init block below replaces this
     * default with the constructor argument.
     */
    private var minScale = DEFAULT_MIN_SCALE

    override fun transformPage(view: View, position: Float) {
        //得到View的宽度
        val pageWidth = view.width
        //得到View的高度
        val pageHeight = view.height
        //缩放中心默认为View的中心
        view.pivotY = pageHeight / 2f
        view.pivotX = pageWidth / 2f
        when {
            //如果当前View的位置在完全不可见的时候
            position < -1 -> {
                //缩小到最小比例
                view.scaleX = minScale
                view.scaleY = minScale
                //缩放中心移到右边缘
                view.pivotX = pageWidth.toFloat()
            }
            //如果当前View的位置可见
            position <= 1 -> {
                //如果当前View的位置小于0
                if (position < 0) {
                    //计算从最小比例到1.0变化的比例值
                    val scaleFactor = minScale + (1 - minScale) * (1 + position)
                    //缩放比例设置为最小比例到1
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                    //设置缩放中心：位置为0时在中间，为-1时在右边缘
                    view.pivotX = pageWidth * (HALF_POSITION + HALF_POSITION * -position)
                } else { //如果当前View的位置不小于0
                    //计算从最小比例到1.0变化的比例值
                    val scaleFactor = minScale + (1 - minScale) * (1 - position)
                    //如上
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                    //设置缩放中心：位置为0时在中间，为1时在左边缘
                    view.pivotX = pageWidth * (HALF_POSITION * (1 - position))
                }
            }
            else -> {
                view.pivotX = 0f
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
