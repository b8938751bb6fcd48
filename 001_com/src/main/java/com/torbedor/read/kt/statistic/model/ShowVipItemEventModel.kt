/*
 * Builds the analytics event recorded when a VIP item's content is shown. It fills fixed VIP page
 * and block fields and reads EnterVipEventModel's arrive key at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowVipItemEventModel(conStr:String,contNumber:Int,contenId:String):EventModel() {
    var block_id:String=""
    var block_type:String = ""
    var content:String? = null

    init {
        eventName = "get_vip_item_content"
        page ="VIP"
        page_type = "vip"
        block_id = "vipItem"
        block_type = "vipItem"
        event_time= ActivityChecker.getCurrentTime().toString()
        page_arrive_key = EnterVipEventModel.s_page_arrive_key
        // The caller's number and id go straight into the ContentParam, with type vipItem. For
        // example, contNumber 3 and id "a1" give number 3 and id "a1".
        content = ContentParam.toJsonStr(
            ContentParam(
                conStr,
                contNumber,
                contenId,
                "vipItem"
            )
        )
    }
}
