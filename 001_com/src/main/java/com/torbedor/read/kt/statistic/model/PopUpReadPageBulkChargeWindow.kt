/*
 * Read-page whole-book purchase popup event. Book fields pass to BaseReadModels, and the init
 * fixes the event name, point id and block and copies the read page's arrive key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 弹窗事件_阅读页_整本购买
 */
class PopUpReadPageBulkChargeWindow(
    book_id: String,
    book_name: String,
    book_type: String,
    tg: String,
) :
    BaseReadModels(book_id, book_name, book_type, tg) {

    init {
        eventName = "popup_Readpage_BulkCharge_Window"
        pointId = "644"
        block = "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
