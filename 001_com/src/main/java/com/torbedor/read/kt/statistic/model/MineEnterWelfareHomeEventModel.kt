/*
 * Builds the click event for the welfare entry in the middle button row of the mine page. Every
 * field is a literal except two: event_time comes from ActivityChecker, and page_arrive_key is
 * copied from EnterMineEventModel at construction. The content names the button through fixed
 * named arguments.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class MineEnterWelfareHomeEventModel : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_mine_content"
        page_number = "1"
        page_type = "mine"
        page = "我的"
        block_id = "midbuttons"
        block_type = "midbuttons"
        from_page_type = "mine"
        event_time = "" + ActivityChecker.currentTime()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        from_page_key = "none"
        content =
            ContentParam.toJsonStr(ContentParam(content = "earn_rewards",
                content_number = 0,
                content_id = "enter_welfare",
                content_type = "button"))
    }
}
