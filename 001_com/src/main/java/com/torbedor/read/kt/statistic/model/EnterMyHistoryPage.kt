/*
 * Builds the show event for the reading history page, with fixed page type, page number, source
 * type and the current time. Constructing it refreshes the shared companion key and stores it as
 * page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 我的阅读历史 展现事件
 * 包含 页面 key , type
 */
class EnterMyHistoryPage : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_myhistory_page"
        event_time = ActivityChecker.Companion.currentTime().toString()
        page_type = "my_history"
        page_number = "1"
        from_page_type = "my_history"
        // Runs last in init, so each construction overwrites the shared s_page_arrive_key.
        setPageArriveKey()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

}
