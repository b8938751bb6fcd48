/*
 * Shows VIP product choices as fixed-height cards in a RecyclerView and tracks one selected card.
 * updateItems replaces the list and sets selectedPosition; when that is non-negative, it waits for
 * layout before scrolling the selection into view. onBindViewHolder marks the card at
 * selectedPosition as selected and routes card clicks to reselectListener for the same card, or to
 * selectListener followed by select for another. Binding and clicks share selectedPosition and
 * selectedView, so the old view is unselected when a new card is picked. The constructor attaches
 * a decoration that adds spacing after the first card.
 */
package com.torbedor.read.kt.subscribe.adapter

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
import com.torbedor.iReader.tools.Util
import com.torbedor.read.kt.read.order.view.RechargeVipItemViewV3
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

/**
 * 包月或者年卡单个项目的adapter
 */
class FeeVipTabItemAdapter (val context: Context, val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, refilled in place by updateItems, which also refreshes the adapter.
     */
    var items = ArrayList<VipProductCashierV2>()
    // 当前选中的选项
    private var selectedPosition = 0

    var clickListener: ((position:Int, data: VipProductCashierV2) -> Unit)? = null
    var reselectListener: ((data: VipProductCashierV2) -> Unit)? = null
    var selectListener: ((position:Int, data: VipProductCashierV2) -> Unit)? = null

    /**
     * View currently shown as selected, kept so select can clear its state without a rebind.
     */
    private var selectedView: View? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Indexed by selectedPosition, so it reflects the last updateItems call or card click.
     */
    fun getSelectedItem(): VipProductCashierV2? {
        return items[selectedPosition]
    }


    /**
     * One item fills the row; otherwise each card takes half of the display width minus 66dp.
     * Example: a 1080px display at 3x density gives (1080 - 198) / 2 = 441px.
     */
    private fun calcItemWidth(): Int {
        return if (items.size == 1) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            (APP.getCurrActivity().windowManager.defaultDisplay.width - Util.dipToPixel(APP.getAppContext(), 66)) / 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = RechargeVipItemViewV3(context)
        val width: Int = calcItemWidth()
        val height: Int
        // Card height is fixed at 110dp whatever the width.
        height = dipToPixel(110)

        // A newly built view may have no layout params yet, so they are created; otherwise the
        // existing ones are resized.
        if (itemView.layoutParams == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(width, height)
        } else {
            itemView.layoutParams.width = width
            itemView.layoutParams.height = height
        }
        return TabViewHolder(itemView)

    }

    private val spacing = dipToPixel(15)
    private val horizonItemDecorator = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the first card gets an offset: nothing on its left and 15dp on its right, which
            // puts the gap between card 0 and card 1; later cards get no offsets.
            val adapterPosition = parent.getChildAdapterPosition(view)
            if (adapterPosition == 0) {
                outRect.left = 0
                outRect.right = spacing
            }
        }
    }

    init {
        recyclerView.addItemDecoration(horizonItemDecorator)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.size > position) {
            val item = items[position]
            // Width is recomputed on each bind because the item count, and with it the one-or-two
            // layout, may have changed since the view was created.
            holder.itemView.layoutParams?.width = calcItemWidth()
            // Recycled views are reset here; the previous selection is also cleared in select.
            if (position == selectedPosition) {
                holder.itemView.isSelected = true
                selectedView = holder.itemView
            } else {
                holder.itemView.isSelected = false
            }
            val itemView = holder.itemView as RechargeVipItemViewV3
            // The click callback finds the clicked data by equality in items; if it is no longer
            // there (index -1), nothing happens.
            itemView.bind(item, false) { itemData, clickedView ->
                items.indexOfFirst {
                    itemData == it
                }.takeIf {
                    it >= 0
                }?.let {
                    if (selectedPosition == it) { // 点击之前已经选中的 重新计算信息
                        reselectListener?.invoke(itemData)
                    } else {
                        // selectListener runs before select, so at that moment the adapter still
                        // holds the old selectedPosition.
                        selectListener?.invoke(it, itemData)
                        select(it, clickedView)
                    }
                }
            }
        }
    }

    class TabViewHolder(view: RechargeVipItemViewV3) : RecyclerView.ViewHolder(view)

    /**
     * Ignores negative positions and null views; otherwise it unselects the previous view and
     * remembers the new one. It does not set isSelected on clickedView.
     */
    private fun select(position: Int, clickedView: View?) {
        if (position >= 0 && clickedView != null) {
            selectedPosition = position
            selectedView?.isSelected = false
            selectedView = clickedView
        }
    }

    /**
     * The selection is stored after notifyDataSetChanged, so the rebind on the next layout uses
     * it; a negative value selects nothing and skips scrolling.
     */
    fun updateItems(freshItems: List<VipProductCashierV2>?,selected:Int) {
        items.clear()
        freshItems?.let { items.addAll(it) }
        notifyDataSetChanged()
        selectedPosition = selected
        if (selected >= 0) {
            scrollTo(selectedPosition, true)
        }
    }



    /**
     * Does nothing unless the layout manager is a LinearLayoutManager. With smooth true, it waits
     * until a pre-draw pass sees a non-zero measured width, removes its listener, and after 100ms
     * calls itself with smooth false, which posts smoothScrollTo. Both branches end in
     * smoothScrollTo; the flag only adds the wait for layout.
     */
    private fun scrollTo(position: Int, smooth: Boolean = false) {
        recyclerView.layoutManager?.let { manager ->
            if (manager !is LinearLayoutManager) return@let
            if (smooth) {
                recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (recyclerView.measuredWidth > 0) {
                            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                            APP.runDelayed(100) {
                                scrollTo(position)
                            }
                        }
                        // Returning true lets every draw proceed, including those before the width
                        // is known.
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
            // With SNAP_TO_ANY, a card cut off at either edge scrolls half its width further than
            // needed to fit, revealing its neighbour. Example: a 441px card starting at -100 with
            // the box at 0 gives dtStart 100 plus 220, so 320.
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                if (snapPreference == SNAP_TO_ANY) {
                    val dtStart = boxStart - viewStart
                    val widthSpan = (viewEnd - viewStart) * 0.5f
                    if (dtStart > 0) return dtStart + widthSpan.toInt()

                    val dtEnd = boxEnd - viewEnd
                    if (dtEnd < 0) return dtEnd - widthSpan.toInt() * 1
                }
                // Cards already fully visible, and other snap preferences, fall back to the
                // default fit.
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
            }

            // Forces SNAP_TO_ANY so the custom branch above applies to horizontal scrolls.
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_ANY
            }
        }
        scroller.targetPosition = position

        // scrollTo checks for LinearLayoutManager before posting this call, which the cast relies
        // on.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        linearLayoutManager.startSmoothScroll(scroller)
    }

}
