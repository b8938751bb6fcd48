/*
 * Binds a book's tags to Chip views in a horizontal list. Tapping a chip opens store search with
 * the chip's text. It also logs a click event carrying the current book's id and name from the
 * view model, then tells the parent detail fragment. Assigning tags rebinds every chip.
 */
package com.torbedor.read.kt.bookdetail.adapter

import app.launch.dipToPixel
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.model.Tag
import nb.StoreNavigator
import java.util.HashMap

class BookDetailItemTagItemAdapter(val context: Context, val fragment: BookDetailItemFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var tags: List<Tag>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun getItemCount(): Int {
        return tags?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes the inflated tag layout's root view is a Chip.
        val itemView: Chip = (holder.itemView as Chip)
        tags?.let {
            // Only the last chip gets an end margin. Every other chip has its end margin set back to 0.
            itemView.run {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.marginEnd = if (position == it.size - 1) dipToPixel(15) else 0
                layoutParams = params
            }
            itemView.text = it[position].name
            itemView.setOnClickListener { _ ->
                val uri = itemView.text.toString()
                StoreNavigator.openSearch(uri, "")
                var map: HashMap<String, String> = HashMap()
                map.put("type", "tag")
                // If no book detail is loaded, toString() on the null values records the string
                // "null".
                map.put("id", fragment.viewModel.currentBookDetail()?.id.toString())
                map.put("name", fragment.viewModel.currentBookDetail()?.name.toString())
                map.put("tagid", uri)
                map.put("tagname", uri)
                BEvent.firebaseEvent("book_detail_click", map)

                // Does nothing when no parent detail fragment is attached.
                fragment.parentBookDetailFragment?.onTagClicked(uri)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseRVHolder.create(context, LayoutInflater.from(context).inflate(R.layout.book_detail_item_tag_item, parent, false))
    }
}
