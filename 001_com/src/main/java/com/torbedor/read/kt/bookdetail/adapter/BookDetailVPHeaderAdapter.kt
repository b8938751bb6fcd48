/*
 * Feeds the header carousel: each cover's image is loaded with a default cover as placeholder. A
 * tap on the mask view is passed to the listener with the item's position. Covers are appended
 * with addCovers.
 */
package com.torbedor.read.kt.bookdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.R
import com.torbedor.read.kt.model.BookCover
import nb.ImageUtil

class BookDetailVPHeaderAdapter(val context: Context) : RecyclerView.Adapter<BaseRVHolder>() {

    var covers: MutableList<BookCover> = ArrayList()

    /**
     * Only holders created after a change use the new layout; it does not trigger a rebind.
     */
    var layoutResId: Int = R.layout.book_detail_cover_item

    /**
     * While this is null, cover taps are ignored.
     */
    var listener: BookDetailVPHeaderAdapter.OnCoverClickListener? = null

    override fun getItemCount(): Int {
        return covers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        return BaseRVHolder.create(context, LayoutInflater.from(context).inflate(layoutResId, parent, false))
    }

    fun addCovers(list: List<BookCover>?) {
        list?.let {
            covers.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseRVHolder, i: Int) {
        ImageUtil.loadImage(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover), covers[i].pic_url, R.drawable.store_item_book_default_cover)
        val vMask = holder.getView<View>(R.id.v_mask)
        // A safe call, so no click listener is set when getView returns null.
        vMask?.setOnClickListener {
            // The position sent is the index the holder was bound with.
            listener?.onCoverClick(holder.itemView, i)
        }
    }

    interface OnCoverClickListener {
        fun onCoverClick(view: View, position: Int)
    }
}
