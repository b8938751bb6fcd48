/*
 * Pairs an optional CategoryDetailPage with an optional list of book items.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.BookItemBean

data class CategoryBookList(val page: CategoryDetailPage?, val data: List<BookItemBean>?)
