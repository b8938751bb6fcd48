package recommend

import entity.RecommendBookEntity

/**
 * A recommendation is either empty or wraps exactly one book entity.
 */
sealed class RecommendResult {
    class Empty : recommend.RecommendResult()
    data class RecommendBookModel(val entiy: RecommendBookEntity) : recommend.RecommendResult()
}
