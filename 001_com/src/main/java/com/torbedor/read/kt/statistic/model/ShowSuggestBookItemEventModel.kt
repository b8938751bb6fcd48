/*
 * Records one book shown on the suggest-book page and packs the caller's text, number and id into
 * content JSON typed "book". The arrive key comes from EnterSuggestBookPageEventModel at
 * construction. Unlike the sign-success item, it sets no page key and does not override
 * isPopWindowEvent.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowSuggestBookItemEventModel(contentStr: String, content_number: Int, contentId: String) : EventModel() {

    var content: String? = ""
    var block_id: String? = null
    var block_type: String? = null

    init {
        this.eventName = "get_suggestbook_content"
        this.block = "book"
        this.block_id = "book"
        this.block_type = "book"
        this.page = "推书页"
        this.page_type = "suggest_book"
        // page_number is fixed at "1" for every item; only content_number changes with what the
        // caller passes.
        this.page_number = "1"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = EnterSuggestBookPageEventModel.s_page_arrive_key
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = contentStr,
                content_number = content_number,
                content_id = contentId,
                content_type = "book"
            )
        )
    }
}
