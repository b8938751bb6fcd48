package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.read.R

/**
 * 我的 页 展现事件
 */
class EnterMineEventModel(lastPos: Int) : EventModel() {

    /**
     * The key is shared by every instance and is set once when the class loads. It is replaced
     * only when setPageArriveKey runs.
     */
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }

    init {
        setEventName("enter_mine_v2_page")
        setPointId("639")
        setPage("我的")
        setPage_type("mine")

        // Any other lastPos matches no branch, so the from page type is left unset.
        when (lastPos) {
            R.id.home_store -> setFrom_page_type("freq")
            R.id.home_shelf -> setFrom_page_type("bookshelf")
            R.id.home_rank -> setFrom_page_type("rankings")
            R.id.home_welfare -> setFrom_page_type("rewards")
            R.id.home_vip -> setFrom_page_type("vip")
        }

        setPage_number("5")
        setTab("我的")
        setEvent_time(ActivityChecker.Companion.currentTime().toString())
    }

    /**
     * This writes a new key into the shared field. Events created later for this page can then
     * read it.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        setPage_arrive_key(s_page_arrive_key)
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
