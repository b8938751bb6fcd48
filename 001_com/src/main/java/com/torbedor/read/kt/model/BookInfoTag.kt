package com.torbedor.read.kt.model

import androidx.annotation.Keep

/**
 * @Description: 书籍标签
 */
@Keep
data class BookInfoTag(
    val bookInfo: List<BookTag>?
)
