package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickRechargeInviteBannerEventModel : EventModel() {
    /** 	区块id	*/
    var block_id: String? = null

    /** 	区块内容类型	*/
    var block_type: String? = null

    /** 	对某内容或按钮的读者操作名称	*/
    var content: String? = null

    init {
        eventName = "click_recharge_content"
        page = "充值页"
        page_type = "recharge"
        page_key = "none"
        page_number = "1"
        block = "Top Banner"
        block_id = "top_banner"
        block_type = "ad"
        event_time = ActivityChecker.now().toString()
        // Reuses the recharge page's arrive key, so this click is tied to the last recharge-page
        // visit.
        page_arrive_key = EnterRechargeEventModel.s_page_arrive_key
        content = ContentParam.toJsonStr(ContentParam("none", 0, "close", "invite_code"))
    }
}
