/*
 * Shows a horizontal progress bar with one mark per adapter item, the item's own view above the
 * mark and its minutes below it. setAdapter registers AdapterObserver, and each data change
 * rebuilds the child views, resets mSpanCount and requests layout. onMeasure then sizes the
 * children and computes the content width, which places trackRect and progressRect. onLayout
 * centres child i on mark i, and dispatchDraw paints the bar, marks and text under the children.
 * scrollToPosition moves an enclosing HorizontalScrollView using the interval that the last
 * measure stored in mCalProgressIntervalWidth.
 */
package com.torbedor.read.kt.view.readingprogress

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.R
import app.launch.toPixel

open class ReadTaskProgressView : ViewGroup {
    var mReadingTaskAdapter: ReadingTaskAdapter? = null
    private var adapterObserver: AdapterObserver? = null

    /**
     * 初始时加载多少页需要滚动，默认加载超过3个需要滚动
     */
    var mScrollLimitCount = 3

    /**
     * 进度进度条高度
     */
    private var barHeight = 2.toPixel()

    /**
     * 加载的spanCount，如果大于scrollLimitCount则可以滑动
     */
    var mSpanCount = mScrollLimitCount

    /**
     * 进度间距，超过limitCount时使用固定间距
     */
    var mProgressIntervalWidth = 100.toPixel()

    /**
     * 由于子类会重写计算方法，所以把实际使用的间距在这里记录下来
     */
    var mCalProgressIntervalWidth = 100.toPixel()

    /**
     * 单位为px
     */
    private var markTextSize = 12.toPixel()
    private var markTextMinHeight = 15.toPixel()

    /**
     * 是否显示标注
     */
    private var showMarkText = true

    /**
     * 后面剩余的进度
     */
    private var backgroundColor = Color.argb(13, 23, 31, 43)

    /**
     * 前面开始到当前时间的进度
     */
    private var progressColor = Color.argb(255, 255, 109, 27)

    /**
     * 文字显示颜色
     */
    private var markTextColor = Color.argb(255, 153, 153, 153)

    /**
     * Both rects are set in onMeasure and read by drawProgress and onLayout, so drawing and child
     * placement follow the last measure.
     */
    private val progressRect = RectF()
    private val trackRect = RectF()

    // 默认为空
    private var markIcon: Drawable? = null
    private var markIconOk: Drawable? = null
    private lateinit var progressPaint: Paint
    private lateinit var markTextPaint: TextPaint
    private var scroller: OverScroller? = null

    private var voucherIconRes = 0

    // 当前时间/minutes
    var mTimeProgress = 0
        set(value) {
            field = value
            // This only redraws. Nothing is remeasured, and drawProgress recomputes the filled
            // length from the new value.
            invalidate()
        }

    var mTimeMax = 90
        set(value) {
            field = value
            invalidate()
        }

    fun getScrollLimitCount(): Int {
        return mScrollLimitCount
    }

    /**
     * 标注图标大小
     */
    fun getMarkIconSize(): Int {
        val icon = markIcon?.intrinsicHeight ?: 0
        val iconOk = markIconOk?.intrinsicHeight ?: 0
        // Returns the taller of the two icons, or 0 when neither is set. It sets the height of the
        // icon band in onMeasure and the text offset under each mark.
        return maxOf(icon, iconOk)
    }

    /**
     * 标注文字高度
     */
    fun getMarkTextHeight(): Int {
        val textHeight = markTextPaint.fontMetrics.run { bottom - top }.toInt()
        return maxOf(textHeight, markTextMinHeight)
    }

    /**
     * 测量宽度和滚动时末尾额外增加的偏移，子类可以重写
     */
    open fun getExtraOffsetEnd(): Int {
        return 0
    }

    fun getMarkIcon(): Drawable {
        // The default drawable is loaded once and then cached in markIcon.
        return markIcon ?: resources.getDrawable(R.drawable.shape_reading_mark_default).also {
            markIcon = it
        }
    }

    fun getMarkIconOk(): Drawable {
        return markIconOk ?: resources.getDrawable(R.drawable.ic_reading_task_ok).also {
            markIconOk = it
        }
    }

    private fun initEmpty(context: Context, attrs: AttributeSet?) {
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributeSet, defStyleAttr) {
        // markTextPaint and progressPaint are created only in initAttributes, so getMarkTextHeight
        // and drawing rely on construction having run it.
        initAttributes(context, attributeSet, defStyleAttr)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        // Without an AttributeSet the field defaults stay. With one, each styled value overrides
        // its default, and mCalProgressIntervalWidth is synced to the configured interval.
        attributeSet?.also {
            val typed = context.obtainStyledAttributes(it, R.styleable.ReadTaskProgressView, defStyleAttr, 0)
            backgroundColor = typed.getColor(6, backgroundColor)
            progressColor = typed.getColor(7, progressColor)
            mScrollLimitCount = typed.getInteger(9, mScrollLimitCount)
            barHeight = typed.getDimensionPixelSize(5, barHeight)
            mTimeProgress = typed.getInteger(11, mTimeProgress)
            mTimeMax = typed.getInteger(12, mTimeMax)
            markTextSize = typed.getDimensionPixelSize(4, markTextSize)
            markTextColor = typed.getColor(2, markTextColor)
            markTextMinHeight = typed.getDimensionPixelSize(3, markTextMinHeight)
            mProgressIntervalWidth = typed.getDimensionPixelSize(8, mProgressIntervalWidth)
            mCalProgressIntervalWidth = mProgressIntervalWidth
            showMarkText = typed.getBoolean(10, true)
            markIcon = typed.getDrawable(0)
            markIconOk = typed.getDrawable(1)
            typed.recycle()
        }
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = markTextSize.toFloat()
            color = markTextColor
        }
        scroller = OverScroller(context)
        voucherIconRes = R.drawable.icon_voucher
        // Fills in the default drawables for any icon the attributes left empty.
        markIcon = getMarkIcon()
        markIconOk = getMarkIconOk()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The bar is drawn before super.dispatchDraw so the child item views paint on top of it.
        // Nothing is drawn while the adapter is absent or empty.
        if (canvas != null && mReadingTaskAdapter?.isEmpty == false) {
            drawProgress(canvas)
        }
        super.dispatchDraw(canvas)
    }

    open fun getItemCenterX(segment: Float, index: Int) = paddingLeft + segment / 2 + index * segment

    private fun drawProgress(canvas: Canvas) {
        val markIconSize = getMarkIconSize()
        val markTextHeight = getMarkTextHeight()
        progressPaint.color = backgroundColor
        // 外部进度背景
        canvas.drawRoundRect(trackRect, 100f, 100f, progressPaint)
        // 当前时间对应的进度的位置
        progressPaint.color = progressColor
        // The filled length is recomputed at every draw, because changing the progress only
        // invalidates and does not remeasure.
        progressRect.right = trackRect.left + trackRect.width() * getProgressRatio()
        canvas.drawRoundRect(progressRect, 100f, 100f, progressPaint)
        // This is the width of one cell. For example, a 900 px track with 3 items gives 300, so
        // with the base placement marks are centred at padding + 150 + 300·i.
        val segment = trackRect.width() / mSpanCount
        // 中心点位置
        val centerY = (trackRect.top + trackRect.bottom) / 2

        // 图标和数字
        for (i in 0 until mSpanCount) {
            val minutes = mReadingTaskAdapter!!.getItemMinutes(i)
            val icon = getMarkIconAt(i)
            val itemTop = (centerY - icon.intrinsicHeight / 2f).toInt()
            val itemLeft = (getItemCenterX(segment, i) - icon.intrinsicWidth / 2f).toInt()
            icon.setBounds(itemLeft, itemTop, itemLeft + icon.intrinsicWidth, itemTop + icon.intrinsicHeight)
            icon.draw(canvas)
            // 图标底下显示的文字
            if (showMarkText) {
                // The baseline centres the text in a band of markTextHeight just below the icon
                // band. The centre line plus half the icon size plus half the text height gives
                // the band's centre, and subtracting the font's (top+bottom)/2 turns that centre
                // into a baseline.
                val textCenterY = (centerY + markIconSize / 2f) + (markTextHeight / 2f) - (markTextPaint.fontMetrics.top + markTextPaint.fontMetrics.bottom) / 2
                val text = minutes.toString() + resources.getString(R.string.welfare_unit_minute)
                val textLeft = getItemCenterX(segment, i) - markTextPaint.measureText(text) / 2
                canvas.drawText(text, textLeft, textCenterY, markTextPaint)
            }
        }
    }

    /**
     * 进度比例，考虑到时间不规则情况，子类可以重写
     */
    open fun getProgressRatio(): Float {
        // 完成状态为100%
        if (mTimeProgress >= mTimeMax) return 1f
        var ratio = 0f
        var startTime = 0
        for (i in 0 until mSpanCount) {
            // 第一项只占半格
            val itemRatio: Float = if (i == 0) {
                // Marks sit at cell centres, so the stretch before the first mark is half a cell.
                // With 3 items at 10, 30, 60 minutes and progress 20, the ratio is 1/6·10/10 +
                // 1/3·(20-10)/20 = 1/3, halfway between the first mark (1/6) and the second (1/2).
                1f / mSpanCount.toFloat() / 2
            } else {
                1f / mSpanCount.toFloat()
            }
            val itemMinutes = mReadingTaskAdapter?.getItemMinutes(i) ?: 0
            // 当前进度时间占总项数
            // 之前的item已经到这个时间了，直接跳过
            ratio += if (itemMinutes == startTime) itemRatio else itemRatio * (minOf(itemMinutes, mTimeProgress) - startTime) / (itemMinutes - startTime)
            // 当前已经到进度了，下一个item不再增加
            if (itemMinutes >= mTimeProgress) {
                // The loop ends inside the cell that holds the progress. If the progress passes
                // the last item but stays below mTimeMax, the fill stops at the last mark and
                // becomes 1 only at mTimeMax.
                break
            }
            startTime = itemMinutes
        }
        return ratio
    }

    /**
     * 计算实际加载的进度条总宽度
     */
    open fun computeContentWidth(): Int {
        // 超过limit就按间距显示
        return (if (mSpanCount > mScrollLimitCount) {
            mCalProgressIntervalWidth = mProgressIntervalWidth
            mProgressIntervalWidth
        } else {
            // 实际加载可以平均的间距，最小平均为1次
            val limitAverage = minOf(mScrollLimitCount, mSpanCount).takeIf { it != 0 } ?: 1
            val parentWidth = parent
            // 在HorizontalScrollView中按其宽度平分，否则按屏幕宽度平分
            val newInterval = if (parentWidth is HorizontalScrollView) {
                (parentWidth.measuredWidth - paddingLeft - paddingRight) / limitAverage
            } else {
                (DeviceInfor.DisplayWidth() - paddingLeft - paddingRight) / limitAverage
            }
            mCalProgressIntervalWidth = newInterval
            newInterval
        }) * mSpanCount
    }


    open fun getMarkIconAt(index: Int): Drawable {
        val data = mReadingTaskAdapter
        // A done item shows the done icon, and every other item, or any item while there is no
        // adapter, shows the default mark.
        return if (data != null && data.isItemDone(index)) getMarkIconOk() else getMarkIcon()
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (mReadingTaskAdapter == null || mReadingTaskAdapter!!.isEmpty) {
            return
        }
        val segment = trackRect.width() / mSpanCount
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: return
            // Child i is centred horizontally on mark i and aligned to the top padding, so child
            // order must match item order.
            val left = (getItemCenterX(segment, i) - child.measuredWidth / 2f).toInt()
            val top = paddingTop
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val iconSize = getMarkIconSize()
        var totalHeight = paddingTop
        // 先测量子view
        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child gets this view's own measure specs, and the tallest child sets the height
            // of the row above the bar.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            maxHeight = maxOf(maxHeight, child.measuredHeight)
        }
        totalHeight += maxHeight
        val viewWidth = computeContentWidth()
        // The bar is vertically centred in a band as tall as the icon, starting just below the
        // child row. For example, an icon of 20 and a bar of 2 put the bar 9 px into the band.
        trackRect.set(paddingLeft.toFloat(), totalHeight + (iconSize - barHeight) / 2f, viewWidth + paddingLeft.toFloat(), totalHeight + (iconSize - barHeight) / 2f + barHeight.toFloat())
        progressRect.set(
            paddingLeft.toFloat(),
            totalHeight + (iconSize - barHeight) / 2f,
            trackRect.left + trackRect.width() * getProgressRatio(),
            totalHeight + (iconSize - barHeight) / 2f + barHeight.toFloat()
        )
        totalHeight += maxOf(barHeight, iconSize)
        // 显示标注文字需要加上文字高度
        if (showMarkText) totalHeight += getMarkTextHeight()
        totalHeight += paddingBottom
        setMeasuredDimension(
            View.resolveSizeAndState(viewWidth + paddingLeft + paddingRight + getExtraOffsetEnd(), widthMeasureSpec, 0),
            View.resolveSizeAndState(totalHeight, heightMeasureSpec, 0)
        )
    }

    fun notifyAdapterChanged() {
        mReadingTaskAdapter?.notifyDataSetChanged()
    }

    fun setAdapter(adapter: ReadingTaskAdapter?) {
        // Detaches the observer from the previous adapter before switching to the new one.
        mReadingTaskAdapter?.takeIf { adapterObserver != null }?.unregisterDataSetObserver(adapterObserver)
        mReadingTaskAdapter = adapter
        if (mReadingTaskAdapter != null) {
            adapterObserver = AdapterObserver()
            adapter?.registerDataSetObserver(adapterObserver)
            // Notifying right away runs AdapterObserver.onChanged, which builds the children and
            // the span count for the new adapter.
            adapter?.notifyDataSetChanged()
        } else {
            mSpanCount = 0
            removeAllViews()
        }
    }

    inner class AdapterObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            // Every change rebuilds all the children from getView with no convert view. Each child
            // is added at index i so that onLayout's child index matches the mark index.
            removeAllViews()
            mSpanCount = mReadingTaskAdapter?.count ?: 0
            for (i in 0 until mSpanCount) {
                val view = mReadingTaskAdapter!!.getView(i, null, this@ReadTaskProgressView)
                if (view != null) {
                    view.layoutParams ?: run {
                        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    }
                    addView(view, i)
                }
            }
            // The new span count changes the content width, so a full remeasure is requested, not
            // just a redraw.
            requestLayout()
        }
    }

    /**
     * getItemMinutes gives each item's minute threshold. The ratio interpolates between
     * consecutive values, so they are read as rising. isItemDone picks the done icon.
     */
    abstract class ReadingTaskAdapter : BaseAdapter() {
        abstract fun isItemDone(position: Int): Boolean

        abstract fun isItemEnabled(position: Int): Boolean

        abstract fun getItemMinutes(position: Int): Int
    }

    fun setMarkIcon(iconRes: Int) {
        // The new icon takes effect at the next measure or draw.
        markIcon = resources.getDrawable(iconRes)
    }

    fun setMarkIconOk(iconRes: Int) {
        markIconOk = resources.getDrawable(iconRes)
    }

    fun setTimeMax(timeMax: Int) {
        this.mTimeMax = timeMax
        postInvalidate()
    }

    fun setTimeProgress(timeProgress: Int) {
        this.mTimeProgress = timeProgress
        postInvalidate()
    }

    open fun scrollToPosition(position: Int) {
        // This is posted so the scroll runs after the pending layout has stored
        // mCalProgressIntervalWidth. With a limit of 3 and an interval of 100, position 4 scrolls
        // to (4+2-3)·100 = 300, leaving items 3 to 5 in view.
        post {
            (parent as? HorizontalScrollView)?.apply {
                // 让position的下一项显示在可见范围的最右侧
                val scrollX = maxOf(0, position + 2 - mScrollLimitCount) * mCalProgressIntervalWidth
                // 超过最大数目时停止滚动则还需要把边边的位置偏出来
                scrollTo(
                    if (position >= (mSpanCount - 2)) {
                        // For the last two positions, the end offset is added so the part of the
                        // content past the last mark is shown as well.
                        scrollX + getExtraOffsetEnd()
                    } else {
                        scrollX
                    },
                    0
                )
            }
        }
    }
}
