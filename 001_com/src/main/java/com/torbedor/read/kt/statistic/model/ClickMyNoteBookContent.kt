package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMyNoteBookContent(clickContent: String, bookid: String?, contentNumer: Int) :
    EventModel() {
    var content: String = ""

    init {
        setEventName("click_mynotebook_content")
        // A null bookid gives the page key "none" but the content id "".
        setPage_key(bookid ?: "none")
        setPage_type("my_notebook")
        setPage_number("1")
        setFrom_page_type("my_notebook")
        setEvent_time(ActivityChecker.currentTime().toString())
        // The arrive key links this click to the note book page visit.
        setPage_arrive_key(EnterMyNoteBookPage.s_page_arrive_key)
        content =
            ContentParam.toJsonStr(ContentParam(clickContent, contentNumer, bookid ?: "", "button"))
    }
}
