/*
 * One book entry in a ranking list; the popularity count and tag may be null.
 */
package com.torbedor.read.kt.rank.model

data class BookItemInRankList(
        val bookId: String,
        var bookName: String,
        val popularCount: String?,
        val authorName: String,
        val picUrl: String,
        val tag: String?)
