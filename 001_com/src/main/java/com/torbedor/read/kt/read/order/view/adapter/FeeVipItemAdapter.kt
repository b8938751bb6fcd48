/*
 * Shows VIP products in a horizontal RecyclerView row with one item selected at a time, and sizes
 * each card by how many products there are. setData replaces the list, resets the selected view
 * and then has the RecyclerView scroll the chosen position into view once it has been measured.
 * Binding marks the row at selectedPosition as selected and wires each card's click callback. A
 * click on the selected card goes to onItemClickListener; a click on another card moves the
 * selection and fires onSelectedListener and onChangeListener. The adapter adds its spacing
 * decoration to the RecyclerView it receives at construction.
 */
package com.torbedor.read.kt.read.order.view.adapter

import app.launch.dipToPixel
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.kt.read.order.view.RechargeVipItemViewV3
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

internal class FeeVipItemAdapter(
    val context: Context,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items of the selected product. setData stores whatever position it is given,
     * including -1, and selectedItem then yields null.
     */
    private var selectedPosition: Int = 0

    var items : ArrayList<VipProductCashierV2> = ArrayList()

    /**
     * Card view currently shown as selected, kept so updateSelection can clear its selected state.
     * It is null after setData until the selected row is bound again.
     */
    private var selectedView: View? = null

    var onSelectedListener: ((Int, VipProductCashierV2) -> Unit)? = null

    var onChangeListener: ((Int, VipProductCashierV2) -> Unit)? = null

    var onItemClickListener: ((VipProductCashierV2) -> Unit)? = null

    private val itemSpacing = dipToPixel(15)

    private val horizonItemDecorator = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first card gets spacing on both sides and every other card only on its right.
            // Two cards therefore use three 15dp gaps, the 45dp that calcItemWidth subtracts for
            // that case.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = itemSpacing
                outRect.right = itemSpacing
            } else {
                outRect.right = itemSpacing
            }
        }
    }

    val selectedItem : VipProductCashierV2?
        get() = items.getOrNull(selectedPosition)

    init {
        recyclerView.addItemDecoration(horizonItemDecorator)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.size > position) {
            val item = items[position]
            // The width is recomputed on every bind because it depends on the current item count,
            // which setData may have changed since the view was created.
            holder.itemView.layoutParams?.width = calcItemWidth()
            if (position == selectedPosition) {
                // selectedView is null only on the first bind of the selected row after setData,
                // so onSelectedListener reports the initial selection once rather than on every
                // rebind.
                if (selectedView == null) {
                    onSelectedListener?.invoke(position, item)
                }
                holder.itemView.isSelected = true
                selectedView = holder.itemView
            } else {
                holder.itemView.isSelected = false
            }
            (holder.itemView as RechargeVipItemViewV3).bind(item, false) { clickedItem, view ->
                val clickPosition = items.indexOfFirst { it == clickedItem }
                // indexOfFirst returns -1 when the clicked product is no longer in items, and the
                // click is then ignored.
                if (clickPosition >= 0) {
                    if (selectedPosition == clickPosition) {
                        onItemClickListener?.invoke(clickedItem)
                    } else {
                        updateSelection(clickPosition, view)
                        onSelectedListener?.invoke(selectedPosition, item)
                        onChangeListener?.invoke(selectedPosition, item)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val rechargeVipItemViewV3 = RechargeVipItemViewV3(context)
        val vipItemViewWidth = calcItemWidth()
        val vipItemViewHeight = dipToPixel(110)
        if (rechargeVipItemViewV3.layoutParams == null) {
            rechargeVipItemViewV3.layoutParams = ViewGroup.LayoutParams(vipItemViewWidth, vipItemViewHeight)
        } else {
            rechargeVipItemViewV3.layoutParams.width = vipItemViewWidth
            rechargeVipItemViewV3.layoutParams.height = vipItemViewHeight
        }
        return ItemHolder(rechargeVipItemViewV3)
    }

    private fun calcItemWidth(): Int {
        // Example for two products: on a 1080px display where dipToPixel(45) gives 135, each card
        // is (1080 - 135) / 2 = 472px. One product fills the parent, and three or more get a fixed
        // 157dp so the row scrolls.
        return when (items.size) {
            1 -> {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            2 -> {
                (DeviceInfor.DisplayWidth() - dipToPixel(45)) / 2
            }
            else -> {
                dipToPixel(157)
            }
        }
    }

    fun setData(data: List<VipProductCashierV2>?, position: Int) {
        items.clear()
        selectedView = null
        if (data != null) {
            items.addAll(data)
        }
        notifyDataSetChanged()
        // notifyDataSetChanged only schedules a relayout, so setting selectedPosition after it
        // still takes effect before the rows are rebound.
        selectedPosition = position
        if (position >= 0) {
            scrollTo(position, true)
        }
    }

    private fun scrollTo(position: Int, firstTime: Boolean) {
        // Only a LinearLayoutManager is scrolled, since smoothScrollTo casts to it. With any other
        // layout manager the call does nothing.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            if (firstTime) {
                // On the first call the scroll waits for a pre-draw pass in which the RecyclerView
                // has a nonzero measured width. The listener then removes itself and retries after
                // 100ms with firstTime false; returning true never holds back the draw.
                recyclerView.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val width = recyclerView.measuredWidth
                        if (width > 0) {
                            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                            APP.postDelayed(100) {
                                scrollTo(position, false)
                            }
                        }
                        return true
                    }
                })
            } else {
                recyclerView.post {
                    smoothScrollTo(position)
                }
            }
        }
    }

    private fun smoothScrollTo(position: Int) {
        val scroller = object : LinearSmoothScroller(context) {

            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_ANY
            }

            // A partly hidden item is scrolled into view with an extra half item width
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Example: a 200px card at 900..1100 in a box 0..1000 gives toStart = -900 and
                // toEnd = -100, so dt = -100 - 100 = -200 and the card lands at 700..900. A card
                // at -50..150 gives toStart = 50 and dt = 150, landing at 100..300. A fully
                // visible card falls through to the superclass.
                if (snapPreference == SNAP_TO_ANY) {
                    val halfWidth = ((viewEnd - viewStart) * 0.5f).toInt()
                    val toStart = boxStart - viewStart
                    if (toStart > 0) {
                        return toStart + halfWidth
                    }
                    val toEnd = boxEnd - viewEnd
                    if (toEnd < 0) {
                        return toEnd - (1 * halfWidth)
                    }
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
            }
        }
        scroller.targetPosition = position
        (recyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(scroller)
    }

    private fun updateSelection(position: Int, view: View?) {
        // A negative position or a missing view leaves the selection untouched.
        if (position >= 0 && view != null) {
            selectedPosition = position
            selectedView?.isSelected = false
            selectedView = view
        }
    }

    internal class ItemHolder(view: RechargeVipItemViewV3) : RecyclerView.ViewHolder(view)
}
