/*
 * Wraps a list of comments as a single comment item of type 13.
 */
package com.torbedor.read.kt.bookdetail.model

data class BookModelItemCommentList(
        val list: List<BookModelItemComment>
) : BookModelItemCommentBase() {
    override val type: Int get() = 13
}
