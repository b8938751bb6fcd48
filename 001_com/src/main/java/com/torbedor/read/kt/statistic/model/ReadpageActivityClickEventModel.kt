/*
 * Records a tap on the turntable activity entrance in the reader's top block, keyed by book id and
 * block id. The tapped text is packed into content as a button entry with content_number 0.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReadpageActivityClickEventModel(blockId: Int, contentStr: String, bookID: Int) : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {

        eventName = "click_readpage_activity_entrance_content"
        block = "top"
        page_type = "reading"
        page_key = bookID.toString()
        block_id = blockId.toString()
        block_type = "turntable"

        event_time = ActivityChecker.currentTime().toString()
        // Ties the click to the reader visit through EnterReadPage's shared arrival key.
        page_arrive_key = EnterReadPage.s_page_arrive_key

        content = ContentParam.toJsonStr(
            ContentParam(
                content_number = 0,
                content_id = "none",
                content_type = "button",
                content = contentStr
            )
        )
    }

    /**
     * Always true here; the base class decides what being a pop-window event changes.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
