/*
 * Item model holding a title and optional action text, reporting view type 8.
 */
package com.torbedor.read.kt.bookdetail.model

data class BookModelItemTitleComment(val title: String, val actionText: String?) : IBookModelItem {

    override val type: Int get() {
        return 8
    }

    var newCommentPosition = 0
}
