/*
 * Describes one book entry, where only chapter_name has a default, an empty string.
 */
package com.torbedor.read.kt.delayunlock.bean

import androidx.annotation.Keep

@Keep
data class DelayUnlockBook(
    val userid: String,
    val book_name: String,
    val book_id: String,
    val chapter_id: Int,
    val cover: String,
    val chapter_name: String = "",
    val count_down: String,
    val unlock_time: String,
    val expire_time: String,
    val create_time: String,
    val book_type: Int
)
