/*
 * Fills a horizontal row of book cards from one StoreBookMulItemBean, whose items list sets the
 * row length and supplies each card's cover, title and optional popularity count. Assigning
 * storeBookItem redraws the row. Each bind reports a view through parentAdapter.trackLegacyView,
 * and a tap reports a click event, opens the book detail and reports a legacy click. The three
 * event parameter fields are read only at tap time, so values set later still reach the click
 * event.
 */
package com.torbedor.read.kt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam

import router.BookRouter

import nb.ImageUtil
import nb.StoreNavigator

import pg.EventTracker

internal open class StoreItemHorHorScrollableAdapter(
    val channelId: String,
    private val parentAdapter: StoreAdapterExtension
) : RecyclerView.Adapter<BaseRVHolder>() {

    var pageEventParam: PageEventParam? = null
    var fromPageParam: FromPageParam? = null
    var blockEventParam: BlockEventParam? = null

    /**
     * Replacing the bean calls notifyDataSetChanged so every card rebinds; edits made inside the
     * same bean do not redraw by themselves.
     */
    internal var storeBookItem: StoreBookMulItemBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // Zero when the bean or its items list is null, so the row stays empty until data is
        // assigned.
        return storeBookItem?.items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view =
            LayoutInflater.from(APP.getCurrentContext())
                .inflate(R.layout.store_item_view_hor_scrollable_item_big, parent, false)
        return BaseRVHolder.create(APP.getCurrentContext(), view)
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        val items = storeBookItem?.items
        if (items.isNullOrEmpty()) return
        // Only the card at position 0 gets the position-type tag, with value 6.
        if (position == 0) {
            holder.itemView.setTag(
                R.id.store_home_page_position_type,
                6
            )
        }
        val item = items[position]
        ImageUtil.loadCover(holder.findView(com.vellelor.iReader.R.id.iv_cover) as ImageView, item.cartoonImageUrl)
        holder.setText(com.vellelor.iReader.R.id.tv_title, item.text)

        val tvHot = holder.findView(R.id.tv_hot) as TextView
        // The count shows only when the bean's flag is exactly 1; any other value, or a null bean,
        // hides it. The explicit GONE keeps a reused holder from showing an earlier card's count.
        if (storeBookItem?.mPopularCountShow == 1) {
            tvHot.visibility = View.VISIBLE
            tvHot.text = item.ext.popularCount
        } else {
            tvHot.visibility = View.GONE
        }

        // Sent on every bind with a 1-based rank, so position 0 is reported as 1, and a card
        // scrolled back into view is reported again.
        parentAdapter.trackLegacyView(
            item.mRankType,
            item.rankStyle,
            item.mPopularCountShow,
            position + 1,
            item.value,
            item.text
        )
        holder.itemView.setOnClickListener {
            // A true result drops the tap with no tracking or navigation.
            if (Util.doubleClickFilter(0L)) {
                return@setOnClickListener
            }
            // Tracking, navigation and the legacy click all run only if the bean is still set at
            // tap time; the click event gets the 0-based position.
            storeBookItem?.let {
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        pageEventParam,
                        blockEventParam,
                        fromPageParam,
                        ContentParam(
                            item.text,
                            position,
                            item.bookID,
                            "book"
                        )
                    )
                )
                // The book is opened with the tapped item's bookID, which is what the click event
                // reports.
                BookRouter.navigator.openBookDetail(item.text, item.ext.bookType, item.bookID) {
                    // Passes the callback argument's mBookCovers, together with the tapped item,
                    // to the book list screen.
                    StoreNavigator.openBookList(it.mBookCovers, item)
                }
                parentAdapter.trackLegacyClick(
                    item.mRankType,
                    item.rankStyle,
                    item.mPopularCountShow,
                    position + 1,
                    item.value,
                    item.text
                )
            }
        }
    }
}
