/*
 * Reader chapter-purchase block event. The book arguments go straight to BaseReadModels, and this
 * class adds its event name, point id, block label, time and the read page arrive key. Contents
 * starts empty.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class GetReadPageChargeBlock(book_id: String, book_name: String, book_type: String, tg: String) :
    BaseReadModels(book_id, book_name, book_type, tg) {
    var contents: String = ""

    init {
        eventName = "get_Readpage_Charge_Block"
        pointId = "645"
        block = "章节购买"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }


}
