package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMyHistoryNoteContent(bookid: String?, contentNumer: Int = 0) : EventModel() {
    var content: String = ""

    init {
        setEventName("click_myhistory_note_content")
        setPage_type("my_history_note")
        // A null bookid becomes "none" in the page key but "" in the content id, so the two fields
        // do not match.
        setPage_key(bookid?:"none")
        setPage_number("1")
        setFrom_page_type("my_history_note")
        setEvent_time(ActivityChecker.currentTime().toString())
        setPage_arrive_key(EnterMyHistoryNotePage.s_page_arrive_key)
        // contentNumer defaults to 0 when the caller leaves it out.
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
