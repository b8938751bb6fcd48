/*
 * Binds the new-user recommendation strip from NewUserSectionV2Bean. Its newUserSectionV2 list
 * sets the card count and supplies each card's book name, recommendation text and cover. Assigning
 * newUserSection rebinds every card. onBindViewHolder tags each card's place in the strip, and
 * bindSection fills the views and sets the click handler. A tap writes prePageInfo onto the
 * section item and reports a click event with the book id as a string. It opens the book detail
 * only while newUserSection is non-null.
 */
package com.torbedor.read.kt.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.NewUserSection
import com.torbedor.iReader.nativeBookStore.model.NewUserSectionV2Bean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam

import router.BookRouter

import nb.ImageUtil

import pg.EventTracker

import app.util2.StringUtil

internal open class StoreItemNewUserV2Adapter(
    val activity: Activity,
    val channelId: String,

    val parentAdapter: StoreAdapterExtension
) :
    RecyclerView.Adapter<BaseRVHolder>() {

    var pageEventParam: PageEventParam? = null
    var fromPageParam: FromPageParam? = null
    var blockEventParam: BlockEventParam? = null
    /**
     * Replacing the bean calls notifyDataSetChanged; edits inside the current bean need a separate
     * notify to show.
     */
    var newUserSection: NewUserSectionV2Bean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var storeName = "书城"
    var pageSource = ""

    override fun getItemCount(): Int {
        // Zero when the bean or its list is null, so nothing is bound before data arrives.
        return newUserSection?.newUserSectionV2?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_new_user_recommend_book, parent, false)
        // Every holder is tagged with position type 2 at creation; cards size to their content in
        // both directions.
        view.setTag(
            R.id.store_home_page_position_type,
            2
        )

        return BaseRVHolder.create(
            APP.getCurrentContext(),
            view,
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        val items = newUserSection?.newUserSectionV2
        if (items.isNullOrEmpty()) return
        val size = items.size
        // Uses the same first/last/middle scheme: 1 for position 0, 2 for size - 1 and 0
        // otherwise, so a one-item list gets 1.
        if (position == 0) {
            holder.itemView.setTag(
                R.id.store_home_page_position,
                1
            )
        } else if (position == size - 1) {
            holder.itemView.setTag(
                R.id.store_home_page_position,
                2
            )
        } else {
            holder.itemView.setTag(
                R.id.store_home_page_position,
                0
            )
        }
        val item = items[position]
        bindSection(holder, position, item)
    }

    private fun bindSection(holder: BaseRVHolder, position: Int, item: NewUserSection) {
        // The shown name goes through PATH.getBookNameNoQuotation and the description through
        // StringUtil.clean, not the raw fields.
        holder.setText(R.id.tv_item_bookName, PATH.getBookNameNoQuotation(item.bookName))
        holder.setText(R.id.tv_item_des, StringUtil.clean(item.recommendation))
        val coverUrl = item.picUrl
        ImageUtil.load(holder.findView(R.id.iv_book_cover_rotate) as ImageView, coverUrl, R.drawable.store_item_book_default_cover)
        holder.itemView.setOnClickListener {
            // A true result from the filter ends the tap before prePageInfo is written or anything
            // is tracked.
            if (Util.doubleClickFilter(0L)) {
                return@setOnClickListener
            }
            // Appends mRankID to a fixed prefix and stores it on the item at each tap, before
            // tracking, so it is set even when navigation is skipped.
            item.prePageInfo =  "pp:channel_pt:onebook_pi:" + item.mRankID
            EventTracker.trackEvent(
                ClickFreqContent.getClickFreqContent(
                    pageEventParam,
                    blockEventParam,
                    fromPageParam,
                    ContentParam(
                        item.bookName,
                        position,
                        item.bookId.toString(),
                        "book"
                    )
                )
            )
            newUserSection?.let {
                // bookId is turned into a string here, matching the id sent in the click event
                // above.
                BookRouter.navigator.openBookDetail(item.bookName, item.bookType, item.bookId.toString()) {
                }
            }
        }
    }
}
