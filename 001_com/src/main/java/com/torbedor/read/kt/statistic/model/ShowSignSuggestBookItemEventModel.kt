/*
 * Records one book shown inside the sign-success suggestion window and packs the caller's text,
 * number and id into content JSON typed "book". It uses the same page key and
 * WelfareHomeEventModel arrive key as ShowSignSuggestBookEventModel. Item records and the window
 * record therefore carry one key while that key is unchanged.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowSignSuggestBookItemEventModel(contentStr: String, content_number: Int, contentId: String) : EventModel() {

    /**
     * Starts as an empty string rather than null, but init always overwrites it.
     */
    var content: String? = ""
    var block_id: String? = null
    var block_type: String? = null

    init {
        this.eventName = "get_suggest_book_window_block"
        this.block = "book"
        this.block_id = "book"
        this.block_type = "book"
        this.page_type = "sign_success_suggest_book"
        this.page_key = "sign_success_suggest_book"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = contentStr,
                content_number = content_number,
                content_id = contentId,
                content_type = "book"
            )
        )
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
