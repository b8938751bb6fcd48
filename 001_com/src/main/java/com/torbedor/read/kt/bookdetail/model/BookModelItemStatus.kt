/*
 * Carries a book's pricing and status details as strings, as a list entry of type 6.
 */
package com.torbedor.read.kt.bookdetail.model

/**
 * 作品状态
 */
data class BookModelItemStatus(
    val price: String,
    val discountPrice: String,
    val endTime: String,
    val status: String,
    val wordsCount: String,
    val addedTime:String,
) : IBookModelItem {
    override val type = 6
}
