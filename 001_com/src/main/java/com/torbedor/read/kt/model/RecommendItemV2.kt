/*
 * A smaller book record with an integer book_id; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class RecommendItemV2(
    val book_id: Int,
    val pic_url: String,
    val display_book_name: String,
    val chapter_count: Int,
    val lang: Int,
    val book_type: Int,
)
