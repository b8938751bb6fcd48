package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 我的阅读历史记录 展现事件
 * 包含 页面 key , type
 */
class EnterMyHistoryNotePage : EventModel() {
    /**
     * This companion key is separate from those in the other event classes, so each page keeps its
     * own arrive key.
     */
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        setEventName("enter_myhistory_note_page")
        setPage_type("my_history_note")
        setPage_number("1")
        setFrom_page_type("my_history_note")
        setEvent_time(ActivityChecker.Companion.currentTime().toString())
        // The init block calls this, so every new instance replaces the shared key with the
        // current time.
        setPageArriveKey()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        setPage_arrive_key(s_page_arrive_key)
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

}
