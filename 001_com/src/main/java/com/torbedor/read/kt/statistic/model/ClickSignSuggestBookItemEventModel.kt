/*
 * Builds the click event for a book item inside the sign-success suggest-book popup. It shares
 * WelfareHomeEventModel's arrive key with ClickSignSuggestBookEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSignSuggestBookItemEventModel constructor(
    /** 	对某内容或按钮的读者操作名称	*/
    contentStr: String,
    content_number: Int,
    contentId: String
) : EventModel() {
    var content: String? = ""
    var block_id: String? = null
    var block_type: String? = null

    init {
        eventName = "click_suggest_book_window_content"
        block = "book"
        block_id = "book"
        block_type = "book"
        page_type = "sign_success_suggest_book"
        page_key = "sign_success_suggest_book"
        this.event_time = ActivityChecker.now().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // Unlike the popup-level event, this fixes the fourth argument to "switch" instead of
        // repeating contentStr.
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, content_number, contentId, "switch"))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
