/*
 * Builds the show event for a book's last page, setting only the event name, page type and current
 * time. page_arrive_key is filled only when setPageArriveKey runs, which also updates the shared
 * companion key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterOldBookLastPageEventModel : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_book_last_page"
        page_type = "book_last_page"
        event_time = ActivityChecker.Companion.currentTime().toString()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
