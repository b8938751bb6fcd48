/*
 * Wraps two store API calls for bookshelf recommendations. loadRecommendBook returns the body when
 * isOk, and null on a failed response or any Exception, so callers cannot tell these cases apart.
 * reportUv sends a bookId/type pair, only logs the outcome, and catches any Throwable.
 */
package mg

import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.model.RecommendBookOnShelf

class RecommendBookLoader : BaseTask() {


    /**
     * 拉取书架 推荐
     */
    suspend fun loadRecommendBook(): RecommendBookOnShelf? {
        return try {
            val resultRecommendBook = (storeApiService().getRecommendBook())
            if (resultRecommendBook.isOk) {
                return resultRecommendBook.body
            }
            null
        } catch (ex: Exception) {
            // 忽略异常
            null
        }
    }

    suspend fun reportUv(bookId: Int, type: Int) {
        try {
            val result = storeApiService().reportBookshelfRecommend(bookId, type)

            if (result.isOk) {
                LOG.E("recommend", " reportUV ${result.msg}")
            } else {
                LOG.E("recommend", " reportUV code ${result.code} ${result.msg}")
            }
        } catch (ex: Throwable) {
            LOG.E("recommend", " reportUV error ${ex.message}")
        }
    }

}
