/*
 * Base type for analytics events. It holds the shared page, block, position and source-page
 * fields, all defaulting to none, plus a log version and a release flag. Subclasses overwrite
 * these in their init blocks and override the flag methods.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.iReader.tools.Util

import pg.EventTracker

open class EventModel(lastEventModel: EventModel? = EventTracker.getLastEventModel()) {
    /**
     * 埋点触发的事件
     */
    @Transient
    var eventName: String = "none"

    /**
     * 埋点时代码的位置
     */
    var pointId: String = "none"

    /**
     * 埋点触发的页面
     */
    var page: String = "none"

    /**
     * 可选，埋点触发的区块
     */
    var block: String = "none"

    /**
     * 埋点触发的位置
     */
    var position: String = "none"

    /**
     * 埋点的页面游标
     */
    var page_key: String = "none"

    /**
     * 埋点触发的页面编号
     */
    var page_number: String = "none"

    /**
     * 当用户进入当前页面时所在的tab
     */
    var tab: String = "none"

    /**
     * 页面类型， 如， 书城首页，榜单页，书籍详情页，阅读页
     */
    var page_type: String = "none"

    var page_arrive_key: String = "none"

    var from_page_key: String = "none"

    /**
     * 上一页页面名称
     */
    var from_page: String = "none"

    /**
     * 上一页页面类型
     */
    var from_page_type: String = "none"

    /**
     * Stays none unless a subclass sets it; the subclasses here store ActivityChecker.now() as a
     * string when they are built.
     */
    var event_time: String = "none"

    var log_version: String = "1.0.1"

    /**
     * 是否是正式环境。0测试，1正式
     */
    var is_release: Int = if (!Util.isDevFlavour()) 1 else 0

    /**
     * 是否是页面展示事件
     */
    open fun isPageShowEvent(): Boolean {
        return false
    }

    /**
     * 是否是弹窗事件事件
     */
    open fun isPopWindowEvent(): Boolean {
        return false
    }

    /**
     * Does nothing by default, so page_arrive_key keeps whatever the subclass's init assigned.
     */
    open fun setPageArriveKey(){}
}
