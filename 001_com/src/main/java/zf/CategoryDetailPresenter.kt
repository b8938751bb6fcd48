/*
 * Loads one page of a category's book list at a time and hands the result to the fragment that
 * owns this presenter. fetchPage reads the fragment's selected tag and filter status and picks a
 * page number from currentPage. It then requests that page from CategoryRepository asynchronously.
 * Both callback paths end in loadBooks, which updates currentPage and tells the fragment which
 * view to show. The loading flag covers the whole cycle, from fetchPage until loadBooks or the
 * out-of-pages branch clears it, so only one request is in flight at once.
 */
package zf

import ib.FragmentHolder
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.R
import com.torbedor.read.kt.fragment.CategoryDetailFragment2
import com.torbedor.read.kt.model.CategoryBookList
import com.torbedor.read.kt.model.CategoryDetailPage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import repository.CategoryRepository
import java.util.concurrent.atomic.AtomicBoolean

class CategoryDetailPresenter(fragment: CategoryDetailFragment2) : FragmentHolder<CategoryDetailFragment2>(fragment) {

    val pageSize = 10
    /**
     * Cleared only at the end of loadBooks or in fetchPage's out-of-pages branch. Any path that
     * skipped clearing it would make every later fetchPage call do nothing.
     */
    private val loading = AtomicBoolean()

    var currentPage: CategoryDetailPage? = null
    /**
     * Starting value for currentPage, assigned in init.
     */
    val firstPage = CategoryDetailPage(0, 1, 0, pageSize)

    override val fragment get() = super.fragment as CategoryDetailFragment2

    init {
        currentPage = firstPage
    }

    fun fetchPage(loadMore: Boolean = false) {
        // A call made while a request is still running fails this compareAndSet and returns with
        // no effect.
        if (loading.compareAndSet(false, true)) {
            // 允许追加加载，且没有加载完毕
            val selectedTag = fragment.selectedTag
            // A null or empty tag, or one equal to the localized "all" string ignoring case, is
            // sent to the repository as an empty string.
            val tag = if (selectedTag.isNullOrEmpty() || APP.getString(R.string.all).equals(selectedTag, true)) {
                ""
            } else {
                selectedTag
            }
            // "-1" is sent when no filter status is selected.
            val status = fragment.selectedFilterStatu?.status ?: "-1"
            // A refresh clears currentPage, so the page number and page count below fall back to
            // 1.
            if (!loadMore) {
                fragment.startRefreshLater()
                currentPage = null
            }
            // Example: current_page 3 with loadMore gives page 4, and a refresh gives page 1. A
            // loadMore while currentPage is null gives page 2 against a page count of 1, so no
            // request is made.
            val pageNumber = (currentPage?.current_page ?: 1).let {
                if (loadMore) {
                    it + 1
                } else {
                    it
                }
            }
            val totalPages = currentPage?.page_count ?: 1
            // When the page is past the last one, for example page 4 of 3, no request is sent. The
            // flag must be released here because loadBooks will not run.
            if (pageNumber <= totalPages) {
                CategoryRepository().loadCategoryBooks(fragment.categoryId ?: "", tag, status, pageNumber, pageSize)
                        .enqueue(object : Callback<Result<CategoryBookList>> {
                            override fun onResponse(call: Call<Result<CategoryBookList>>, response: Response<Result<CategoryBookList>>) {
                                val body = response.body()
                                // A body that is absent or not ok is handled like a network
                                // failure and ends in the error view.
                                if (body?.isOk == true) {
                                    loadBooks(body?.body, loadMore)
                                } else {
                                    loadBooks(null, loadMore)
                                }
                            }

                            override fun onFailure(call: Call<Result<CategoryBookList>>, t: Throwable) {
                                loadBooks(null, loadMore)
                            }

                        })
            } else {
                fragment.stopRefreshing()
                fragment.scheduleRefresh()
                loading.set(false)
            }
        }
    }

    /**
     * A null list means the request failed and shows the error view. Otherwise the server's page
     * becomes currentPage, so the next loadMore counts on from it. Non-empty data is shown and
     * content revealed. Empty data shows the empty view on page 1 but only schedules a refresh on
     * later pages. Every path stops the refresh indicator and releases the loading flag.
     */
    private fun loadBooks(list: CategoryBookList?, loadMore: Boolean = false) {
        list?.let {
            // A response with a null page sets currentPage to null, so the next fetchPage starts
            // again from page 1.
            currentPage = it.page
            it.data?.let {
                if (it.isNotEmpty()) {
                    fragment.showBooks(it, loadMore)
                } else {
                    val page = list?.page
                    // Example: an empty list for page 1 means the category has no books, while an
                    // empty list for page 3 is only the end of the list.
                    if (page?.current_page == 1) {
                        fragment.showEmptyView()
                    } else {
                        fragment.scheduleRefresh()
                    }
                }
            } ?: run {
                fragment.showEmptyView()
            }
            fragment.showContent()
        } ?: run {
            fragment.showError(fragment.errorRetryCode)
        }
        fragment.stopRefreshing()
        loading.set(false)
    }

}
