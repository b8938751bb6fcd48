/*
 * Builds the click event for the notebook page, with the clicked action, book and number supplied
 * by the caller.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMyNoteBookContent(clickContent: String, bookid: String?, contentNumer: Int) :
    EventModel() {
    var content: String = ""

    init {
        eventName = "click_mynotebook_content"
        // A null bookid is reported as "none" in page_key and as "" in the content ID.
        page_key = bookid ?: "none"
        page_type = "my_notebook"
        page_number = "1"
        from_page_type = "my_notebook"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMyNoteBookPage.s_page_arrive_key
        content =
            ContentParam.toJsonStr(ContentParam(clickContent, contentNumer, bookid ?: "", "button"))
    }
}
