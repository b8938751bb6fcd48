/*
 * Builds a click_window event for the strongly_recommend popup. The book id becomes
 * window_config_id, fromType becomes from_page_type, and contextText fills content. The arrive key
 * is read from ShowRecommendBookEventModel, so this click shares that model's current key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickRecommendBookEventModel constructor(
    bookId: String,
    contextText: String,
    fromType: String
) : EventModel() {

    var window_name: String? = null
    var window_type: String? = null
    /** 	弹窗配置id，此处为书籍id	*/
    var window_config_id: String? = null
    /** 	对某内容或按钮的读者操作名称	*/
    var content: String? = null

    init {
        eventName = "click_window"
        window_name = "strongly_recommend"
        window_type = "strongly_recommend"
        window_config_id = bookId
        page_type = "popup_window"
        from_page_type = fromType
        page_key = "strongly_recommend"
        event_time = ActivityChecker.now().toString()
        page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
        this.content = ContentParam.toJsonStr(ContentParam(contextText, 0, contextText, "button"))
    }

    companion object {
        /**
         * Set once from the clock when the companion loads. No code here reassigns it, and this
         * class's own init reads a different model's key.
         */
        var s_page_arrive_key : String = System.currentTimeMillis().toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
