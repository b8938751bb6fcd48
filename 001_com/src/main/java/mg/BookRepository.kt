package mg

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.AuthorBookData
import com.torbedor.read.kt.model.AuthorBookItem
import com.torbedor.read.kt.model.ChapterRecommendBody
import com.torbedor.read.kt.model.PagedDataListItemBean
import com.torbedor.read.kt.model.RecommendBody
import com.torbedor.read.kt.model.RecommendBookOnShelf
import com.torbedor.read.kt.model.Successful
import retrofit2.Call

/**
 * Book requests of the store: recommendations by book and author, the author's other books, the
 * shelf recommendation. Each request is signed over its query parameters.
 */
class BookRepository : StoreBaseRepository() {

    /** Books recommended with a book, and the author's other books. */
    fun getAuthorBooks(bookId: String, authorName: String): Call<Result<AuthorBookData>> {
        val param = getHeaderParam(false, mapOf("book_id" to bookId, "author_name" to authorName))
        return getService().getRecommendBookV2(param.sign, param.client, param.timestamp, bookId, authorName)
    }

    fun getAuthorBookPage(authorName: String, page: Int): Call<Result<PagedDataListItemBean<AuthorBookItem>>> {
        val param = getHeaderParam(false, mapOf("author_name" to authorName, "current_page" to page.toString(),
            "page_size" to PAGE_SIZE.toString()))
        return getService().searchAuthorBooks(param.sign, param.client, param.timestamp, authorName, page, PAGE_SIZE)
    }

    fun getRecommendBooks(bookId: String): Call<Result<RecommendBody>> {
        val param = getHeaderParam(false, mapOf("book_id" to bookId, "author_name" to ""))
        return getService().getRecommendBook(param.sign, param.client, param.timestamp, bookId, "")
    }

    /** The recommendations shown after a chapter of the book. */
    fun getRecommendBooks(bookId: String, authorName: String): Call<Result<RecommendBody>> {
        val param = getHeaderParam(false, mapOf("book_id" to bookId, "author_name" to authorName))
        return getService().getRecommendBook(param.sign, param.client, param.timestamp, bookId, authorName)
    }

    /** The text of the book's first chapter, shown under a recommended book. */
    fun getBookContent(bookId: String): Call<Result<String>> {
        val param = getHeaderParam(false, mapOf("book_id" to bookId, "chapter_id" to "1"))
        return getService().getChapterContent(param.sign, param.client, param.timestamp, bookId, "1")
    }

    fun claimGiftKey(giftKey: String): Call<Result<Successful>> {
        val param = getHeaderParam(false, mapOf("gift_key" to giftKey))
        return getService().obtainGiftByKey(param.sign, param.client, param.timestamp, giftKey)
    }

    fun getChapterRecommend(bookId: String): Call<Result<ChapterRecommendBody>> {
        val param = getHeaderParam(false, mapOf("book_id" to bookId))
        return getService().getSearchTags(param.sign, param.client, param.timestamp, bookId)
    }

    /** The book recommended for the shelf, or null when there is none. */
    suspend fun loadRecommend(): RecommendBookOnShelf? {
        val result = getService().getBookshelfRecommend()
        return if (result.isOk) result.body else null
    }

    suspend fun recordShown(testId: Int, bookId: Int) {
        getService().reportBookshelfRecommend(testId, bookId)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
