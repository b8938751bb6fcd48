/*
 * Records that the turntable activity entrance was shown in the reader's top block. It mirrors the
 * click model's block, type and content shape, so show and click events for one entrance line up.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * The arguments come book id first, then block id, which is the reverse of
 * ReadpageActivityClickEventModel, so callers must not swap them.
 */
class ReadpageActivityShowEventModel(bookid: Int, id: Int,contentStr: String):EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "get_readpage_activity_entrance_content"
        page_type = "reading"
        page_key = bookid.toString()
        block_id = id.toString()
        block = "top"
        block_type = "turntable"

        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key

        content = ContentParam.toJsonStr(
            ContentParam(
                content_id = "none",
                content_number = 0,
                content_type = "button",
                content = contentStr
            )
        )
    }

    /**
     * Always true, matching the click model for this entrance.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
