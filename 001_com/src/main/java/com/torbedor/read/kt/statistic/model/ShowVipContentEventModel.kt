/*
 * Builds the analytics event recorded when the VIP status block's content is shown. It fills fixed
 * VIP page and block fields at construction and reads EnterVipEventModel's arrive key at that
 * moment.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowVipContentEventModel(conStr:String,status:String):EventModel() {
    var block_id:String = ""
    var block_type:String = ""
    var content :String? = null
    init {
        eventName = "get_vip_status_content"
        page = "VIP"
        page_type  = "vip"
        block_id = "vipStatus"
        block_type = "vipStatus"
        event_time= ActivityChecker.getCurrentTime().toString()
        page_arrive_key = EnterVipEventModel.s_page_arrive_key
        // The second ContentParam argument is fixed at 0 here, and status fills the id slot.
        content = ContentParam.toJsonStr(
            ContentParam(
                conStr,
                0,
                status,
                "vipStatus"
            )
        )
    }
}
