/*
 * Bundles book detail with an optional book list and page info; mutable isLoadMore starts false.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.PageInfoBean

data class NewBookDetailBean(
    val book_detail: BookDetail,
    val book_list: List<BookCover>?,
    val page: PageInfoBean?,
    var isLoadMore: Boolean = false
)
