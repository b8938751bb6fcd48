/*
 * Records a pop-up window that recommends a book, using the book id as the window config id and
 * the caller's page type as the origin.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRecommendBookEventModel(bookId: String, fromType: String) : EventModel() {

    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    companion object {
        /**
         * Taken from the clock once, at class initialization, so every instance reports the same
         * arrive key unless this var is reassigned.
         */
        var s_page_arrive_key = "" + System.currentTimeMillis()
    }

    init {
        this.eventName = "popup_window"
        window_name = "strongly_recommend"
        window_type = "strongly_recommend"
        window_config_id = bookId
        page_type = "popup_window"
        from_page_type = fromType
        page_key = "strongly_recommend"
        event_time = "" + ActivityChecker.now()
        page_arrive_key = s_page_arrive_key

    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
