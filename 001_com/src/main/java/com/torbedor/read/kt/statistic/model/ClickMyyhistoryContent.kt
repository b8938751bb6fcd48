package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMyyhistoryContent(clickContent: String, contentID: String, contentNumber: Int = 0) :
    EventModel() {
    var content: String = ""

    init {
        setEventName("click_myhistory_content")
        setPage_type("my_history")
        setPage_number("1")
        setFrom_page_type("my_history")
        // The content is built before the time is set. Neither step depends on the other, so they
        // can be done in either order.
        content = ContentParam.toJsonStr(
            ContentParam(clickContent, contentNumber, contentID, "button")
        )
        setEvent_time(ActivityChecker.currentTime().toString())
        // This links the click to the my history page visit.
        setPage_arrive_key(EnterMyHistoryPage.s_page_arrive_key)
    }
}
