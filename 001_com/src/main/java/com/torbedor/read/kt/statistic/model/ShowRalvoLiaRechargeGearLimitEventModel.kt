/*
 * Builds the reader page gear block event, passing all four constructor values straight into the
 * JSON content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRalvoLiaRechargeGearLimitEventModel(
    name: String,
    content_number: Int,
    id: String,
    type: String
) : EventModel() {

    var content: String?
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_readpage_content"
        page = "阅读器"
        block = "gear"
        page_type = "reading"
        page_key = "none"

        page_number = "1"
        block_id = "gear"
        block_type = "gear"
        event_time = ActivityChecker.currentTime().toString()
        // Ties the event to the reading page visit through EnterReadPage's key, not the key
        // declared in this class's companion.
        page_arrive_key = EnterReadPage.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam(name, content_number, id, type))
    }

    companion object {
        //页面和put唯一标记
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    override fun isPopWindowEvent(): Boolean {
        // Flags the event as a pop-window event for callers that check isPopWindowEvent.
        return true
    }
}
