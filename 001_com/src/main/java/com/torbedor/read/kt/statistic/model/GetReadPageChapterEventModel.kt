/*
 * Reader chapter event for one book. The constructor uses book_id as the page key, or "none" when
 * it is null. It leaves cid and first_pay_cid at "none" until the caller sets them.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class GetReadPageChapterEventModel(
    val book_id: String? = "none",
    val book_name: String? = "none"
) : EventModel() {
    //章节id
    var cid: String? = "none"
    //第一个付费章节id
    var first_pay_cid: String? = "none"

    init {
        eventName = "get_readpage_chapter_page"
        pointId = "967"
        page = "阅读器"
        page_key = book_id ?: "none"
        page_type = "reading"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }

}
