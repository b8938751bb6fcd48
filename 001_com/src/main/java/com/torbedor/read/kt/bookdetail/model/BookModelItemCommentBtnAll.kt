/*
 * A deprecated item that holds a label, a flag for whether comments exist and the first comment's
 * position. Its item type is 12.
 */
package com.torbedor.read.kt.bookdetail.model

@Deprecated("not useful from now on")
class BookModelItemCommentBtnAll(
        val text: String,
        val hasComments: Boolean = false,
        val firstCommentPosition: Int
) : IBookModelItem {
    override val type: Int get() {
        return 12
    }
}
