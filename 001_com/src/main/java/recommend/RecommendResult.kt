/*
 * Models a recommendation outcome: either nothing, or one shelf book.
 */
package recommend

import com.torbedor.read.kt.model.RecommendBookOnShelf

sealed class RecommendResult {
    class Empty : recommend.RecommendResult()
    data class RecommendBookModel(val entiy: RecommendBookOnShelf) : recommend.RecommendResult()
}
