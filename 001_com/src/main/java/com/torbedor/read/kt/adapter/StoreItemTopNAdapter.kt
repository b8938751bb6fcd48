/*
 * Binds each ranked book of the container's item list into a horizontal top-N row, showing a rank
 * badge, name, author, an optional popularity count and a cover. Every bind reports a legacy view
 * and attaches exposure parameters. Every tap that passes the filter sends three click events and
 * opens the book detail page. firstPage and secondPage are read at bind and click time, so callers
 * should set them before rows are bound or tapped.
 */
package com.torbedor.read.kt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.BookEntity
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import router.BookRouter
import kf.SensorsStats
import nb.ImageUtil
import nb.StoreNavigator
import pg.EventTracker
import pg.ViewExposure

internal class StoreItemTopNAdapter(
    channelId: String,
    parentAdapter: StoreAdapterExtension
) :
    StoreItemHorHorScrollableAdapter(channelId, parentAdapter) {
    /**
     * Kept as a property because the constructor parameter is otherwise visible only during
     * construction. It is used for the legacy view and click reports.
     */
    private val extension: StoreAdapterExtension = parentAdapter
    /**
     * Sent as first_page with the exposure and click events. secondPage is sent as second_page and
     * defaults to empty.
     */
    var firstPage: String = "书城"
    var secondPage: String = ""

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        val list = storeBookItem?.items
        // A null or empty list binds nothing, so a recycled row keeps whatever it showed before.
        if (!list.isNullOrEmpty()) {
            // position indexes the list directly, so the list must not be shorter than the item
            // count the adapter reports.
            list[position].let { bookBean ->
                holder.itemView.findViewById<TextView>(R.id.tv_rank).let {
                    it.setBackgroundResource(getRankBackground(position))
                    // The badge is 1-based, so position 0 shows 1.
                    it.text = (position + 1).toString()
                }
                holder.setText2(R.id.tv_name, bookBean.text)
                holder.setText2(R.id.tv_author, bookBean.ext?.author)
                holder.itemView.findViewById<TextView>(R.id.tv_hot).let {
                    it.text= bookBean.ext?.popularCount

                    // Visibility follows the container's flag, not the book's own
                    // mPopularCountShow. A value of 0 hides the count on every row, while any
                    // other value, or a null container, shows it.
                    it.visibility = if (storeBookItem?.mPopularCountShow == 0) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                ImageUtil.loadImage(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover), bookBean.image)
                holder.itemView.setOnClickListener { v -> onItemClick(bookBean, position, v) }

                // Runs on every bind, so a row scrolled back into view reports again. The rank
                // sent is position + 1.
                extension.trackLegacyView(
                    bookBean.mRankType,
                    bookBean.rankStyle,
                    bookBean.mPopularCountShow,
                    position + 1,
                    bookBean.getValue(),
                    bookBean.text
                )
                ViewExposure.bindExposeEvent(holder.itemView, "book_expose")
                // A null rank name, rank id or title is sent as an empty string, so each key keeps
                // a value.
                ViewExposure.bindExposeParams(
                    holder.itemView,
                    "first_page",firstPage,
                    "second_page",secondPage,
                    "module_name",bookBean.mRankName?:"",
                    "module_id",bookBean.mRankID?:"",
                    "book_id",bookBean.mBookID,
                    "book_name",bookBean.text?:""
                )
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view = LayoutInflater.from(APP.getCurrentContext())
            .inflate(R.layout.store_item_view_hor_scrollable_top_n_item, parent, false)
        return BaseRVHolder.create(APP.getCurrentContext(), view)
    }

    private fun onItemClick(bookEntity: BookEntity, position: Int, v: View) {
        // A tap that the filter rejects returns before any tracking or navigation.
        if (Util.doubleClickFilter(0L)) return
        EventTracker.trackEvent(
            ClickFreqContent.getClickFreqContent(
                pageEventParam, blockEventParam, fromPageParam,
                ContentParam(bookEntity.text, position, bookEntity.bookID, "book")
            )
        )

        // With no container item nothing opens, but the click events below are still sent.
        storeBookItem?.let { bean ->
            BookRouter.navigator.openBookDetail(
                bookEntity.text, bookEntity.ext.bookType,
                bookEntity.bookID
            ) {
                // Handed to openBookDetail as a block that opens a book list from the container's
                // covers, together with the tapped book.
                StoreNavigator.openBookList(bean.mBookCovers, bookEntity)
            }


        }
        extension.trackLegacyClick(
            bookEntity.mRankType,
            bookEntity.rankStyle,
            bookEntity.mPopularCountShow,
            position + 1,
            bookEntity.getValue(),
            bookEntity.text
        )
        SensorsStats.INSTANCE.track(
            "book_click",
            "first_page",firstPage,
            "second_page",secondPage,
            "module_name",bookEntity.mRankName?:"",
            "module_id",bookEntity.mRankID?:"",
            "book_id",bookEntity.mBookID,
            "book_name",bookEntity.text?:""
        )
    }


    private fun getRankBackground(position: Int): Int {
        return when (position) {
            // Positions 0 to 2, shown as ranks 1 to 3, get the top-three background. Position 3
            // onward gets the other one.
            0, 1, 2 -> R.drawable.bg_rank_top3
            else -> R.drawable.bg_rank_other
        }
    }
}
