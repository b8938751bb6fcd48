/*
 * Wraps a book's tag list, which may be null, as a list entry of type 2.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.model.Tag

/**
 * 作品标签
 */
data class BookModelItemTag(
    val tags: List<Tag>?,
) : IBookModelItem {
    override val type = 2
}
