/*
 * Builds the analytics event for a click on the mine page's VIP buy slot, filling the inherited
 * EventModel fields when constructed.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//vip购买位
class ClickMineBuyEventModel(conStr: String, contendId: String) : EventModel() {
    var block_id = ""
    var block_type = ""
    var content: String? = null

    init {
        eventName = "click_mine_buy_vip_content"
        page = "我的"
        page_type = "mine"
        block_id = "buyVipItem"
        block_type = "buyVipItem"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        // The caller's contendId becomes the content ID, and the numeric argument is fixed at 0.
        content = ContentParam.toJsonStr(ContentParam(conStr, 0, contendId, "button"))
    }

}
