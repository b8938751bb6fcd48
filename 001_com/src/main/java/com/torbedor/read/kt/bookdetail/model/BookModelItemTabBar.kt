package com.torbedor.read.kt.bookdetail.model

/** The tab bar over the trial content and trending lists. */
class BookModelItemTabBar : IBookModelItem {
    override val type = 17
}
