/*
 * Holds one recommended book's display data as a list entry whose type code is 16.
 */
package com.torbedor.read.kt.bookdetail.model

/**
 * 推荐item
 */
data class BookModelItemRecommend(
    val bookId: String,
    val bookName: String,
    val author: String?,
    val desc: String?,
    val score: Float,
    val coverUrl: String?,
    val hotCount: String?,
) : IBookModelItem {
    override val type = 16
}
