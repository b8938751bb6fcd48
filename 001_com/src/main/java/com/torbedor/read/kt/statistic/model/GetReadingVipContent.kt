/*
 * Records the reader's VIP-entry content event. Block, position and window fields are constants,
 * and content is a fixed placeholder. The constructor takes the book id as page key and the shown
 * text as the block. The arrive key is supplied by the caller.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class GetReadingVipContent(bookId: String, showText: String?, arrive_key: String) :
    EventModel() {

    val block_id = "readingEnterVip"

    val block_type = "readingEnterVip"

    val block_number = "1"

    val position_id = "none"

    val position_type = "none"

    val window_name = "none"

    val window_type = "none"

    val window_config_id = "none"

    val content = ContentParam.toJsonStr(ContentParam("none", 0, "none", "none"))

    init {
        eventName = "get_reading_vip_content"
        page = "阅读器"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        // A null showText is reported as the block "none".
        block = showText ?: "none"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = arrive_key
    }
}
