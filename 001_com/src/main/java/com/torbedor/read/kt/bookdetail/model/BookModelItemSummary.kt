/*
 * Bundles a book's summary data as a list entry of type 1, with optional delay-unlock info.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.delayunlock.bean.DelayInfo
import com.torbedor.read.kt.model.Author

/**
 * 书籍概要
 */
data class BookModelItemSummary(
    val bookName: String?,
    val authors: List<Author>?,
    val authorAvatar: String,
    val hotCount: String?,
    val desc: String,
    val chapterCount: Int,
    val score: Float,
    val isComplete: Boolean,
    val delayInfo: DelayInfo? = null,
) : IBookModelItem {
    /**
     * It is declared in the class body, so equals, hashCode and copy ignore it.
     */
    var isExpandedDesc = false
    override val type = 1
    val authorString: String
        get() {
            // Joins author names with the default ", " separator, so two authors give "A, B"; a
            // null list gives "".
            return authors?.joinToString { it.name } ?: ""
        }
}
