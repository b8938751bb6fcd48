/*
 * Holds one recommended book's name, id and picture URL for search.
 */
package com.torbedor.read.search.model

data class SearchRecommendBook(
    val book_name: String,
    val book_id: String,
    val pic_url: String
)
