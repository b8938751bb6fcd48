/*
 * Holds one subtitle string as a list entry of type 3.
 */
package com.torbedor.read.kt.bookdetail.model

/**
 * 标题（小标题）
 */
data class BookModelItemTitle(
    val title: String,
) : IBookModelItem {
    override val type = 3
}
