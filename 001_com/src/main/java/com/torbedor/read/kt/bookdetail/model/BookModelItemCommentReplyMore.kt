/*
 * A deprecated item that pairs a CommentBean with a moreCount value and reports type 11. Unlike
 * the comment items, it does not extend the shared comment base.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.iReader.nativeBookStore.model.CommentBean

@Deprecated("not useful from now on")
data class BookModelItemCommentReplyMore(
        val moreCount: Int,
        val commentBean: CommentBean
) : IBookModelItem {
    override val type: Int get() {
        return 11
    }
}
