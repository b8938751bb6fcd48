/*
 * Models entering the start screen as a page show event. It keeps its own arrive key in the
 * companion, which setPageArriveKey replaces with a fresh timestamp.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class StartAppAdEventModel() : EventModel() {
    init {
        eventName = "enter_start_screen_page"
        page = "Start Screen"
        page_type  = "startscreen"
        page_key = "startscreen"
        block = "none"
        event_time=ActivityChecker.getCurrentTime().toString()
    }

    /**
     * Writes the new millisecond timestamp to the shared key first and then copies it. Later
     * readers of StartAppAdEventModel.s_page_arrive_key therefore see this visit's key.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

    companion object{
        /**
         * Holds the time at which the companion was first initialized, until setPageArriveKey
         * overwrites it.
         */
        var s_page_arrive_key =  System.currentTimeMillis().toString()
    }
}
