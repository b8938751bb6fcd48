/*
 * Builds a mine-page mid-button click event whose fields match the invite-user event. Only the
 * caller's label changes between clicks.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

//点击我的用户tab 页面按钮
class ClickMineItemEventModel(contentStr: String) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        eventName = "click_mine_content"
        page = "我的"
        block = "midbuttons"
        page_type = "mine"
        page_number = "1"
        block_id = "midbuttons"
        block_type = "midbuttons"
        from_page_type = "mine"
        event_time = ActivityChecker.currentTime().toString()
        // The page arrive key is copied when the event is constructed, so a later change to
        // EnterMineEventModel.s_page_arrive_key does not affect this event.
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        // The label is passed as both the content and its ID, for example "settings" gives content
        // "settings" and ID "settings".
        content = ContentParam.toJsonStr(
            ContentParam(
                contentStr,
                0,
                contentStr,
                "button"
            )
        )
    }
}
