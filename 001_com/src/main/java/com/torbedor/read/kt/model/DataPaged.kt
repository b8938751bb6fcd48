/*
 * Pairs a non-null list of T items with its PageInfoBean paging information.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.PageInfoBean

data class DataPaged<T>(val data: List<T>, val page: PageInfoBean)
