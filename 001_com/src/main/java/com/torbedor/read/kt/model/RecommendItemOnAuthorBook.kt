/*
 * Pairs an author_name with a nullable list of RecommendItemV2 entries, extending LoadMoreBean.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean

data class RecommendItemOnAuthorBook(
    val data: List<RecommendItemV2>?,
    val author_name: String
) : LoadMoreBean()
