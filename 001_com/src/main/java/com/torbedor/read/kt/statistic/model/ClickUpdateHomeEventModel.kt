/*
 * Builds the click event for the check-update button on the mine settings page. Its arrive key is
 * shared with EnterMineEventModel.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickUpdateHomeEventModel : EventModel() {

    /**
     * init sets none of these three fields, so they stay null.
     */
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_check_update_content"
        page_number = "1"
        page_type = "mine_setting"
        page = "我的"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        from_page_key = "none"
        this.content = ContentParam.toJsonStr(ContentParam("check_update", 0, "check_update", "button"))
    }
}
