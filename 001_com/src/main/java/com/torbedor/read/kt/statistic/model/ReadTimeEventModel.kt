/*
 * Open base event for time spent in the reader, built around one book. cid, stay_time, begin_time
 * and error_msg stay "none" until a caller assigns them after construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class ReadTimeEventModel(book_id: String? = "none", book_name: String? = "none") : EventModel() {

    var book_id: String? = "none"
    var book_name: String? = "none"
    var cid: String? = "none"
    var stay_time: String? = "none"
    var begin_time: String? = "none"
    var error_msg: String? = "none"

    init {
        // The constructor arguments replace the property defaults. An explicit null is stored as
        // null here, while page_key below falls back to "none".
        this.book_id = book_id
        this.book_name = book_name
        eventName = "read_Time"
        pointId = "774"
        page = "阅读器"
        page_type = "reading" // 阅读器
        page_key = this.book_id ?: "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
