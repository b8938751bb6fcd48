package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 邀请码 banner 点击事件
 */
class ClickWelfareInviteBannerEventModel(contentId: String) : EventModel() {

    var block_id: String? = null
    var block_type: String? = null
    var block_number: String? = null
    var content: String? = null

    init {
        eventName = "click_welfare_content"
        page = "福利页"
        page_type = "welfare_v2"
        page_key="none"
        page_number="1"
        block_id = "mid_banner"
        block = "Mid Banner"
        block_type = "ad"
        block_number="2"
        // Content text is always "none" and the type is always "invite_code"; only the id varies,
        // and position 0 is encoded as content_number "1".
        content = ContentParam.toJsonStr(ContentParam(
            "none", 0, contentId, "invite_code"))
        event_time = ActivityChecker.instance.currentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }

}
