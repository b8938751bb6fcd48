/*
 * Builds a pop-window event for a book's last page, keyed by the book id and stamped with its
 * creation time.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterBookNewLastpageEventModel(bookId: String) : EventModel() {

    override fun isPopWindowEvent() = true

    init {
        eventName = "enter_book_last_page"
        page_type = "strongly_recommend_book_last_page"
        page = "书尾页"
        page_key = bookId
        event_time = ActivityChecker.currentTime().toString()
        // Takes the key from ShowRecommendBookEventModel rather than from this class's own
        // companion field, which nothing here reads.
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
    }


    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
