/*
 * Wraps a list of recommend items as a list entry of type 5.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.model.RecommendItem

@Deprecated("")
data class BookModelItemThree(
    val list: List<RecommendItem>,
) : IBookModelItem {
    override val type = 5
}
