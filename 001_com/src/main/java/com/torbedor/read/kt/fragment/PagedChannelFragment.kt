/*
 * Lists a paged channel's books, loaded by PagedChannelPresenter from page 1 and shown through
 * FbAdBooksAdapter. A null or empty result shows a no-data view and a toast. Any other result
 * hides that view and hands the books to the base list.
 */
package com.torbedor.read.kt.fragment

import android.view.View
import android.view.ViewStub
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment
import com.torbedor.read.R
import com.torbedor.read.kt.adapter.FbAdBooksAdapter
import com.torbedor.read.kt.model.BookInfo
import mvp.ItemListPresenter
import zf.PagedChannelPresenter

/**
 * 分页频道列表
 */
class PagedChannelFragment : BaseListItemFragment<ItemListPresenter, BookInfo>() {

    /**
     * Inflated from the vs_no_data stub on the first empty result, then reused.
     */
    private var emptyView: View? = null

    init {
        page = 1
    }

    override fun onListLoaded(books: MutableList<BookInfo>?) {
        if (books.isNullOrEmpty()) {
            // The visibility change is posted through the handler; with no handler, the view stays
            // as it is but the toast still shows.
            handler?.post {
                showEmptyView(this)
            }
            APP.showToast(R.string.tips_no_books)
        } else {
            handler?.post {
                hideEmptyView(this)
            }
            super.onListLoaded(books)
        }
    }

    override fun createAdapter(): BaseRVLoadMoreAdapter<*> {
        val activity = activity
        return if (activity == null) {
            // Without an attached activity, the adapter is built with APP's current activity.
            FbAdBooksAdapter(APP.getCurrActivity(), recyclerView)
        } else {
            FbAdBooksAdapter(activity, recyclerView)
        }

    }

    override fun createPresenter(): ItemListPresenter {
        return PagedChannelPresenter(this)
    }

    private fun showEmptyView(fragment: PagedChannelFragment) {
        // A ViewStub inflates only once, so its view is kept; if the stub is not found, emptyView
        // stays null and nothing is shown.
        if (emptyView == null) {
            val viewStub = fragment.view?.findViewById<ViewStub?>(R.id.vs_no_data)
            emptyView = viewStub?.inflate()
        }
        emptyView?.visibility = android.view.View.VISIBLE
    }

    private fun hideEmptyView(fragment: PagedChannelFragment) {
        emptyView?.visibility = android.view.View.GONE
    }
}
