/*
 * Shows ad book rows from BookInfo in a load-more list that uses a single view type. Each bind
 * fills title, description and cover, wires one listener to both the row and its read button, and
 * logs a "cellshow" channel_click event with a 1-based location. A click opens the book directly
 * or follows its deep link, depending on jump_url, then logs "cellclick". isScrolling, kept
 * current by the scroll listener, makes trackChannelClick drop both events while the list is
 * moving.
 */
package com.torbedor.read.kt.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.read.R
import com.torbedor.read.kt.model.BookInfo
import com.torbedor.read.kt.statistic.model.FromPageParam
import nb.ImageUtil
import router.DeepLinkRouter
import app.bookopen.BookOpener
import java.util.LinkedHashMap

class FbAdBooksAdapter(activity: Activity, recycleView: RecyclerView?) :
    BaseRVLoadMoreAdapter<BookInfo>(activity) {

    /**
     * Every row reports this view type.
     */
    val itemType=1
    var isScrolling = false

    init {
        hasMore = true
        recycleView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    override fun getItemType(position: Int): Int {
        return itemType
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseRVHolder {
        return BaseRVHolder.create(
            activity, activity.layoutInflater.inflate(
                R.layout.store_item_fb_ads, parent, false)
        )
    }

    override fun createLoadMoreBean(): BookInfo {
        return BookInfo()
    }

    override fun onBindItemViewHolder(holder: BaseRVHolder?, position: Int) {
        // Returns without binding when items is null, the position is past the end, or the holder
        // or entry is null.
        val datas = items ?: return
        if (datas.size <= position) return
        val curData = datas[position]
        if (holder == null || curData == null) return

        holder.setText(com.vellelor.iReader.R.id.tv_desc, curData.content)
        holder.setText(com.vellelor.iReader.R.id.tv_title, curData.book_name)
        ImageUtil.loadImage(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover), curData.image_url)
        val listener = View.OnClickListener(fun(v: View) {
            onAdClick(curData, position, v)
        })
        holder.itemView.setOnClickListener(listener)
        holder.getView<View>(R.id.mbtn_read).setOnClickListener(listener)
        // Because trackChannelClick drops events while isScrolling, rows bound during a scroll are
        // not logged. Only binds that happen while the list is idle report a show. The location is
        // 1-based, so position 0 is sent as "1".
        trackChannelClick("cellshow", "fb_ads", "", 0,
            position + 1, curData.book_id.toString(), curData.book_name)
    }

    private fun onAdClick(item: BookInfo, p: Int, view: View?) {
        val fromPageParam = FromPageParam("discover",
            "freq", "fb_ads"
        )
        if (item.jump_url.isNullOrEmpty() || item.jump_url?.startsWith("native://trialread") == true) {
            BookOpener.getInstance().openBook(
                item.book_id, item.book_full_name, item.book_type, 0, fromPageParam
            )
        } else {
            DeepLinkRouter.openDeepLink(item.jump_url, "fb_channel")
        }
        // The click event is logged after navigation starts and is also dropped if the list is
        // still scrolling.
        trackChannelClick("cellclick", "fb_ads", "", 0,
            p + 1, item.book_id.toString(), item.book_name)
    }

    private fun trackChannelClick(
        type: String, celltype: String?, cellstyle: String?, showhot: Int,
        location: Int = 0, id: String? = "", name: String? = ""
    ) {
        if (isScrolling) return
        // LinkedHashMap keeps the keys in insertion order. A null celltype becomes "", while
        // cellstyle, id and name are passed through and may be null.
        val params = LinkedHashMap<String, String?>()
        params["type"] = type
        params["celltype"] = celltype ?: ""
        params["cellstyle"] = cellstyle
        params["location"] = location.toString()
        params["id"] = id
        params["name"] = name
        params["showhot"] = showhot.toString()
        BEvent.firebaseEvent("channel_click", params)
    }


}
