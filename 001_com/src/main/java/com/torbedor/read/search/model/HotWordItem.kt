/*
 * Holds one hot search word, its style number, and a URL with its type.
 */
package com.torbedor.read.search.model

data class HotWordItem(
    val word: String,
    val style: Int,
    val url_type: String,
    val url: String
)
