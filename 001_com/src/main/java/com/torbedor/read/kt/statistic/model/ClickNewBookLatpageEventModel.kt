/*
 * Builds the click event for the strongly recommended book's last page, reporting the pressed
 * button and the book ID.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickNewBookLatpageEventModel(bookId: String, btn: String) : EventModel() {
    var button: String? = null

    init {
        eventName = "click_book_last_page"
        page_type = "strongly_recommend_book_last_page"
        page = "书尾页"
        page_key = bookId
        button = btn
        event_time = ActivityChecker.currentTime().toString()
        // This class reads the arrive key of ShowRecommendBookEventModel, not its own companion
        // key.
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
    }

    /**
     * Reports true to the EventModel hook, which marks this as a pop-window event.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }

    companion object {
        /**
         * Holds the millisecond time from when the companion was first loaded; it is a var, so
         * other code can replace it.
         */
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }
}
