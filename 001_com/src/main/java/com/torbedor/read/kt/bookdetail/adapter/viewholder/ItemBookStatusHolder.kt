/*
 * Binds one book's status row. The discount price pair and its label appear only when a discount
 * price exists. The end time, status, word count and added time each appear only when their text
 * is non-empty. The companion create inflates the row layout, and bind then fills it using views
 * looked up on the holder it is passed.
 */
package com.torbedor.read.kt.bookdetail.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.view.DiscountPriceTextView
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.model.BookModelItemStatus
import app.util2.StringUtil

class ItemBookStatusHolder(val context: Context, view: View) :
    BaseRVHolder(context, view) {
    /**
     * Price and label are toggled together, so the label never shows without a price; setPrices
     * gets the discount price first and the regular price second.
     */
    fun bind(holder: BaseRVHolder, d: BookModelItemStatus) {
        val tvPrice = holder.getView<DiscountPriceTextView>(R.id.tv_price)
        val tvLabel: View = holder.getView(R.id.tv_label)
        if (StringUtil.isEmpty(d.discountPrice)) {
            tvLabel.visibility = View.GONE
            tvPrice.visibility = View.GONE
        } else {
            tvLabel.visibility = View.VISIBLE
            tvPrice.visibility = View.VISIBLE
            tvPrice.setPrices(d.discountPrice, d.price)
        }
        setTextOrHide(holder, R.id.tv_end_time, d.endTime)
        setTextOrHide(holder, com.vellelor.iReader.R.id.tv_status, d.status)
        setTextOrHide(holder, R.id.tv_word_count, d.wordsCount)
        setTextOrHide(holder, R.id.tv_add_time, d.addedTime)
    }

    /**
     * Only an empty string hides the view, using GONE so it takes no space; for example "" hides
     * tv_end_time, while "  " still shows it because blank text is not empty.
     */
    private fun setTextOrHide(holder: BaseRVHolder, id: Int, text: String) {
        val tv = holder.getView(id) as TextView
        if (text.isNotEmpty()) {
            tv.visibility = View.VISIBLE
            tv.text = text
        } else {
            tv.visibility = View.GONE
        }
    }

    companion object {
        fun create(context: Context, parent: ViewGroup): ItemBookStatusHolder {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // passed only so the layout's root params are resolved.
            val view = LayoutInflater.from(context).inflate(R.layout.book_detail_item_book_status, parent, false)
            return ItemBookStatusHolder(context, view)
        }
    }
}
