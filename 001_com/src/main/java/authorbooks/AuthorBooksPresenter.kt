/*
 * Loads an author's books page by page through BookRepository and passes each result to the
 * AuthorBooksFragment held in loader. loadData sets the shared loading flag before each request
 * and clears it in both callbacks. A refresh sends the page to onPageLoaded. Otherwise a list of
 * zero or one book goes to handleBooks, which asks for recommendations and falls back to the plain
 * list if that request fails. A rejected or failed page request calls onToggle with the refresh
 * flag.
 */
package authorbooks

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.fragment.AuthorBooksFragment
import com.torbedor.read.kt.model.AuthorBookData
import com.torbedor.read.kt.model.AuthorBookItem
import com.torbedor.read.kt.model.PagedDataListItemBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import mvp.ItemListPresenter
import mg.BookRepository

class AuthorBooksPresenter(view: BookStoreFragmentBase) : ItemListPresenter(view) {
    val api = BookRepository()

    init {
        // The cast throws ClassCastException unless the view's fragment is an AuthorBooksFragment.
        loader = getFragment() as AuthorBooksFragment
    }

    override fun loadData(page: Int, refresh: Boolean, isFirst: Boolean) {
        val id = mID
        // Returns early while a request is in flight, so overlapping calls for the same page never
        // stack up.
        if (id.isNullOrEmpty() || loading.get()) return
        loading.set(true)
        loader.onShowChanged(refresh)

        api.getAuthorBookPage(mID, page).enqueue(object :
            Callback<Result<PagedDataListItemBean<AuthorBookItem>>> {
            override fun onResponse(
                call: Call<Result<PagedDataListItemBean<AuthorBookItem>>>,
                response: Response<Result<PagedDataListItemBean<AuthorBookItem>>>
            ) {
                loading.set(false)
                loader.onHide()
                // Comparing with true treats a null body as a failure, which leads to onToggle.
                if (response.body()?.isOk() == true) {
                    loader.onShow()
                    // Missing data becomes an empty list, so a non-refresh load with no books
                    // still goes to handleBooks (size 0 is at most 1).
                    val books = response.body()?.body?.data ?: emptyList()

                    if (refresh) {
                        loader.onPageLoaded(page, true, books)
                    } else {
                        // A single book (or none) is shown together with recommendations
                        if (books.size <= 1) {
                            handleBooks(books)
                        } else {
                            loader.onListLoaded(books)
                        }
                    }
                } else {
                    loader.onToggle(refresh)
                }
            }

            override fun onFailure(
                call: Call<Result<PagedDataListItemBean<AuthorBookItem>>>,
                t: Throwable
            ) {
                loading.set(false)
                loader.onToggle(refresh)
            }
        })
    }

    fun handleBooks(books: List<AuthorBookItem>) {
        // Checks the size again, so a caller passing more than one book skips the second request.
        if (books.size <= 1) {
            val id = (loader as AuthorBooksFragment).bookId
            api.getAuthorBooks(id, mID)
                .enqueue(object : Callback<Result<AuthorBookData>> {
                    override fun onResponse(
                        call: Call<Result<AuthorBookData>>,
                        response: Response<Result<AuthorBookData>>
                    ) {
                        val body = response.body()
                        // Retrofit returns a null body for non-2xx responses, and that case shows
                        // the books without recommendations.
                        if (body == null) {
                            loader.onListLoaded(books)
                            return
                        }
                        if (body.isOk()) {
                            (loader as AuthorBooksFragment).showAuthorBooks(
                                books,
                                body.body.recommend_books,
                                mID
                            )
                        } else {
                            loader.onListLoaded(books)
                        }
                    }

                    override fun onFailure(call: Call<Result<AuthorBookData>>, t: Throwable) {
                        loader.onListLoaded(books)
                    }
                })
        } else {
            loader.onListLoaded(books)
        }
    }
}
