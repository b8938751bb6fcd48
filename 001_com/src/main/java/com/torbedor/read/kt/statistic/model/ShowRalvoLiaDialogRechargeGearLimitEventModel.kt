/*
 * Records content shown in the reader's gear block. The caller picks the page type and all content
 * fields, including content_number, which the other models here fix at 0.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRalvoLiaDialogRechargeGearLimitEventModel(
    pageType: String,
    tag: String,
    content_number:Int,
    content_id:String,
    content_type:String
) : EventModel() {

    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "get_readpage_bulk_content"
        page = "阅读器"
        block = "gear"
        page_type = pageType
        page_key = "none"
        block_id = "gear"
        block_type = "gear"
        page_number = "1"
        event_time = ActivityChecker.currentTime().toString()
        // Takes the arrival key stored by ShowRecommendBookEventModel, so this event carries
        // whatever key that model last recorded.
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key

        // Example: tag "x", content_number 2, content_id "a", content_type "b" gives content text
        // "x" with number 2, id "a" and type "b".
        content = ContentParam.toJsonStr(
            ContentParam(
                content_number = content_number,
                content_id = content_id,
                content_type = content_type,
                content = tag
            )
        )

    }

    /**
     * Always true, like the other popup and tip models here.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
