/*
 * Event model for a tap on a bottom button of the book detail page, taking at construction the
 * page_arrive_key currently held by EnterBookDetailEventModel; button, book_id and book_name start
 * as "none" for the caller to fill.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookDetailEndButtonEventModel: EventModel() {
    init {
        eventName = "click_Bookdetail_End_Button"
        pointId = "641"
        page = "书籍详情页"
        block = "底部"
        page_type = "bookdetail"
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookDetailEventModel.s_page_arrive_key
    }
    var button = "none"
    var book_id = "none"
    var book_name = "none"
}
