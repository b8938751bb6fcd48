/*
 * Immutable value of three non-null strings naming, picturing and identifying a book.
 */
package com.torbedor.read.kt.subscribe.model

data class TBookForSubscribe(
        val bookName:String,
        val bookCover:String,
        val bookId:String
)
