/*
 * Records the pop-up that suggests books after sign success, with the page key and all window
 * fields set to one fixed name. Its arrive key is read from WelfareHomeEventModel when the record
 * is built.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowSignSuggestBookEventModel : EventModel() {
    var window_name: String? = null
    var window_type: String? = null
    var window_config_id: String? = null

    init {
        this.eventName = "popup_window"
        this.page_type = "popup_window"
        this.page_key = "sign_success_suggest_book"
        this.window_name = "sign_success_suggest_book"
        this.window_type = "sign_success_suggest_book"
        this.window_config_id = "sign_success_suggest_book"
        this.event_time = "" + ActivityChecker.now()
        this.page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
