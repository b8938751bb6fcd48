/*
 * Builds the show event for the book suggestion page, with its name, page, type and the current
 * time. The companion key starts at class-load time and is replaced whenever setPageArriveKey
 * runs, which also copies it into page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterSuggestBookPageEventModel : EventModel() {
    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_suggestbook_Page"
        page = "推书页"
        page_type = "suggest_book"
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
