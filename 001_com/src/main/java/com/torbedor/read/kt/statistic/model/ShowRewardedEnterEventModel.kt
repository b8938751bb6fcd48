/*
 * Records the activity entrance button shown at the top of the reading page or the book detail
 * page. The caller's text and id are packed into content JSON typed "btn", with the content number
 * fixed at 0.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowRewardedEnterEventModel(
    bookid: Int,
    contentStr: String,
    contentId: String,
    isBookDetailPage: Boolean
) : EventModel() {

    var content: String? = null
    var block_id: String? = null
    var block_type: String? = null

    init {
        this.eventName = "get_readpage_activity_entrance_content"
        this.page_type = "reading"
        this.page_key = "" + bookid
        this.page_number = "1"
        this.block_id = "none"
        this.block_type = "none"
        this.block = "top"
        this.page = "阅读器"
        this.event_time = "" + ActivityChecker.now()
        // The flag chooses which page visit the event belongs to: true takes EnterBookDetailPage's
        // key and false takes EnterReadPage's. page and page_type stay set to the reader in both
        // cases.
        this.page_arrive_key = if (isBookDetailPage) {
            EnterBookDetailPage.s_page_arrive_key
        } else {
            EnterReadPage.s_page_arrive_key
        }
        this.content = ContentParam.toJsonStr(
            ContentParam(
                content = contentStr,
                content_number = 0,
                content_id = contentId,
                content_type = "btn"
            )
        )
    }
}
