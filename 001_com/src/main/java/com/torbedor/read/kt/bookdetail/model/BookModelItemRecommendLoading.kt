/*
 * Placeholder entry of type 15 whose index and error flag are mutable.
 */
package com.torbedor.read.kt.bookdetail.model

/**
 * 推荐加载item
 */
class BookModelItemRecommendLoading(
    var index:Int,
    var isError:Boolean) : IBookModelItem {
    override val type = 15
}
