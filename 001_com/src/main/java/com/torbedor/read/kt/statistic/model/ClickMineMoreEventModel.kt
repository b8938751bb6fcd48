/*
 * Builds the click event for the mine page's VIP "more benefits" slot, setting all fields once in
 * init.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//vip更多权益
class ClickMineMoreEventModel(conStr: String) : EventModel() {
    var block_id = ""
    var block_type = ""
    var content: String? = null

    init {
        eventName = "click_mine_more_vip_content"
        page = "我的"
        page_type = "mine"
        block_id = "moreVipItem"
        block_type = "moreVipItem"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        // Unlike the buy slot, the ID argument is the fixed "moreVipItem", matching block_id, and
        // the caller supplies only the content text.
        content = ContentParam.toJsonStr(ContentParam(conStr, 0, "moreVipItem", "button"))
    }

}
