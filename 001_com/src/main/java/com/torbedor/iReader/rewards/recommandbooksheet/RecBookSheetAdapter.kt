/*
 * Shows recommended book items as cover images inside a card, with the card width chosen by the
 * size tag passed in. Items only ever grow through addItems, which appends and redraws the whole
 * list. Taps on a row go to an optional listener along with the holder and the bound position.
 */
package com.torbedor.iReader.rewards.recommandbooksheet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.R
import com.torbedor.read.kt.model.RecBookSheetItem
import nb.ImageUtil
import app.launch.toPixel

class RecBookSheetAdapter(
        var mContext: Context,
        var mFromTag: Int,
        ) : RecyclerView.Adapter<BaseRVHolder>() {

    companion object {
        const val FROM_TAG_LARGE: Int = 1
        const val FROM_TAG_SMALL: Int = 0
    }

    private var pageIndex = 0
    var mBookList = ArrayList<RecBookSheetItem>()

    fun getItem(position: Int): RecBookSheetItem {
        return mBookList[position]
    }

    override fun getItemCount(): Int {
        return mBookList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.item_rec_book_sheet_item, parent,
                        false)
        // The width is fixed once for each created view. FROM_TAG_SMALL gives 90 converted by
        // toPixel, and any other tag value, FROM_TAG_LARGE included, gives 100.
        itemView.findViewById<CardView>(R.id.cv_book_cover).layoutParams.width =
                (if (mFromTag == FROM_TAG_SMALL) 90 else 100).toPixel()
        return BaseRVHolder.create(mContext, itemView)
    }

    var onItemClickListener: RecBookSheetAdapter.OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(holder: BaseRVHolder, position: Int)
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun markItemSeen(i: Int) {

    }

    /**
     * 添加数据
     */
    fun addItems(list: List<RecBookSheetItem>?) {
        // A null list does nothing. Otherwise the new items go after the existing ones, so earlier
        // items stay in place and keep their positions.
        list?.let {
            mBookList.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseRVHolder, i: Int) {
        val item = getItem(i) ?: return
        ImageUtil.load(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover),
            item.picUrl
        )
        // The listener field is read at tap time, so a listener set after binding still gets
        // clicks. The position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder, i)
        }
    }

}
