/*
 * Click event for the read_task block on the welfare page. Page and block fields are fixed, and
 * the arrive key comes from the welfare home model. content packs contentStr, 0 and "button" into
 * a ContentParam JSON string.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReadTaskClickEventModel(
    contentStr: String
) : EventModel() {
    var window_type: String? = null
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_welfare_content"

        page_type = "welfare_v2"
        page_key = "none"
        page_number = "1"
        page = "福利页"

        block = "read_task"
        block_id = "read_task"
        block_type = "task"

        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key

        this.content =
            ContentParam.toJsonStr(ContentParam(contentStr, 0, contentStr, "button"))
    }
}
