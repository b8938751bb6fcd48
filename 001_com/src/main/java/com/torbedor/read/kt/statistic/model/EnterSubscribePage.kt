/*
 * Builds the show event for the subscribe page, with a fixed name, page, type and page number; no
 * event time is set here. setPageArriveKey refreshes the shared companion key and copies it to
 * page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

class EnterSubscribePage : EventModel() {
    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    init {
        this.eventName = "enter_subscribe_page"
        this.page = "subscribe"
        this.page_type = "subscribe"
        this.page_number = "1"
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

}
