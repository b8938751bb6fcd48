package com.torbedor.read.kt.model

import androidx.annotation.Keep

/**
 * @Description: 书籍标签
 */
@Keep
data class BookTag(
    val bookId: String?,
    val tag: String?,
    val bookUpdateTime: Long?
)
