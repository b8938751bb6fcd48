package com.torbedor.read.kt.bookdetail.model

/** The "no comments yet" row. */
class BookModelItemNoComment : IBookModelItem {
    override val type = 20
}
