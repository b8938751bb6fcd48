/*
 * Carries one recommended book's details; only is_draw and index are mutable, and they default to
 * false and 0.
 */
package com.torbedor.read.kt.model

data class RecommendItem(
    val book_id: String,
    val book_name: String,
    val book_full_name: String,
    val book_type: Int,
    val chapter_count: Int,
    val complete_state: String,
    val coupon_day: Int,
    val coupon_discount: Int,
    val coupon_key: String?,
    val has_coupon: Int,
    var is_draw: Boolean = false,
    val pic_url: String?,
    val score: Float,
    val popular_count: String?,
    val desc: String?,
    val author: String?
) {
    //业务
    var index: Int = 0

    /**
     * True only when book_type is 0; any other type returns false.
     */
    fun isEbk3Book(): Boolean = book_type == 0
}
