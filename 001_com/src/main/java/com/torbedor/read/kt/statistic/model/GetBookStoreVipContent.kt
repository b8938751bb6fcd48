/*
 * Records the bookstore VIP-entry content event on the freq page. Block, position and window
 * fields are constants. The constructor fills the page fields, the shown text and the book mall
 * arrive key read at construction time.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import app.util2.StringUtil

class GetBookStoreVipContent(showText: String?) : EventModel() {
    val block_id = "freqEnterVip"

    val block_type = "freqEnterVip"

    val block_number = "1"

    val position_id = "none"

    val position_type = "none"

    val window_name = "none"

    val window_type = "none"

    val window_config_id = "none"

    /**
     * This is a placeholder ContentParam serialized to JSON, with "none" texts and a zero count.
     */
    val content = ContentParam.toJsonStr(ContentParam("none", 0, "none", "none"))

    init {
        eventName = "get_bookstore_vip_content"
        page = "书城"
        page_type = "freq"
        page_key = "none"
        page_number = "1"
        block = StringUtil.getNonNullStr(showText, "none")
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
    }
}
