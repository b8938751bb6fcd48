/*
 * Holds one activity's id, name, head picture URL, content and link; @Keep guards it against
 * shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class luckDrawActivity(
    val id: Int,
    val name: String,
    val headPicUrl: String,
    val content: String,
    val linkUrl: String
)
