/*
 * Records the page-turn mode on the read page. The companion constants hold the four mode strings,
 * slide_mode defaults to empty, and the read page's arrive key is copied at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 阅读页滑动模式相关埋点
 * 主要记录用户使用过的滑动阅读模式：仿真页、覆盖页、滑动页、无效果页。
 */
class ReadPageSlideMode(
    var slide_mode: String? = ""
) : EventModel() {

    companion object {
        //仿真页
        const val SLIDE_MODE_SIMULATION_PAGE = "simulationPage"

        //覆盖页
        const val SLIDE_MODE_OVERLAY_PAGE = "overlayPage"

        //滑动页
        const val SLIDE_MODE_SCROLLING_PAGE = "scrollingPage"

        //无效果
        const val SLIDE_MODE_NONE_EFFECT_PAGE = "NoneEffectPage"
    }


    init {
        eventName = "readpage_slide_mode"
        event_time = ActivityChecker.timeByMode(1).toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }

}
