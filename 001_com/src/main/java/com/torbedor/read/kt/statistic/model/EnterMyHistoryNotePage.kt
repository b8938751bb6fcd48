/*
 * Builds the show event for the reading history note page, with fixed page fields and the current
 * time. The init block ends by calling setPageArriveKey, so each new instance replaces the shared
 * companion key with the current millisecond time and carries it as page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 我的阅读历史记录 展现事件
 * 包含 页面 key , type
 */
class EnterMyHistoryNotePage : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_myhistory_note_page"
        page_type = "my_history_note"
        page_number = "1"
        from_page_type = "my_history_note"
        event_time = ActivityChecker.Companion.currentTime().toString()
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
