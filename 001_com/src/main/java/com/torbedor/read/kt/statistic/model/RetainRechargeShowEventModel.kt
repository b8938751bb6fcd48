/*
 * Records a tip shown in the top block of the recharge page. The caller supplies the content id,
 * type and text, and the page and block fields are constants.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class RetainRechargeShowEventModel(tag: String,content_id:String,content_type:String) : EventModel() {

    var block_id : String? = null
    var block_type : String? = null
    var content : String? = null

    init {
        eventName = "get_recharge_content"

        page_type = "recharge"
        page_key = "none"
        page_number = "1"

        block_id = "top_tip"
        block_type = "tip"

        event_time = ActivityChecker.currentTime().toString()
        // Uses the reader page's arrival key, not a recharge key, so it carries the same key as
        // the reader events that came before it.
        page_arrive_key = EnterReadPage.s_page_arrive_key

        content = ContentParam.toJsonStr(
            ContentParam(
                content_number = 0,
                content_id = content_id,
                content_type = content_type,
                content = tag
            )
        )
    }

    /**
     * Always true; the base class decides what this flag changes.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
