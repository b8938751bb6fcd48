/*
 * Models the enter_Welfare_Page page-show event with fixed welfare page fields; its companion
 * holds the page-arrive key that welfare click events reuse.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class WelfareHomeEventModel : EventModel() {
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        this.eventName = "enter_Welfare_Page"
        this.page_type = "welfare_v2"
        this.page_key = "welfare_v2"
        this.page_number = "1"
        this.page = "福利页"
        // Overrides the "welfare_v2" assigned above, so every instance ends with page_key "none".
        this.page_key = "none"
        this.event_time = ActivityChecker.instance.currentTime().toString()
        this.page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

    /**
     * Refreshes the shared key and copies it in, so click events built afterwards carry the new
     * value.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

}
