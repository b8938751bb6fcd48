/*
 * Builds the click event for entering a book from the history-notes page and links it to that
 * page's current arrive key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * contentNumer defaults to 0 when the caller does not give it.
 */
class ClickMyHistoryNoteContent(bookid: String?, contentNumer: Int = 0) : EventModel() {
    var content: String = ""

    init {
        eventName = "click_myhistory_note_content"
        page_type = "my_history_note"
        // A null bookid becomes "none" here but "" as the content ID below, so the two fields
        // differ for the same missing book.
        page_key = bookid?:"none"
        page_number = "1"
        from_page_type = "my_history_note"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMyHistoryNotePage.s_page_arrive_key
        content = ContentParam.toJsonStr(
            ContentParam(
                "enter",
                contentNumer,
                bookid?:"" ,
                "button"
            )
        )
    }
}
