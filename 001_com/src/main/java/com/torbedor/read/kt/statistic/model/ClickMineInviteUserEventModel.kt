/*
 * Builds the mine-page click event for the invite-user entry among the mid buttons. All values are
 * set in init, with event_time taken from ActivityChecker at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMineInviteUserEventModel(contentStr: String) : EventModel() {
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
        // The key is read from EnterMineEventModel when this event is built, which ties the click
        // to that mine-page visit.
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
        // contentStr fills both the first and third ContentParam arguments, so the clicked label
        // doubles as its ID.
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
