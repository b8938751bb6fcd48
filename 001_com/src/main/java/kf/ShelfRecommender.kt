/*
 * Holds at most one shelf recommendation from BookRepository and answers position queries about
 * it. refreshShelf loads on the main dispatcher, checks the local database on IO, and keeps the
 * book only if its ID is not already stored, then sends message 90073 through APP.
 * removeBookIfMatches clears the recommendation when a matching book is handled, and report
 * records a display through a separate repository.
 */
package kf

import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.read.kt.model.RecommendBookOnShelf
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mg.BookRepository
import shelfholder.BookHolder
import app.util2.BookNameUtil

/**
 * 书架推荐：维护“书架推荐”这一单条推荐数据。
 * - 拉取由 [BookRepository] 完成，这里只编排业务流程与状态。
 * - 只保持一条推荐，本地已存在则丢弃。
 */
class ShelfRecommender {

    /*===================================================================*
     *                                属性区                              *
     *===================================================================*/

    var repository = BookRepository()

    /**
     * Null means no recommendation, and each query below falls back to 0, -1 or false on null.
     */
    var shelfBook: RecommendBookOnShelf? = null

    /**
     * Lets only one refresh run at a time; it is cleared on both success and failure.
     */
    var refreshing = AtomicBoolean(false)

    /*===================================================================*
     *                                查询接口                            *
     *===================================================================*/

    /** 当前推荐的书籍（可能为空）。 */
    fun currentBookHolder(): BookHolder? = shelfBook?.toBookHolder()

    /** 当前推荐书籍的测试 ID。 */
    fun getShelfTestId(): Int = shelfBook?.testId ?: 0

    /** 当前推荐书籍的目标插入位置（0-based）。 */
    fun getTestPositionIndex(): Int = shelfBook?.testPosition?.minus(1) ?: -1

    /** 当前是否已有推荐。 */
    fun shelfCount(): Int = if (shelfBook == null) 0 else 1

    /** 判断位置是否在目标插入位置之后。 */
    fun isAfterTestPosition(index: Int): Boolean {
        // testPosition is 1-based: with testPosition 3, indexes 3 and up are after it, while 2,
        // the 0-based target itself, is not.
        val pos = shelfBook?.testPosition ?: return false
        return index > (pos - 1)
    }

    /*===================================================================*
     *                                数据加载                            *
     *===================================================================*/

    /**
     * 异步加载推荐：本地已有该书时丢弃，否则保存并通知 UI 刷新。
     * - 避免重复拉取。
     */
    fun refreshShelf() {
        // Only the first caller flips the flag; overlapping calls return at once until it is
        // cleared.
        if (!refreshing.compareAndSet(false, true)) return
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                // Errors from loadRecommend or the database query are caught by runCatching, and
                // onFailure clears the flag so later refreshes can still run.
                val book = repository.loadRecommend()
                withContext(Dispatchers.IO) {
                    // A book already stored locally is dropped and any earlier recommendation
                    // cleared, so a stale one is not kept.
                    if (book != null && !DBAdapter.getInstance().queryBookIDIsExist(book.bookId)) {
                        shelfBook = book
                        // Sent only when a new recommendation is kept.
                        APP.sendEmptyMessage(90073)
                    } else {
                        shelfBook = null
                    }
                }
                refreshing.set(false)
            }.onFailure {
                refreshing.set(false)
            }
        }
    }

    /*===================================================================*
     *                                数据移除                            *
     *===================================================================*/

    /**
     * 按书籍 ID 或书名移除匹配的推荐，返回是否命中并移除。
     */
    fun removeBookIfMatches(bookId: Int, bookName: String): Boolean {
        val shelf = shelfBook ?: return false
        val idHit = bookId == shelf.bookId
        // Matches by ID, or by names normalized with BookNameUtil and compared ignoring case, so a
        // book with a different ID but the same normalized name still clears it.
        if (idHit || BookNameUtil.normalize(shelf.bookName).equals(BookNameUtil.normalize(bookName), true)) {
            shelfBook = null
            return true
        }
        return false
    }

    /*===================================================================*
     *                                上报封装                            *
     *===================================================================*/

    companion object {
        const val DEFAULT_LIMIT = 5

        /**
         * 上报推荐展示信息。
         * @param testId 推荐测试 ID
         * @param testPosition 展示位置
         */
        fun report(testId: Int, testPosition: Int) {
            // Each call opens a new scope on Main that no caller keeps or cancels, and uses a
            // fresh BookRepository rather than an instance's repository.
            CoroutineScope(Dispatchers.Main).launch {
                BookRepository().recordShown(testId, testPosition)
            }
        }
    }
}
