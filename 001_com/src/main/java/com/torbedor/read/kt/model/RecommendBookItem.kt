/*
 * Recommended book record in which every field has a default, so any may be omitted.
 */
package com.torbedor.read.kt.model

data class RecommendBookItem(
        val author_name:String?="",
        val book_id:Int=0,
        val book_name:String="",
        val desc:String?="",
        val pic_url:String?=""
)
