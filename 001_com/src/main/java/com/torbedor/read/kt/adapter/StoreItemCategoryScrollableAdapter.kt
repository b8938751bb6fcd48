/*
 * Feeds a horizontal RecyclerView with one image tile per label in menuItems.mLabels, with titles
 * hidden. Assigning menuItems redraws the whole list. A tile tap, unless Util.doubleClickFilter
 * drops it, reports a click event built from the three tracking params and the label, then opens
 * that label's category detail for channelId. The caller must set the tracking params before taps
 * for them to be reported.
 */
package com.torbedor.read.kt.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.BaseEntity
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam

import nb.ImageUtil
import pg.EventTracker
import nb.StoreNavigator

import java.util.ArrayList

open class StoreItemCategoryScrollableAdapter(val activity: Activity, val channelId: String) : RecyclerView.Adapter<BaseRVHolder>() {

    /**
     * The setter calls notifyDataSetChanged on every assignment, including null, which empties the
     * list because getItemCount then returns 0.
     */
    var menuItems: MenuItemsBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // 点击上报所需参数
    var fromPageParam: FromPageParam? = null
    /**
     * The tracking params may stay null, and they are passed to ClickFreqContent unchanged.
     */
    var pageEventParam: PageEventParam? = null
    var blockEventParam: BlockEventParam? = null

    override fun getItemCount(): Int {
        return menuItems?.mLabels?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val inflate = LayoutInflater.from(APP.getCurrentContext()).inflate(R.layout.store_item_view_hor_scrollable_hor_item, parent, false)
        return BaseRVHolder.create(APP.getCurrentContext(), inflate)
    }


    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {

        val children: ArrayList<BaseEntity>? = menuItems?.mLabels

        if (!children.isNullOrEmpty()) {

            if (position == 0) {
                // Only the first position tags its item view with 6 under the
                // store_home_page_position_type key. Other positions never set or clear that tag.
                holder.itemView.setTag(R.id.store_home_page_position_type, 6)
            }
            //子目录item
            val bookItem = children[position]
            //封面
            ImageUtil.load(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover), bookItem.image, 0, true)
            //标题
            holder.setText2(com.vellelor.iReader.R.id.tv_title, bookItem.text)
            //不需要显示标题
            holder.getView<TextView>(com.vellelor.iReader.R.id.tv_title).visibility = View.GONE

            holder.itemView.setOnClickListener {
                // When Util.doubleClickFilter(0L) returns true the tap is ignored, so neither the
                // event nor the navigation happens.
                if (Util.doubleClickFilter(0L)) return@setOnClickListener

                // 上报分类点击事件
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        pageEventParam,
                        blockEventParam,
                        fromPageParam,
                        ContentParam(
                            bookItem.text, position, bookItem.id, "button"
                        )
                    )
                )

                //跳转到category详情
                StoreNavigator.openCategoryDetail(bookItem, channelId)
            }
        }
    }
}
