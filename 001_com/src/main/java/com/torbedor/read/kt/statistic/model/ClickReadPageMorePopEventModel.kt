/*
 * Builds the analytics event for a click on an item in the reading page's "more" popup, filling
 * the inherited EventModel fields during construction. The clicked label becomes the JSON content
 * through ContentParam, used as both text and code, with type "button", while init links the event
 * to EnterReadPage's arrival key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickReadPageMorePopEventModel(bookName: String, pageType: String, bookId: String, contentStr: String) :
    EventModel() {
    var content: String? = null
    var block_type: String? = null
    var block_id: String? = null

    init {
        eventName = "click_readpage_more_pop_content"
        page = bookName
        block = "more_pop"

        block_type = "more_pop"
        block_id = "more_pop"
        page_type = pageType
        page_key = bookId
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key =
            EnterReadPage.s_page_arrive_key

        content = ContentParam.toJsonStr(
            ContentParam(
                /* text = */ contentStr,
                /* ranking = */ 0,
                /* code = */ contentStr,
                /* type = */ "button"
            )
        )
    }

    /**
     * Refreshes this class's own companion key from the current time and copies it into the event;
     * EnterReadPage's key, which init uses, is not changed.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key =
            s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return false
    }

    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }
}
