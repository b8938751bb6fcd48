/*
 * Attaches ranking-page exposure data to a view through ViewExposure: one function binds the
 * page-show event and the other binds the block event. Parameters are passed as a key followed by
 * its value, so each key must stay next to its value or every later pair shifts. Null page_key and
 * from-page fields become empty strings, and page_arrive_key is always "ranking".
 */
package com.torbedor.read.kt.statistic.model

import android.view.View
import app.util.ActivityChecker
import pg.ViewExposure

/**
 * 曝光 - 进入排行榜页
 */
fun traceExposeEnterRankingPage(
    view: View, pageParam: String,
    page_key: String?,
    pageNum: Int,
    blockParam: String,
    blockId: String,
    blockType: String,
    fromPageParam: FromPageParam? = null
) {
    ViewExposure.bindExposeEvent(view, "enter_ranking_page")
    val fromPage = fromPageParam?.fromPage
    val fromPageType = fromPageParam?.fromPageType
    val fromPageKey = fromPageParam?.fromPageKey

    // pageNum is zero-based and is sent one-based, so pageNum 0 gives page_number "1". event_time
    // is taken when the params are bound, and is_page_show_event is set to "1".
    ViewExposure.bindExposeParams(
        view,
        "page_type",
        "ranking",
        "page_key",
        page_key ?: "",
        "page",
        pageParam,
        "page_number",
        (pageNum + 1).toString(),
        "block",
        blockParam,
        "block_id",
        blockId,
        "block_type",
        blockType,
        "position",
        "none",
        "page_arrive_key",
        "ranking",
        "log_version",
        "1.0.1",
        "event_time",
        ActivityChecker.currentTime().toString(),
        "from_page",
        fromPage ?: "",
        "from_page_type",
        fromPageType ?: "",
        "from_page_key",
        fromPageKey ?: "",
        "is_page_show_event",
        "1"
    )
}

/**
 * 曝光 - 获取排行榜block
 */
fun traceGetRankingBlock(
    view: View,
    pageParam: String,
    page_key: String?,
    pageNum: Int,
    block_id: String,
    blockParam: String,
    blockId: String,
    blockType: String,
    fromPageParam: FromPageParam? = null
) {
    ViewExposure.bindExposeEvent(view, "get_ranking_block")
    val fromPage = fromPageParam?.fromPage
    val fromPageType = fromPageParam?.fromPageType
    val fromPageKey = fromPageParam?.fromPageKey

    // Unlike the page event, this set carries no event_time and no is_page_show_event flag.
    ViewExposure.bindExposeParams(
        view,
        "page_type",
        "ranking",
        "page",
        pageParam,
        "page_key",
        page_key ?: "",
        "page_number",
        (pageNum + 1).toString(),
        "block",
        blockParam,
        "block_id",
        blockId,
        "block_type",
        blockType,
        "position",
        "none",
        "page_arrive_key",
        "ranking",
        "from_page",
        fromPage ?: "",
        "from_page_type",
        fromPageType ?: "",
        "from_page_key",
        fromPageKey ?: "",
        "log_version",
        "1.0.1",
    )
}
