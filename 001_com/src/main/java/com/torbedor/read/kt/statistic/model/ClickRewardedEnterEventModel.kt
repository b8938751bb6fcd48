/*
 * Builds the click event for the reading page's activity entrance. The book id becomes page_key,
 * and the clicked content becomes the JSON content with type "btn".
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickRewardedEnterEventModel constructor(
    bookid: Int,
    /** 	对某内容或按钮的读者操作名称	*/
    contentStr: String,
    contentId: String,
    /** 	是否在书籍详情页		*/
    isBookDetailPage: Boolean,
) : EventModel() {

    var block_id: String? = null

    var block_type: String? = null

    var content: String? = null

    init {
        eventName = "click_readpage_activity_entrance_content"
        page_type = "reading"
        page_key = bookid.toString()
        block_id = "none"
        block_type = "none"
        block = "top"
        page_number = "1"
        this.page = "阅读器"
        event_time = ActivityChecker.now().toString()
        // The arrive key depends on where the entrance was clicked. With isBookDetailPage true,
        // the key comes from EnterBookDetailPage; with false, from EnterReadPage.
        page_arrive_key = if (isBookDetailPage) EnterBookDetailPage.s_page_arrive_key else EnterReadPage.s_page_arrive_key
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, 0, contentId, "btn"))
    }
}
