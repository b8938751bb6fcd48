/*
 * Shows a book's trial text in a list and turns a pull past its end into entering the reader.
 * InnerRecyclerView watches each drag: once the list cannot scroll further down, it has the
 * adapter append a two-row end hint (a text row and a type 19 spacer). It then swaps the hint
 * wording by which hint row is last visible and damps upward drags while the hint shows. Lifting
 * the finger with the spacer visible calls the fragment's enterReading; the hint is removed on a
 * downward drag, on every lift and whenever nested scrolling stops.
 */
package com.torbedor.read.kt.bookdetail.adapter

import app.launch.dipToPixel
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReader.R.id as VellelorIds
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemThresholdText
import com.torbedor.read.kt.bookdetail.model.BookModelItemTrialContent
import com.torbedor.read.kt.bookdetail.model.IBookModelItem
import kf.SensorsStats
import kotlin.math.abs

class VPItemTrialContentAdapter(val context: Context, val fragment: BookDetailItemFragment) : RecyclerView.Adapter<BaseRVHolder>() {

    val viewModel = fragment.viewModel
    /**
     * Empty until refreshItems hands in a list; the end-hint methods add and remove rows at its
     * end.
     */
    var items = mutableListOf<IBookModelItem>()
    /**
     * Set in onCreateViewHolder to the latest footer views; InnerRecyclerView rewrites footerText
     * through this field.
     */
    var footerView: View? = null
    var footerText: TextView? = null

    /**
     * Appends only when the last item has type 14, which also means no hint is present yet, since
     * a hint ends in type 19. Example: five items ending in type 14 become seven, lastIndex is 6,
     * so rows 5 and 6 are reported inserted. Returns 1 when it appended, 0 otherwise.
     */
    @Synchronized
    private fun appendEndHint(): Int {
        if (items.isNotEmpty() && items.last().type == 14) {
            val text = APP.getString(R.string.pull_to_enter_read)
            items.add(BookModelItemThresholdText(text))
            items.add(EndHintItem())
            fragment.parentDetailFragment?.setSkipOffsetCallback(true)
            notifyItemRangeInserted(items.lastIndex - 1, 2)
            return 1
        }
        return 0
    }

    /**
     * Drops the last two rows only when the last row is a hint type, so calling it on every move
     * and lift does nothing without a hint. Example: seven rows become five, and items.size, now
     * 5, is the start of the removed range; with animation false the whole list is refreshed
     * instead.
     */
    @Synchronized
    private fun removeEndHint(animation: Boolean = true) {
        if (items.size > 0) {
            when (items.last().type) {
                18, 19 -> {
                    items.removeLast()
                    items.removeLast()
                    fragment.parentDetailFragment?.setSkipOffsetCallback(true)
                    if (animation) {
                        notifyItemRangeRemoved(items.size, 2)
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions report -1, which InnerRecyclerView reads as no footer.
        if (position in 0..(items.size - 1)) {
            return items[position].type
        }
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val inflater = LayoutInflater.from(context)
        var view: View
        when (viewType) {
            18 -> {
                // Text footer with 30dp of bottom padding, starting with the pull wording that
                // updateFooterHint later swaps.
                view = TextView(context).also {
                    it.setPadding(dipToPixel(15), 0, dipToPixel(15), dipToPixel(30))
                    it.setTextColor(APP.getColor(R.color.font_gray_999))
                    it.textSize = 12f
                    it.setText(R.string.pull_to_enter_read)
                    it.gravity = Gravity.CENTER
                    it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                footerText = view as TextView
            }
            19 -> {
                // Blank 30dp spacer; as the last row, whether it is visible decides if a finger
                // lift enters reading.
                view = View(context).also {
                    it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPixel(30))
                }
                footerView = view
            }
            else -> {
                view = inflater.inflate(R.layout.book_detail_item_trial_content, parent, false)
            }
        }
        return BaseRVHolder.create(context, view)
    }

    fun refreshItems(datas: MutableList<IBookModelItem>) {
        items = datas
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        if (position >= items.size) {
            return
        }
        val item: IBookModelItem = items[position]
        // Spacer rows carry no data and are not bound.
        when (item) {
            is BookModelItemTrialContent -> bindTrialContent(holder, item)
            is BookModelItemThresholdText -> bindThresholdText(holder, item)
        }
    }

    private fun bindThresholdText(holder: BaseRVHolder, text: BookModelItemThresholdText) {
        (holder.itemView as TextView).text = text.text;
    }

    private fun bindTrialContent(holder: BaseRVHolder, item: BookModelItemTrialContent) {
        // The tracking event fires on every bind, so a row scrolled back into view sends it again.
        holder.setText2(VellelorIds.tv_content, item.content)
        //埋点
        SensorsStats.INSTANCE.track("text_preview",
                "book_id", fragment.viewModel.infoId,
                "book_name", fragment.viewModel.bookDetail?.name
        )
    }

    //试读内容列表，滑到底部时显示进入阅读的提示
    class InnerRecyclerView(context: Context) : RecyclerView(context) {

        /**
         * Share of an upward drag passed on while the footer shows, used by adjustLocation.
         */
        private val scrollFactor: Float = 0.01f
        private var lastX = 0f
        private var lastY = 0f
        private val touchSlop: Int

        init {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
        }

        /**
         * 获取最后一个可见Item的类型
         */
        private fun getLastVisibleItemType(): Int {
            // Needs a LinearLayoutManager; a last visible position of 0 or none (-1) reports -1,
            // so a footer at position 0 is never detected.
            val lastPos = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (lastPos > 0) {
                return getRealAdapter().getItemViewType(lastPos)
            }
            return -1
        }

        private fun isFooterVisible(): Boolean {
            return when (getLastVisibleItemType()) {
                18, 19 -> true
                else -> false
            }
        }

        private fun getRealAdapter(): VPItemTrialContentAdapter {
            // A null adapter also fails this check and throws.
            if (adapter !is VPItemTrialContentAdapter) {
                throw IllegalArgumentException("ViewPagerItemTrialContentAdapter.InnerRecyclerView's adapter must be instance of ViewPagerItemTrialContentAdapter!")
            }
            return adapter as VPItemTrialContentAdapter
        }

        private fun updateFooterHint() {
            // Only a visible footer row changes the text; any other last visible type leaves it
            // unchanged.
            when (getLastVisibleItemType()) {
                18 -> {
                    getRealAdapter().footerText?.text = APP.getString(R.string.pull_to_enter_read)
                }
                19 -> {
                    getRealAdapter().footerText?.text = APP.getString(R.string.release_to_enter_read)
                }
            }
        }

        private fun adjustLocation(event: MotionEvent, yDiff: Float, moveEvent: MotionEvent) {
            // Rewrites the event's y so the list sees almost no movement. Example: lastY 500 and a
            // finger at 460 give yDiff 40; if that exceeds touchSlop the event's y becomes 500 -
            // 40 × 0.01 = 499.6, otherwise it stays at 500.
            val endY = if (yDiff > touchSlop) {
                lastY - yDiff * scrollFactor
            } else {
                lastY
            }
            moveEvent.setLocation(event.x, endY)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            event?.run {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // At the bottom this runs on every move, but the hint is added once, since
                        // the type 14 check then fails.
                        if (!canScrollVertically(1)) {//最后一个位置
                            getRealAdapter().appendEndHint()
                        }
                        updateFooterHint()
                        // yDiff is positive when the finger moves up; only moves more vertical
                        // than horizontal are acted on.
                        val yDiff = lastY - y
                        val xDiff = lastX - x
                        if (abs(yDiff) > abs(xDiff)) {//目前只能是竖直方向滑动
                            if (yDiff > 0) {//手指向上滑动
                                if (isFooterVisible()) {
                                    adjustLocation(this, yDiff, this)
                                }
                            } else {//向下滑动
                                getRealAdapter().removeEndHint()
                            }
                        }
                        // The event may already have been moved by adjustLocation, so lastY takes
                        // the damped value: after the 499.6 example, a finger at 455 measures
                        // yDiff 44.6 from it.
                        lastX = x
                        lastY = y
                    }
                    // The type 19 check must come before removeEndHint, because after removal the
                    // spacer's position is out of range and reports -1.
                    MotionEvent.ACTION_UP -> {
                        //如果滑到了底部，则手指抬起时需要进入阅读
                        if (getLastVisibleItemType() == 19) {
                            getRealAdapter().fragment.enterReading()
                        }
                        getRealAdapter().removeEndHint()
                    }
                }
            }
            return super.onTouchEvent(event)
        }

        override fun stopNestedScroll(type: Int) {
            // Clears the hint whenever nested scrolling stops, not only on a finger lift.
            super.stopNestedScroll(type)
            getRealAdapter().removeEndHint()
        }
    }

    class EndHintItem : IBookModelItem {
        /**
         * Marker for the blank spacer row; it carries no data.
         */
        override val type: Int = 19
    }
}
