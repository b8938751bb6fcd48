/*
 * Records the bookshelf VIP-entry content event. Every block, position and window field is a fixed
 * constant. The constructor sets the bookshelf page fields, the shown text as the block and the
 * bookshelf arrive key as it stands at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import app.util2.StringUtil

class GetBookShelfVipContent(showText: String?) : EventModel() {

    val block_id = "bookshelfEnterVip"

    val block_type = "bookshelfEnterVip"

    val block_number = "1"

    val position_id = "none"

    val position_type = "none"

    val window_name = "none"

    val window_type = "none"

    val window_config_id = "none"

    /**
     * Every instance carries the same serialized placeholder, with "none" texts and a zero count.
     */
    val content = ContentParam.toJsonStr(ContentParam("none", 0, "none", "none"))

    init {
        eventName = "get_bookshelf_vip_content"
        page = "书架"
        page_type = "bookshelf"
        page_key = "none"
        page_number = "1"
        block = StringUtil.getNonNullStr(showText, "none")
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }
}
