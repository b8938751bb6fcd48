/*
 * Builds the recharge-button click event on the mine page. button is set to "recharge" in init,
 * and the time and the mine-page arrive key are captured at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class MineTabEventModel(buttonStr: String) : EventModel(null) {

    var button: String? = null

    init {
        eventName = "click_mine_recharge_button"
        page_type = "mine"
        page_key = "none"
        page_number = "1"
        button = "recharge"
        page = "我的"
        page_key = "none"
        event_time = "" + ActivityChecker.currentTime()
        page_arrive_key = EnterMineEventModel.s_page_arrive_key
    }
}
