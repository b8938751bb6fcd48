/*
 * Builds the analytics record for a banner at the top of the reading page. The constructor fills
 * every inherited and local field once and serializes the banner URL and id into the content JSON.
 * The arrive key is read from EnterReadPage at construction, which ties the event to the
 * reading-page visit current at that moment.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowOrderBannerEventModel(
    bookid: Int, url: String, bannid_id: String
) : EventModel(null) {

    var content: String? = null
    var block_id: String? = null
    var block_type: String? = null

    init {
        this.eventName = "get_readpage_banner_content"
        this.page_type = "reading"
        // Concatenating with an empty string turns the numeric book id into text, so 1024 becomes
        // "1024".
        this.page_key = "" + bookid

        this.block_id = "orderplungin"
        this.block_type = "orderplungin"
        this.page_number = "1"
        this.block = "Top Banner"
        this.page = "阅读器"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = EnterReadPage.s_page_arrive_key
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = url,
                content_number = 0,
                content_id = bannid_id,
                content_type = "banner"
            )
        )
    }

    /**
     * Returning true marks this banner record as a pop-window event.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
