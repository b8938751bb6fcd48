package zf

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.fragment.PagedChannelFragment
import com.torbedor.read.kt.model.BookInfo
import com.torbedor.read.kt.model.PagedDataListItemBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import paging.BaseListPresenter
import repository.BookStoreRepository

/**
 * Loads one page of a channel's books at a time into a PagedChannelFragment.
 */
class PagedChannelPresenter(view: BookStoreFragmentBase) : BaseListPresenter(view) {

    val repository = BookStoreRepository()

    init {
        // The cast fails at construction when the view is not a PagedChannelFragment.
        mListView = this.view as PagedChannelFragment
    }

    override fun loadPage(pageNumber: Int, loadMore: Boolean, isRefresh: Boolean) {
        // Skipped with no channel ID or while a load is pending; the check and set are separate
        // steps, so this guard assumes calls come from a single thread.
        if (!mID.isNullOrEmpty() && !loading.get()) {
            loading.set(true)
            mListView.onLoadStart(loadMore)
            repository.loadPagedBooks(mID, pageNumber)
                    .enqueue(object : Callback<Result<PagedDataListItemBean<BookInfo>>> {
                        override fun onResponse(call: Call<Result<PagedDataListItemBean<BookInfo>>>, response: Response<Result<PagedDataListItemBean<BookInfo>>>) {
                            loading.set(false)
                            mListView.onHide()
                            if (response.body()?.isOk == true) {
                                mListView.onLoadFinished()
                                // A successful response with no data is treated as an empty list,
                                // not as an error.
                                val data = response.body()?.body?.data ?: emptyList<BookInfo>()
                                // A load-more appends under its page number; a fresh load replaces
                                // the list.
                                if (loadMore) {
                                    mListView.onDataLoaded(pageNumber, true, data)
                                } else {
                                    mListView.onDataLoaded(data)
                                }
                            } else {
                                // A non-OK body is handled like a failure, except that onHide has
                                // already been called above.
                                mListView.onToggle(loadMore)
                            }
                        }

                        override fun onFailure(call: Call<Result<PagedDataListItemBean<BookInfo>>>, t: Throwable) {
                            loading.set(false)
                            mListView.onLoadFinished()
                            mListView.onToggle(loadMore)
                        }

                    })
        }
    }

}
