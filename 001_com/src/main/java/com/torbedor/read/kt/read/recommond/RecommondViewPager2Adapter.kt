/*
 * Shows each GiftInfo in listdata as a page with a cover image loaded from its img_url, and passes
 * taps on the cover to the optional listener. Pages are inflated from
 * popup_recommond_viewpage_item, and binding reads listdata by adapter position.
 */
package com.torbedor.read.kt.read.recommond

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.R
import com.torbedor.read.kt.model.GiftInfo

class RecommondViewPager2Adapter(
    var listdata: List<GiftInfo>,
    val context: Context
) : RecyclerView.Adapter<BaseRVHolder>() {

    /**
     * Stays null until a caller sets it, and taps are ignored while it is null.
     */
    var listener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return listdata.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        return BaseRVHolder.create(
            context,
            LayoutInflater.from(context).inflate(R.layout.popup_recommond_viewpage_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        holder.setImageUrl(com.vellelor.iReader.R.id.iv_cover, listdata[position].img_url)
        // The lambda captures the position at bind time, so the listener gets that position even
        // if the list changes without a rebind.
        holder.getView<View>(R.id.cv_cover)?.setOnClickListener {
            listener?.onItemClick(it, position)
        }
    }

    interface ItemClickListener {

        fun onItemClick(view: View, position: Int)
    }
}
