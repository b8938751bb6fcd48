package com.torbedor.read.kt.subscribe.model

//推荐书籍
data class SubscribeBook(
    val bookId: Int,
    val bookName: String,
    val picUrl: String,
    val tag: String,  //"云听，等"
)
