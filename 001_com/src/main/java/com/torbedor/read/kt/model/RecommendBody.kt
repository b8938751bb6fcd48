/*
 * Both lists may be null; the counts default to 0, and author_book_count may also be null.
 */
package com.torbedor.read.kt.model

data class RecommendBody(
    val data: MutableList<RecommendItem>?,
    val author_book: MutableList<AuthorBookItem>?,
    val comment_count: Int = 0,
    val author_book_count: Int? = 0

)
