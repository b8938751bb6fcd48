/*
 * Draws the reading-task progress bar with each item's mark at the right end of its cell rather
 * than at the centre. It overrides the width, the end offset and the fill ratio, so that drawing,
 * layout and scrolling in ReadTaskProgressView follow this placement.
 */
package com.torbedor.read.kt.view.readingprogress

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class NewUserReadProgressView : ReadTaskProgressView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * 标注位于所在格的右端
     */
    override fun getItemCenterX(segment: Float, index: Int) = paddingLeft + segment + index * segment
    override fun computeContentWidth(): Int {
        val limitAverage = minOf(mScrollLimitCount, mSpanCount).takeIf { it != 0 } ?: 1
        // When every item fits without scrolling, the last mark lands on the track's right end, so
        // half its icon is taken off the width to keep it inside the scroll view. For example, a
        // parent of 390, padding 15+15 and an icon of 20 give (390-30-10)/3 = 116 per cell for 3
        // items.
        val iconHalfWidth = if (mSpanCount in 1..mScrollLimitCount) {
            (getMarkIconSize() + 1) / 2
        } else {
            0
        }
        return (if (parent is HorizontalScrollView) {
            ((parent as HorizontalScrollView).measuredWidth - paddingLeft - paddingRight - iconHalfWidth) / limitAverage
        } else {
            mProgressIntervalWidth
        }).also {
            mCalProgressIntervalWidth = it
        } * mSpanCount
    }

    override fun getExtraOffsetEnd(): Int {
        // Half the icon, rounded up, is added after the track so the mark at the right end is not
        // clipped.
        return (getMarkIconSize() + 1) / 2
    }

    override fun getProgressRatio(): Float {
        if (mTimeProgress >= mTimeMax) return 1f
        var ratio = 0f
        var startTime = 0
        for (i in 0 until mSpanCount) {
            // 直接按item位置计算
            val itemRatio: Float = 1f / mSpanCount.toFloat()
            val itemMinutes = mReadingTaskAdapter?.getItemMinutes(i) ?: 0
            // 当前进度时间占总项数
            // 之前的item已经到这个时间了，直接跳过
            val spanMinutes = itemMinutes - startTime
            // Each cell fills linearly from the previous item's minutes to its own. With minutes
            // 10, 30, 60 and progress 20 this gives 1/3 + 1/3·10/20 = 0.5. An item with the same
            // minutes as the one before adds a full cell.
            ratio += if (spanMinutes == 0) itemRatio else itemRatio * (minOf(itemMinutes, mTimeProgress) - startTime) / spanMinutes
            // 当前已经到进度了，下一个item不再增加
            if (itemMinutes >= mTimeProgress) {
                break
            }
            startTime = itemMinutes
        }
        return ratio
    }

    override fun getMarkIconAt(index: Int): Drawable {
        return super.getMarkIconAt(index)
    }
}
