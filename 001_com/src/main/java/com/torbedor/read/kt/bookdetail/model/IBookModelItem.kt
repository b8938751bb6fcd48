package com.torbedor.read.kt.bookdetail.model

/** A row of the book detail page; [type] picks the row's layout. */
interface IBookModelItem {
    val type: Int
}
