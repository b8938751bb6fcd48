/*
 * Builds the show event for the ranking page, with position "none" and no event time set here.
 * setPageArriveKey refreshes the shared companion key and copies it into page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

/**
 * 排行榜页 展现事件
 */
class EnterRankingModel : EventModel() {
    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    var block_id :String = ""
    var block_type :String = ""
    /**
     * Holds "1" after construction, because init writes the same value again.
     */
    var is_page_show_event = "1" // 展现类型

    init {
        eventName = "enter_ranking_page"
        page_type = "ranking"
        position = "none"
        is_page_show_event = "1"
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }

}
