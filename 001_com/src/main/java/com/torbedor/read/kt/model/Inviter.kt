/*
 * Describes a linked book entry whose prize amount defaults to zero.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class Inviter(
    val bookId: String,
    val picUrl: String,
    val linkUrl: String,
    val bookName: String,
    val deepRead: Boolean,
    var prizeAmount: Int = 0
)
