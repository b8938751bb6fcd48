/*
 * Records the VIP status event on the mine page. The constructor sets fixed vipStatus block ids
 * and the mine arrive key, then packs conStr and status into the content JSON.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class GetMineVipBuyEventModel(conStr:String, status:String ) : EventModel()  {

    var block_id: String  = ""

    var block_type: String = ""

    var content: String? = null

    init {
        eventName = "get_mine_vip_status_content"
        page = "我的"
        page_type = "mine"
        block_id = "vipStatus"
        block_type = "vipStatus"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        // The argument order is conStr, zero, status, then the fixed type "vipStatus".
        content = ContentParam.toJsonStr(ContentParam(conStr, 0, status, "vipStatus"))
    }
}
