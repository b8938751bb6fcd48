/*
 * Builds the content event for the invite code top banner on the recharge page. It copies
 * EnterRechargeEventModel's current key as page_arrive_key and stores a JSON string built from a
 * ContentParam in content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterRechargeInviteBannerEventModel : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "get_recharge_content"
        page = "充值页"
        page_type = "recharge"
        page_key = "none"
        page_number = "1"
        block = "Top Banner"

        block_id = "top_banner"
        block_type = "ad"
        event_time = ActivityChecker.Companion.currentTime().toString()
        // The key is read once, when the object is built; a later setPageArriveKey on the recharge
        // event leaves this instance with the older value.
        page_arrive_key = EnterRechargeEventModel.s_page_arrive_key;

        var param = ContentParam("none", 0, "invite_code", "banner")
        content = ContentParam.toJsonStr(param)

    }
}
