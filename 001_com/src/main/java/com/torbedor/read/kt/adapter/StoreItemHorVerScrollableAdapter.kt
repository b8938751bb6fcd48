/*
 * Binds a horizontal strip of single-book cards, taking each card's name, author, description,
 * corner badge, popularity count and cover from one StoreBookMulItemBean's items. Assigning
 * storeBookItem rebinds the whole strip. onBindViewHolder tags each card with its place in the
 * strip and hands off to bindBookItem, which fills the views, reports a legacy view and installs
 * the click handler. A tap stamps prePageInfo on the item and reports a click event and a legacy
 * click. It opens the book detail only while the bean is still set.
 */
package com.torbedor.read.kt.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.BookEntity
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
import nb.TagHelper

import pg.EventTracker

internal open class StoreItemHorVerScrollableAdapter(
    val activity: Activity,
    val channelId: String,

    val parentAdapter: StoreAdapterExtension
) :
    RecyclerView.Adapter<BaseRVHolder>() {

    var pageEventParam: PageEventParam? = null
    var fromPageParam: FromPageParam? = null
    var blockEventParam: BlockEventParam? = null
    /**
     * Replacing the bean triggers notifyDataSetChanged; changes made inside the same bean do not
     * redraw on their own.
     */
    internal var storeBookItem: StoreBookMulItemBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var storeName = "书城"
    var pageSource = ""

    override fun getItemCount(): Int {
        // Zero when the bean or its items list is null.
        return storeBookItem?.items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.store_item_view_single_book_horizontal, parent, false)
        // Set once at creation, so every holder this adapter makes carries position type 2.
        view.setTag(
            R.id.store_home_page_position_type,
            2
        )


        // Each card is 300dp wide, converted to pixels, and its height follows its content.
        return BaseRVHolder.create(
            APP.getCurrentContext(),
            view,
            RecyclerView.LayoutParams(Util.dipToPixel(APP.getCurrentContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT)
        )

    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        val items = storeBookItem?.items
        if (items.isNullOrEmpty()) return
        val size = items.size
        // Tag values are 1 for first, 2 for last and 0 in between, so with 5 items positions 0 to
        // 4 get 1, 0, 0, 0, 2. A single item is both position 0 and size - 1, and the first branch
        // gives it 1.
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
        bindBookItem(holder, position, item)
    }

    private fun bindBookItem(holder: BaseRVHolder, position: Int, item: BookEntity) {
        holder.itemView.setTag(TagHelper.buildTag(item.value, item.ext.fullName))
        holder.setText(R.id.tv_item_bookName, item.text)
        holder.setText(R.id.tv_item_author, item.ext.author)
        holder.setText(R.id.tv_item_des, item.ext.description)
        //设置角标
        TagHelper.applyCorner(holder.findView<TextView>(R.id.tv_item_corner), item.ext.cornerType)
        holder.setText(R.id.tv_item_hot_count, item.ext.popularCount)
        holder.itemView.setOnClickListener {
            if (Util.doubleClickFilter(0L)) {
                return@setOnClickListener
            }
            // Rebuilt on each tap by appending mRankID to a fixed prefix and written onto the item
            // object itself; an mRankID of 7 gives a value ending in pi:7.
            item.prePageInfo =  "pp:channel_pt:onebook_pi:" + item.mRankID
            // Unlike the navigation below, click tracking and the legacy click also run when
            // storeBookItem is null at tap time.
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
            storeBookItem?.let {
                BookRouter.navigator.openBookDetail(item.text, item.ext.bookType, item.bookID) {
                    StoreNavigator.openBookList(it.mBookCovers, item)
                }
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
        // Reported on every bind, using the 1-based rank position + 1.
        parentAdapter.trackLegacyView(
            item.mRankType,
            item.rankStyle,
            item.mPopularCountShow,
            position + 1,
            item.value,
            item.text
        )
        val coverUrl = item.image
        ImageUtil.load(holder.findView<ImageView>(R.id.iv_item_cover), coverUrl, R.drawable.store_item_book_default_cover)
        val style = TagHelper.buildBookTypeTag(item.ext.bookType, item.ext.fullName)
        // This untagged setTag replaces the one made at the top of this method, so the book-type
        // tag is the one the view keeps.
        holder.itemView.setTag(style)
    }
}
