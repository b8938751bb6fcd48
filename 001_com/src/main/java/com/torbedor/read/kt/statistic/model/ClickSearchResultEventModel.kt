/*
 * Builds the click event for a search result. Its arrive key is shared with
 * SearchResultEventModel, and search_result is fixed as the source page.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSearchResultEventModel : EventModel() {
    /** 	对某内容或按钮的读者操作名称	*/
    var content: String? = null
    var block_id: String? = null
    var block_type: String? = null

    /**
     * init never sets content, so it stays null unless it is assigned after construction.
     */
    init {
        eventName = "click_search_result_content"
        page_type = "search"
        page_key = "none"
        page_number = "1"
        block = "result_content"
        block_id = "none"
        block_type = "result_content"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = SearchResultEventModel.s_page_arrive_key
        from_page = "search_result"
        from_page_type = "search"
    }
}
