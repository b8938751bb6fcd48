/*
 * Lists delay-unlock books of one tab type in a RecyclerView and switches between the list and an
 * empty tip. Books can arrive through updateBooks before or after the view exists. The list is
 * stored in books and handed to the adapter at once, and onCreateView applies visibility from the
 * stored list. Tapping an item opens the book with the activity's request code, so the activity
 * reloads when the reader returns.
 */
package com.torbedor.read.kt.delayunlock.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.tools.Util
import com.torbedor.read.databinding.DelayUnlockBookListFragmentBinding
import com.torbedor.read.kt.delayunlock.adapter.DelayUnlockBookListAdapter
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBook
import com.torbedor.read.kt.model.OpenBookModel
import xe.ItemClickListener
import app.bookopen.BookOpener

/**
 * type is one of DelayUnlockActivity's TYPE constants and is passed on to the adapter.
 */
class DelayUnlockBookListFragment(val type: Int) : BookStoreFragmentBase() {

    lateinit var binding: DelayUnlockBookListFragmentBinding

    var books: List<DelayUnlockBook>? = null

    /**
     * Created with the fragment rather than its view, so it can take items before onCreateView
     * runs and keeps them across view recreation.
     */
    private val adapter = DelayUnlockBookListAdapter(type)

    class BookClickListener : ItemClickListener {
        // A null book is ignored.
        override fun onItemClick(position: Int, book: DelayUnlockBook?) {
            book?.let {
                val opener = OpenBookModel(it.book_id)
                opener.chapId = book.chapter_id
                opener.bookType = book.book_type
                opener.isOpenBook = true
                // The title is passed through Util.appendTitleNumber before it is set.
                opener.fullName = Util.appendTitleNumber(book.book_name)
                // Matches the code DelayUnlockActivity checks in onActivityResult to reload both
                // lists.
                opener.requestCode = DelayUnlockActivity.REQUEST_CODE
                BookOpener.getInstance().openBookByModel(opener)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container?.let {
            binding = DelayUnlockBookListFragmentBinding.inflate(inflater, container, false)
            binding.recyclerView.layoutManager = ExceptionLinearLayoutManager(it.context)
            binding.recyclerView.adapter = adapter
            // Uses books stored by any updateBooks call made before the view was created.
            binding.noBookTip.visibility = if (books.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (books.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        adapter.listener = BookClickListener()
        return binding.root
    }

    fun updateBooks(list: List<DelayUnlockBook>?) {
        this.books = list
        // Guard needed because the activity can call this before onCreateView has inflated the
        // binding.
        if (this::binding.isInitialized) {
            binding.noBookTip.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // The adapter is always updated, even with no view, so the list is current once the view
        // is shown.
        adapter.items = books
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(type: Int): DelayUnlockBookListFragment {
            return DelayUnlockBookListFragment(type)
        }
    }

}
