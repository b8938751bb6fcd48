/*
 * Builds a click_window event for the popup shown after signing in that suggests a book. The
 * arrive key comes from WelfareHomeEventModel. The clicked text, its position number and its id
 * become content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickSignSuggestBookEventModel constructor(
    /** 	对某内容或按钮的读者操作名称	*/
    contentStr: String,
    content_number: Int,
    contentId: String
) : EventModel() {
    /**
     * This starts empty, but init always replaces it.
     */
    var content: String? = ""
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    init {
        eventName = "click_window"
        page_type = "popup_window"
        page_key = "sign_success_suggest_book"
        window_name = "sign_success_suggest_book"
        window_type = "sign_success_suggest_book"
        window_config_id = "sign_success_suggest_book"
        this.event_time = ActivityChecker.now().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
        // contentStr fills both the first and fourth arguments. For example, ("read", 2, "b1")
        // gives ContentParam("read", 2, "b1", "read").
        this.content = ContentParam.toJsonStr(ContentParam(contentStr, content_number, contentId, contentStr))
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }

}
