/*
 * Fetches one page of channel books, ten per page, for the ID in mID and passes it to the
 * PagedChannelFragment set as loader. loadPage sets the loading flag and tells the loader a load
 * began. On response or failure it clears the flag and hides progress, then either delivers data
 * or toggles the loader's error state.
 */
package zf

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.fragment.PagedChannelFragment
import com.torbedor.read.kt.model.BookInfo
import com.torbedor.read.kt.model.PagedDataListItemBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import mvp.ItemListPresenter
import repository.ConfigRepository

class PagedChannelPresenter(view: BookStoreFragmentBase) : ItemListPresenter(view) {

    val repository = ConfigRepository()

    init {
        // The view must be a PagedChannelFragment, or this cast throws during construction.
        loader = fragment as PagedChannelFragment
    }

    override fun loadPage(pageNumber: Int, loadMore: Boolean, isRefresh: Boolean) {
        // An empty mID or a load already in progress makes the call return without a request.
        if (!mID.isNullOrEmpty() && !loading.get()) {
            loading.set(true)
            loader.onShowChanged(loadMore)
            repository.fetchChannelBooks(mID, pageNumber, 10)
                    .enqueue(object : Callback<Result<PagedDataListItemBean<BookInfo>>> {
                        override fun onResponse(call: Call<Result<PagedDataListItemBean<BookInfo>>>, response: Response<Result<PagedDataListItemBean<BookInfo>>>) {
                            loading.set(false)
                            loader.onHide()
                            if (response.body()?.isOk == true) {
                                loader.onShow()
                                // A null body or list is delivered as an empty list, so the loader
                                // still receives a result.
                                val data = response.body()?.body?.data ?: emptyList<BookInfo>()
                                // loadMore appends via onPageLoaded with the page number;
                                // otherwise the whole list is replaced.
                                if (loadMore) {
                                    loader.onPageLoaded(pageNumber, true, data)
                                } else {
                                    loader.onListLoaded(data)
                                }
                            } else {
                                // A non-ok body takes the same onToggle path as a network failure.
                                loader.onToggle(loadMore)
                            }
                        }

                        override fun onFailure(call: Call<Result<PagedDataListItemBean<BookInfo>>>, t: Throwable) {
                            loading.set(false)
                            loader.onHide()
                            loader.onToggle(loadMore)
                        }

                    })
        }
    }

}
