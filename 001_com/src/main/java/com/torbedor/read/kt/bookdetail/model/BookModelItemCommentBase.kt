/*
 * Gives every comment item a mutable list position and a book-detail deletion flag.
 */
package com.torbedor.read.kt.bookdetail.model

abstract class BookModelItemCommentBase : IBookModelItem {
    var position: Int = 0
    var isBookDetailDeleted: Boolean = false
}
