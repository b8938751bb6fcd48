/*
 * One recommended item, where language, chapter count and tag may be null and the other fields are
 * required.
 */
package com.torbedor.read.kt.model

data class RecommendByBooKItem(
        val  display_book_name:String,
        val  book_type:Int,
        val  lang:Int?,
        val  chapter_count:Int?,
        val pic_url:String,
        val book_id:Int,
        val tag:String?
)
