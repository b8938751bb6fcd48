/*
 * Builds the show event for the notebook page, with fixed page fields and the current time. The
 * init block calls setPageArriveKey, so each instance gets a fresh millisecond key that is also
 * written to the shared companion value.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 我的笔记 展现事件
 * 包含 页面 key , type
 */
class EnterMyNoteBookPage : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_mynotebook_page"
        page_type = "my_notebook"
        page_number = "1"
        from_page_type = "my_notebook"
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
