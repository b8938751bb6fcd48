/*
 * One book by an author, usable as a LoadMoreBean. Every parameter has a default, so Kotlin also
 * generates a no-argument constructor.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean

data class AuthorBookItem(
    val author_name: String? = "",
    val book_id: Int = 0,
    val book_name: String? = "",
    val desc: String? = "",
    val pic_url: String? = "",
    val read_uv: String? = "",
    val categorys: String? = ""
): LoadMoreBean()
