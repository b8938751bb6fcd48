/*
 * Holds the book shown on a detail pager and the actions on it: paged loading of detail pages,
 * opening in the reader, sharing, buying and checking shelf state. loadPage requests the next page
 * and posts it to itemData. It tracks currentPage and pageCount so that no request starts while
 * one is running or after the last page. The book actions read bookDetail and do nothing while it
 * is null. infoId and infoType are lateinit and must be set before any page load.
 */
package com.torbedor.read.kt.bookdetail.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData

import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.Platform.Share.ShareStatusBook
import com.torbedor.iReader.Platform.Share.ShareUtil
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.read.kt.model.BookDetail
import com.torbedor.read.kt.model.NewBookDetailBean
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.viewmodel.BaseViewModel

import app.bookopen.BookOpener

import bookfile.BookFileManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import api.BookApi

class BookDetailViewModel : BaseViewModel<NewBookDetailBean, BookApi>() {

    var bookDetail: BookDetail? = null

    var ratio: Float = 0.5F

    var bookIds: ArrayList<Int>? = null

    var isLoading = false


    var topicId: String = ""

    lateinit var infoId: String

    lateinit var infoType: String

    /**
     * -1 means the page count is not yet known, so the range check in loadPage lets the first
     * request through.
     */
    private var pageCount: Int = -1
    var currentPage = 0

    override fun createRepository(): BookApi {
        return BookApi()
    }

    fun loadFirstPage(): LiveData<NewBookDetailBean> {
        return loadPage()
    }

    fun openIfOnShelf() {
        bookDetail?.let {
            // Opens at position 0, and only when isAddedToShelf reports true.
            if (isAddedToShelf(it.id)) {
                BookOpener.getInstance().openBook(it.id.toString(), it.full_name, it.type, 0, "")
            }
        }
    }

    fun bookFilePath(): String? {
        return bookDetail?.let {
            // Joins the book directory, full_name and an extension: type 0 gets .ebk3 and every
            // other type .epub; with no bookDetail the result is an empty string.
            PATH.getBookDir() + it.full_name + if (it.type == 0) ".ebk3" else ".epub"
        } ?: ""
    }

    fun openReader(position: Int = 0) {
        bookDetail?.let {
            // Switches the app language to the book's before the reader opens.
            APP.setLanguage(it.lang)
            BookOpener.getInstance().openBookFrom(
                    it.id.toString(),
                    it.full_name,
                    it.type,
                    position,
                    "bookDetail",
                    FromPageParam(
                            "书籍详情页",
                            "bookdetail",
                            it.id.toString()
                    )
            )
        }
    }

    fun shareBook(activity: Activity) {
        bookDetail?.let {
            val share = ShareStatusBook().apply { mIsContainInvite = true }
            val bookItem = BookItem().apply {
                mBookID = it.id
                // Takes the first author; an empty author list gives no author.
                mAuthor = it.authors?.firstOrNull()?.name
                mName = it.name
                // Types 1 and 2 map to 5, and any other type maps to 9.
                mType = if (it.type == 2 || it.type == 1) {
                    5
                } else {
                    9
                }
                if (it.type == 2) {
                    mDownTotalSize = 4369
                }
            }
            share.onShareBook(bookItem, activity, ShareUtil.getPosReadingMenu())
        }
    }

    fun buyBook(activity: Activity) {
        bookDetail?.let {
            val filePath = bookFilePath()
            // A fee_unit of 10 passes orientation 3; any other value passes 2.
            val orientation = if (it.fee_unit == 10) {
                3
            } else {
                2
            }
            BookOpener.getInstance().purchaseBook(activity, it.fee_unit, it.id.toString(), filePath, orientation, null, it.type, "")
        }
    }


    /**
     * is this book added to book shelf
     */
    fun isAddedToShelf(bookId: Int): Boolean {
        // An existing database row decides by mAddToShelf being non-zero; with no row, the file at
        // the book path is checked and true is returned.
        val bpfn = bookFilePath()
        val item = DBAdapter.getInstance().queryBookID(bookId)
        return item?.let { it.mAddToShelf != 0 } ?: run {
            BookFileManager.getInstance().checkFile(bpfn)
            true
        }
    }


    fun loadPage(bookId: String = ""): LiveData<NewBookDetailBean> {
        if (isLoading) {
            return itemData
        }
        // Stops once the count is known and reached; e.g. pageCount 3 with currentPage 3 returns
        // itemData unchanged, while pageCount -1 never falls in the range.
        if (pageCount in 0..currentPage) {
            return itemData
        }
        // The explicit bookId is sent only when bookIds is null or empty; otherwise the list
        // drives the request and bookId goes out empty. The request asks for page currentPage + 1
        // with 10 entries.
        val bookId = if (bookIds.isNullOrEmpty()) bookId else ""
        isLoading = true
        repository.getBookDetailPage(bookId, bookIds, infoId, infoType, currentPage + 1, 10).enqueue(object : Callback<Result<NewBookDetailBean>> {
            override fun onFailure(call: Call<Result<NewBookDetailBean>>, t: Throwable) {
                // Clearing isLoading after posting null lets a later call retry the same page.
                t.printStackTrace()
                itemData.postValue(null)
                isLoading = false
            }

            override fun onResponse(call: Call<Result<NewBookDetailBean>>, response: Response<Result<NewBookDetailBean>>) {
                // Page info from the response updates both counters, and loadMore is true for any
                // page after the first; a missing body posts null without touching the counters.
                val result = response.body()?.body?.also {
                    it.page?.let { page ->
                        currentPage = page.current_page
                        pageCount = page.page_count
                    }
                    it.loadMore = currentPage > 1
                }
                itemData.postValue(result)
                isLoading = false
            }
        })
        return itemData
    }

}
