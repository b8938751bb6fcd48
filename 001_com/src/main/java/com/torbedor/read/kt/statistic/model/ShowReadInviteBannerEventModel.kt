/*
 * Builds the reading-page banner record for the invite-code banner. It uses the same event name,
 * block ids and placement as the order banner record but sends fixed content: "none" as text and
 * "invite_code" as id. The arrive key comes from EnterReadPage at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowReadInviteBannerEventModel(bookId:String) :EventModel(){
    var content: String? = null
    var block_id: String? = null
    var block_type: String? = null
    init {
        this.eventName = "get_readpage_banner_content"
        this.page = "阅读器"
        this.page_type = "reading"
        // The book id arrives as text and is stored unchanged; this class does not override
        // isPopWindowEvent.
        this.page_key = bookId
        this.page_number = "1"
        this.block = "Top Banner"
        this.block_id = "orderplungin"
        this.block_type = "orderplungin"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = EnterReadPage.s_page_arrive_key
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = "none",
                content_number = 0,
                content_id = "invite_code",
                content_type = "banner"
            )
        )

    }
}
