/*
 * Builds the recharge-page analytics record for one gear block item and copies the caller's
 * content text, number, id and type into a content JSON string. The companion has its own arrive
 * key, but the event takes its key from EnterRechargeEventModel. That ties the record to the
 * recharge-page visit active when it is constructed.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowPersonalRechargeGearLimitEventModel(contentStr: String, content_number: Int, contentId: String, contentType: String) :
    EventModel() {

    companion object {
        /**
         * Taken from the clock once, when the class is initialized; nothing in this class reads
         * it.
         */
        var s_page_arrive_key = "" + System.currentTimeMillis()
    }

    var content: String? = null
    var block_id: String? = null
    var block_type: String? = null

    init {
        this.eventName = "get_recharge_content"
        this.page = "充值页"
        this.block = "gear"
        this.page_type = "recharge"
        this.page_key = "none"
        this.page_number = "1"
        this.block_id = "gear"
        this.block_type = "gear"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = EnterRechargeEventModel.s_page_arrive_key
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = contentStr,
                content_number = content_number,
                content_id = contentId,
                content_type = contentType
            )
        )
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
