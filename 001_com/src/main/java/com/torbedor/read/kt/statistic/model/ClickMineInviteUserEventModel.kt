package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickMineInviteUserEventModel(contentStr: String) : EventModel() {
    var block_id: String? = null
    var block_type: String? = null
    var content: String? = null

    init {
        // This uses the same event name and block as ClickMineItemEventModel, so the two events
        // can only be told apart by the label.
        setEventName("click_mine_content")
        setPage("我的")
        setBlock("midbuttons")
        setPage_type("mine")
        setPage_number("1")
        block_id = "midbuttons"
        block_type = "midbuttons"
        setFrom_page_type("mine")
        setEvent_time(ActivityChecker.currentTime().toString())
        setPage_arrive_key(EnterMineEventModel.s_page_arrive_key)
        // contentStr is used as both the content name and the content id, so the label is sent
        // twice.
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
