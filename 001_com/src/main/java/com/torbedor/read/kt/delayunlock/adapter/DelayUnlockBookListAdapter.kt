/*
 * Shows delay-unlock books in a RecyclerView, one row per DelayUnlockBook, through the binding
 * held by BookListHolder. The constructor's type sets the status label and colour of every row,
 * and is passed back to the listener on each click.
 */
package com.torbedor.read.kt.delayunlock.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.DelayUnlockBookListItemBinding
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBook
import xe.ItemClickListener

class DelayUnlockBookListAdapter(val type: Int) : RecyclerView.Adapter<BookListHolder>() {

    /**
     * Each assignment redraws all rows; null counts as zero rows.
     */
    var items: List<DelayUnlockBook>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListHolder {
        return BookListHolder(
            DelayUnlockBookListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    /**
     * Fills in the name, chapter, unlock time and cover. Type 0 shows the unlocked text and type 1
     * the to-unlock text, each in its own colour; any other type leaves status as it was.
     */
    override fun onBindViewHolder(holder: BookListHolder, position: Int) {
        items?.let { items ->
            items[position]?.let { book ->
                holder.binding.apply {
                    bookName.text = book.book_name
                    chapterName.text = book.chapter_name
                    unlockTime.text = APP.getString(R.string.unlock_time) + ": " + book.unlock_time
                    nb.ImageUtil.load(cover, book.cover)

                    // On click, items is read again with the bound position, and that book is
                    // passed with type to listener; with no listener, nothing happens.
                    root.setOnClickListener {
                        listener?.onItemClick(type, this@DelayUnlockBookListAdapter.items?.get(position))
                    }
                    when (type) {
                        0 -> {
                            status.text = APP.getString(R.string.unlocked)
                            status.setTextColor(APP.getColor(R.color.color_ff66c7a2))
                        }
                        1 -> {
                            status.text = APP.getString(R.string.to_unlock)
                            status.setTextColor(APP.getColor(R.color.end_color_ff5050))
                        }
                    }
                }
            }
        }

    }
}
