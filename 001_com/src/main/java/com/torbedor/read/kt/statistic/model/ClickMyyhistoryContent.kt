/*
 * Builds the click event for the history page from the caller's action text, content ID and
 * number.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMyyhistoryContent(clickContent: String, contentID: String, contentNumber: Int = 0) :
    EventModel() {
    var content: String = ""

    init {
        eventName = "click_myhistory_content"
        page_type = "my_history"
        page_number = "1"
        from_page_type = "my_history"
        // contentNumber defaults to 0, so ContentParam receives 0 when the caller does not give
        // it.
        content = ContentParam.toJsonStr(
            ContentParam(clickContent, contentNumber, contentID, "button")
        )
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMyHistoryPage.s_page_arrive_key
    }
}
