/*
 * Binds ChargeBean recharge offers to a RecyclerView, either as a horizontal strip or as a
 * three-column grid, and picks the item decoration for that layout at construction. Binding
 * restyles each row according to whether the offer has a live countdown. For such rows an
 * ItemCountDown ticks every second and writes the remaining time back into the bean, so a later
 * rebind can resume it. Selection is tracked through selectedView and selectedPosition: the first
 * bind at selectedPosition selects that row on its own, and later clicks move the selection. Both
 * paths report the choice through itemClickListener, and clicks also scroll the chosen item into
 * view.
 */
package com.torbedor.read.kt.read.order.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeListItemInReadBinding
import com.torbedor.read.kt.subscribe.model.CashierItemType

import app.launch.DrawableTinter
import app.launch.toPixel
import app.util2.StringUtil

class FeeRechargeListAdapter(
    val context: Context,
    private val isHorizontalStyle: Boolean,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Root view of the currently selected row; null means the next bind at selectedPosition takes
     * the selection and fires itemClickListener.
     */
    var selectedView: View? = null
    var selectedPosition: Int = 0
    var countdownFinished: (() -> Unit)? = null
    var itemClickListener: ((CashierItemType, View) -> Unit)? = null
    var pendingScroll = false

    var items = ArrayList<ChargeBean>()
    private val gap = dp(15)
    val recycler = recyclerView
    /**
     * Every root view ever marked selected, so setData can clear isSelected on rows that are no
     * longer bound.
     */
    private val selectedViews = mutableListOf<View>()
    private val itemWidth: Int = APP.getResources().getDimensionPixelOffset(R.dimen.read_recharge_item_width)
    private val spanCount = 3
    private val totalWidth = itemWidth * spanCount

    /**
     * The strip gets a gap before the first item only and a gap after every item, so both ends and
     * every space between items are equal.
     */
    private val horizonItemDecorator = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // 第一个和最后一个距离父类边界距离
            outRect.left = if (parent.getChildAdapterPosition(view) == 0) gap else 0
            // 中间间隔
            outRect.right = gap
        }
    }

    private val gridItemDecorator = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Spreads the width left over after three items into four equal gaps. With parent 1080
            // and itemWidth 300, absoluteGap is 45 and the columns get left/right offsets of
            // 45/15, 30/30 and 15/45, so the outer margins and both inner spaces are all 45.
            val absoluteGap = (parent.measuredWidth - totalWidth) / (spanCount + 1)
            val columnIndex = parent.getChildAdapterPosition(view) % spanCount

            outRect.left = absoluteGap - columnIndex * absoluteGap / spanCount
            outRect.right = (columnIndex + 1) * absoluteGap / spanCount
        }
    }

    init {
        if (isHorizontalStyle) recyclerView.addItemDecoration(horizonItemDecorator) else recyclerView.addItemDecoration(gridItemDecorator)
    }

    override fun getItemCount(): Int = items.size
    /**
     * onCreateViewHolder ignores this value, so both types inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].type == 2) 2 else 1
    fun markPendingScroll() {
        pendingScroll = true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.size <= position) return
        val chargeBean = items[position]
        if (chargeBean !is ChargeBean) return
        if (holder is FeeRechargeViewHolder) {
            // Text sizes are reset to the layout defaults (in px) on every bind because a recycled
            // holder may still carry the 9sp shrink from an earlier countdown row.
            holder.binding.tvLimitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultLimitTimeTextSize)
            holder.binding.tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTagTextSize)
            if (chargeBean.mCountDown > 0) {
                // Shrinks both labels to 9sp when a content corner tag and the countdown text
                // would not fit together. The sizes are reset to the layout defaults above.
                if (chargeBean.mCornerStyle.contains("content")
                    && StringUtil.isNotEmpty(chargeBean.mCornerContent)
                    && Util.isReduceLimitTagSize(chargeBean.mCountDown.toLong() * 1000, chargeBean.mCornerContent)
                ) {
                    holder.binding.tvLimitTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                    holder.binding.tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                }
                holder.binding.tvLimitTime.visibility = View.VISIBLE
                // A recycled holder keeps its previous timer; without this cancel, two timers
                // would write into the same label.
                holder.countDownTimer?.cancel()

                // mTimeTemp is the elapsedRealtime of the last tick, so the time since then is
                // subtracted. If mCountDown was 60 at a tick 5 s ago, the new timer starts at
                // 60000 - 5000 = 55000 ms.
                var timeOffset = 0L
                if (chargeBean.mTimeTemp > 0) {
                    timeOffset = SystemClock.elapsedRealtime() - chargeBean.mTimeTemp
                }
                // Uses contains, so "image_content" rows also get the flat-cornered label
                // background here, unlike the exact match in bindTag.
                if (chargeBean.mCornerStyle.contains("content") && StringUtil.isNotEmpty(chargeBean.mCornerContent)) {
                    holder.binding.tvLimitTime.setBackgroundResource(R.drawable.bg_gradient_limit_time_f15a3d_lr)
                } else {
                    holder.binding.tvLimitTime.setBackgroundResource(R.drawable.bg_gradient_limit_time_left_top_radius_f15a3d_lr)
                }
                holder.countDownTimer = ItemCountDown(holder, chargeBean, this, chargeBean.mCountDown.toLong() * 1000 - timeOffset).apply {
                    start()
                }
                // Keyed by the label view's hash, so rebinding the same view replaces its entry
                // rather than adding one, and cancelTimers can reach every timer that was started.
                timers.put(holder.binding.tvLimitTime.hashCode(), holder.countDownTimer)
                holder.binding.tvTag.setBackgroundResource(R.drawable.bg_gradient_limit_8564_5050_lr)
                holder.binding.root.setBackgroundResource(R.drawable.bg_selector_item_fff2df)
                holder.binding.layerPrice.setBackgroundResource(R.drawable.bg_rect_f8_limit_corner_bl_br_5dp)
                holder.binding.tvPrice.setTextColor(APP.getResColor(R.color.store_item_bar_more_color))
                holder.binding.tvPriceBase.setTextColor(APP.getResColor(R.color.store_item_bar_more_color))
            } else {
                holder.binding.tvLimitTime.visibility = View.GONE
                holder.binding.tvTag.setBackgroundResource(R.drawable.bg_gradient_8564_5050_lr)
                holder.binding.root.setBackgroundResource(R.drawable.bg_recharge_item_in_read)
                holder.binding.layerPrice.setBackgroundResource(R.drawable.bg_rect_f6_corner_bl_br_5dp)
                holder.binding.tvPrice.setTextColor(APP.getResColor(R.color.store_item_bar_more_color))
                holder.binding.tvPriceBase.setTextColor(APP.getResColor(R.color.store_item_bar_more_color))
            }
            // Auto-selects the preselected row the first time it is bound and reports it as if it
            // had been clicked.
            if (selectedView == null && position == selectedPosition) {
                selectedView = holder.binding.root
                selectedView?.isSelected = true
                selectedViews.add(selectedView!!)
                itemClickListener?.invoke(chargeBean, holder.binding.root)
            }
            holder.bind(chargeBean) { bean, view ->
                if (selectedView == view && view.isSelected) {
                    return@bind
                }
                selectedView?.isSelected = false
                selectedView?.apply { selectedViews.remove(this) }
                selectedView = view
                selectedView?.isSelected = true
                selectedViews.add(view)
                itemClickListener?.invoke(bean, holder.binding.root)
                scroll(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val binding = RechargeListItemInReadBinding.inflate(layoutInflater, parent, false)
        // The item width comes from a separate dimension per style. In grid style it equals
        // itemWidth, which the grid decoration's spacing math relies on.
        binding.root.layoutParams.width = APP.getResources().getDimensionPixelOffset(
            if (isHorizontalStyle) R.dimen.read_recharge_item_width_for_hon else R.dimen.read_recharge_item_width)
        return FeeRechargeViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    fun scrollToItem(i: Int) {
        scroll(i)
    }

    fun setData(list: List<ChargeBean>?, position: Int) {
        // Clears selection on every previously selected view, so the row at the new position can
        // claim selection when it is bound.
        selectedView = null
        selectedViews.forEach { it.isSelected = false }
        items.clear()
        list?.apply {
            items.addAll(this)
        }
        notifyDataSetChanged()

        selectedPosition = position
        // A negative position skips the initial scroll. selectedPosition is still stored, but no
        // row matches it, so nothing is auto-selected.
        if (position >= 0) {
            scroll(position, true)
        }
    }

    /**
     * Works only with LinearLayoutManager and its subclasses. When smooth is true, it waits until
     * the list has a measured width, then calls itself again with the default. Both paths end in
     * smoothScrollTo.
     */
    private fun scroll(position: Int, smooth: Boolean = false) {
        if (recycler.layoutManager is LinearLayoutManager) {
            if (smooth) {
                recycler.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    // Fires on every pre-draw until the first one with a nonzero width. It then
                    // removes itself and scrolls 100 ms later. Returning true lets each frame draw
                    // normally.
                    override fun onPreDraw(): Boolean {
                        if (recycler.measuredWidth > 0) {
                            recycler.viewTreeObserver.removeOnPreDrawListener(this)
                            APP.runDelayed(100) { scroll(position) }
                        }
                        return true
                    }
                })
            } else recycler.post { smoothScrollTo(position) }
        }
    }

    private fun smoothScrollTo(position: Int) {
        val scroller = object : LinearSmoothScroller(context) {
            // Scrolls half an item width past the point where the target becomes fully visible, so
            // the next item peeks in. For a 200 px item starting at -50 with boxStart 0, start is
            // 50 and the scroll is 50 + 100 = 150. An item cut off at the end scrolls by end -
            // 100. A fully visible item falls through to the default.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                if (snapPreference == SNAP_TO_ANY) {
                    val itemWidth = ((viewEnd - viewStart) * 0.5f).toInt()
                    val start = boxStart - viewStart
                    if (start > 0) return start + itemWidth
                    val end = boxEnd - viewEnd
                    if (end < 0) return end - itemWidth * 1
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
            }

            // Forces the branch above for horizontal scrolling. Vertical snapping keeps the
            // scroller's default.
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_ANY
            }
        }
        scroller.targetPosition = position
        (recycler.layoutManager as LinearLayoutManager).startSmoothScroll(scroller)
    }

    /**
     * Holds the timer for each countdown label so cancelTimers can stop them all, for example when
     * the list goes away.
     */
    private val timers = SparseArray<CountDownTimer?>()

    /*
     * 取消定时器
     */
    fun cancelTimers() {
        for (i in 0..<(timers.size())) {
            val key = timers.keyAt(i)
            timers.valueAt(i)?.apply { cancel() }
        }
    }

    /**
     * Counts down from the given milliseconds, ticking once per second.
     */
    private class ItemCountDown(
        private val holder: RecyclerView.ViewHolder,
        private val iChargeBean: ChargeBean, private val adapter: FeeRechargeListAdapter, l: Long
    ) : CountDownTimer(l, 1000) {

        override fun onTick(l: Long) {
            val feeRechargeViewHolder = holder as FeeRechargeViewHolder
            feeRechargeViewHolder.binding.tvLimitTime.setText(Util.getCountdownTimeText(l).toString())
            // Saving the whole seconds left and the tick time lets onBindViewHolder compute a
            // resumed duration if this row is rebound.
            iChargeBean.mCountDown = l.toInt() / 1000
            iChargeBean.mTimeTemp = SystemClock.elapsedRealtime()
        }

        override fun onFinish() {
            // countdownFinished is posted once, after the row is reset.
            (holder as FeeRechargeViewHolder).binding.tvLimitTime.visibility = View.GONE
            holder.binding.tvTag.setBackgroundResource(R.drawable.bg_gradient_8564_5050_lr)
            // Posted rather than called directly, so the callback runs after the row has been
            // reset.
            APP.getCurrHandler().post { adapter.countdownFinished?.invoke() }
        }
    }

    class FeeRechargeViewHolder(val binding: RechargeListItemInReadBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var countDownTimer: CountDownTimer? = null
        /**
         * Captured once from the inflated layout in pixels, before any bind can shrink them, and
         * used as the reset values in onBindViewHolder.
         */
        val defaultLimitTimeTextSize: Float = binding.tvLimitTime.textSize
        val defaultTagTextSize: Float = binding.tvTag.textSize

        /**
         * Reads and writes the root view's selected state directly.
         */
        var isChecked: Boolean
            get() = binding.root.isSelected
            set(value) {
                binding.root.isSelected = value
            }

        fun bind(bean: ChargeBean, clickCallback: (ChargeBean, View) -> Unit) {
            // Passes the clicked view, which is the row root, so the adapter can compare it with
            // selectedView.
            binding.root.setOnClickListener {
                clickCallback.invoke(bean, it)
            }
            binding.tvPrice.text = bean.mAmoutShow
            binding.tvPriceBase.text = bean.mBaseAmoutShow
            binding.tvPriceBase.visibility = if (StringUtil.isNotEmpty(bean.mBaseAmoutShow)) View.VISIBLE else View.GONE
            // Draws the base price struck through; it is hidden when that price is empty.
            binding.tvPriceBase.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            val tag = binding.tvTag
            bindTag(bean, tag)
            binding.coinNum.text = "${bean.iCoins}"

            // Shows the voucher line only for a positive count, for example "+5 " followed by the
            // fee_vouchers string.
            val voucher = bean.mDisplayVoucher.toInt()
            if (voucher > 0) {
                binding.ivouchersNum.visibility = View.VISIBLE
                binding.ivouchersNum.text = "+$voucher ${APP.getString(R.string.fee_vouchers)}"
            } else {
                binding.ivouchersNum.visibility = View.GONE
            }
        }

        private fun bindTag(bean: ChargeBean, view: TextView) {
            // Hides the tag when there is no corner style, no gifts, or the first gift has neither
            // a base gift nor a voucher.
            if (bean.mCornerStyle.isNullOrBlank()
                || bean.mGifts.isNullOrEmpty() || (bean.mGifts!![0].mBaseGift == 0 && bean.mGifts!![0].mVoucher == 0)) {
                view.visibility = View.GONE
                return
            }

            if ("content" == bean.mCornerStyle && StringUtil.isNotEmpty(bean.mCornerContent)) {
                view.visibility = View.VISIBLE
                view.text = bean.mCornerContent
                DrawableTinter.setDrawableStart(view, null)
                view.compoundDrawablePadding = 0
            } else if ("image_content" == bean.mCornerStyle && StringUtil.isNotEmpty(bean.mCornerContent)) {
                view.visibility = View.VISIBLE
                view.text = bean.mCornerContent
                DrawableTinter.setDrawableStart(view, ContextCompat.getDrawable(APP.getAppContext(), R.drawable.icon_hot_white))
                view.compoundDrawablePadding = Util.dipToPixel(APP.getAppContext(), 2f)
            } else if (bean.mCornerStyle.contains("image")) {
                view.visibility = View.VISIBLE
                DrawableTinter.setDrawableStart(view, ContextCompat.getDrawable(APP.getAppContext(), R.drawable.icon_hot_white))
                view.compoundDrawablePadding = 0
            } else {
                view.visibility = View.GONE
            }
        }
    }
}
