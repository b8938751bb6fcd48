/*
 * Builds the show event for the 我的 page, with fixed page fields and the current time, and maps the
 * id of the tab the user came from to a source page type. The constructor sets no page_arrive_key;
 * only setPageArriveKey does, which also replaces the shared companion key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.read.R

/**
 * 我的 页 展现事件
 */
class EnterMineEventModel(lastPos: Int) : EventModel() {

    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        eventName = "enter_mine_v2_page"
        pointId = "639"
        page = "我的"
        page_type = "mine"

        // An id not listed here leaves from_page_type unchanged; for example R.id.home_rank gives
        // "rankings".
        when (lastPos) {
            R.id.home_store -> from_page_type = "freq"
            R.id.home_shelf -> from_page_type = "bookshelf"
            R.id.home_rank -> from_page_type = "rankings"
            R.id.home_welfare -> from_page_type = "rewards"
            R.id.home_vip -> from_page_type = "vip"
        }

        page_number = "5"
        tab = "我的"
        event_time = ActivityChecker.Companion.currentTime().toString()
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
