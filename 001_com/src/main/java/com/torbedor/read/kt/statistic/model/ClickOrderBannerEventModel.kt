/*
 * Builds the reading-page click event for the top banner, carrying the book as page_key and the
 * banner's URL and ID in content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/*
 * 点击阅读器banner image
 */
class ClickOrderBannerEventModel(bookid: String, url: String, bannid_id: String) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_readpage_banner_content"
        page_type = "reading"
        page_key = bookid
        page_number = "1"
        block_id = "orderplungin"
        block_type = "orderplungin"
        block = "Top Banner"
        page = "阅读器"
        event_time = ActivityChecker.currentTime().toString()
        // The key is copied from EnterReadPage at construction, which links the click to the
        // current reading session.
        page_arrive_key = EnterReadPage.s_page_arrive_key
        // The URL fills the first slot and bannid_id the ID slot, with the numeric argument fixed
        // at 0.
        content = ContentParam.toJsonStr(ContentParam(url, 0, bannid_id, "banner"))
    }
}
