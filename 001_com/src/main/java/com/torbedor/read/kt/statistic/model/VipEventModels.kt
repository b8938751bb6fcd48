/*
 * Binds exposure tracking to VIP page views. Each function first sets an event name on the view,
 * then a flat list of alternating key and value strings. Page and block numbers are sent
 * one-based. Every call tags the view with EnterVipEventModel's page-arrive key as it stands when
 * the function runs.
 */
package com.torbedor.read.kt.statistic.model

import android.view.View
import com.torbedor.read.kt.bookstore.model.BookStoreItemRank
import com.torbedor.read.kt.bookstore.model.BookStoreListModel
import pg.ViewExposure


/**
 * Binds ranking-block exposure as get_vip_position. Position is a zero-based block index, so
 * position 2 is sent as block_number "3", and a missing page gives page_number "1".
 */
fun GetVipPosition(view: View, pageEvent: PageEventParam?, bean: BookStoreListModel<BookStoreItemRank>, rankingBean: BookStoreItemRank?, position: Int) {
    ViewExposure.bindExposeEvent(view, "get_vip_position")
    // Block joins the mapped style type and the ranking name with a dash, so type X and name Y
    // give "X-Y". A null mapping is interpolated as the text "null", while block_type falls back
    // to "none".
    ViewExposure.bindExposeParams(
        view,
        "page_type", "vip",
        "page", "VIP",
        "page_key", pageEvent?.page_key ?: "none",
        "page_number", (pageEvent?.page_number ?: 0).plus(1).toString(),
        "block_id", bean.mRankID ?: "none",
        "block_number", (position + 1).toString(),
        "block_type", StyleTypeToEventType(bean.mRankType) ?: "none",
        "block", "${StyleTypeToEventType(bean.mRankType)}-${rankingBean?.rankingTypeName ?: "none"}",
        "position", rankingBean?.rankingTypeName ?: "none",
        "position_id", rankingBean?.rankingRuleId?.toString() ?: "none",
        "position_type", "ranking",
        "content", "",
        "pointId", "965",
        "from_page", "",
        "from_page_type", "",
        "from_page_key", "",
        "page_arrive_key", EnterVipEventModel.s_page_arrive_key,
        "log_version", "1.0.1"
    )
}
/**
 * Sends the same parameters as GetVipPosition, including pointId "965", but under the
 * get_vip_content event name.
 */
fun GetVipRankingPosition(view: View, pageEvent: PageEventParam?, bean: BookStoreListModel<BookStoreItemRank>, rankingBean: BookStoreItemRank?, position: Int) {
    ViewExposure.bindExposeEvent(view, "get_vip_content")
    ViewExposure.bindExposeParams(
        view,
        "page_type", "vip",
        "page", "VIP",
        "page_key", pageEvent?.page_key ?: "none",
        "page_number", (pageEvent?.page_number ?: 0).plus(1).toString(),
        "block_id", bean.mRankID ?: "none",
        "block_number", (position + 1).toString(),
        "block_type", StyleTypeToEventType(bean.mRankType) ?: "none",
        "block", "${StyleTypeToEventType(bean.mRankType)}-${rankingBean?.rankingTypeName ?: "none"}",
        "position", rankingBean?.rankingTypeName ?: "none",
        "position_id", rankingBean?.rankingRuleId?.toString() ?: "none",
        "position_type", "ranking",
        "content", "",
        "pointId", "965",
        "from_page", "",
        "from_page_type", "",
        "from_page_key", "",
        "page_arrive_key", EnterVipEventModel.s_page_arrive_key,
        "log_version", "1.0.1"
    )
}


/**
 * Block and source-page fields come from prebuilt parameter objects and become empty strings when
 * those are null. Position fields come from the caller and fall back to "none". Null page or block
 * numbers count as 0 and are sent as "1".
 */
fun traceExposeGetVipBlock(view: View, pageEvent: PageEventParam?, blockEvent: BlockEventParam?, frompage: FromPageParam?, position: String? = "none", positionId: String? = "none", positionType: String? = "none") {
    ViewExposure.bindExposeEvent(view, "get_vip_content")
    val curPage = pageEvent?.page_number ?: 0
    val curBlock = blockEvent?.block_number ?: 0
    ViewExposure.bindExposeParams(
        view,
        "page_type", "vip",
        "page", "VIP",
        "page_key", pageEvent?.page_key ?: "",
        "page_number", (curPage + 1).toString(),
        "block_id", blockEvent?.block_id ?: "",
        "block_type", blockEvent?.block_type ?: "",
        "block", blockEvent?.block ?: "",
        "block_number", (curBlock + 1).toString(),
        "from_page", frompage?.fromPage ?: "",
        "from_page_type", frompage?.fromPageType ?: "",
        "from_page_key", frompage?.fromPageKey ?: "",
        "pointId", "966",
        "position", position ?: "none",
        "position_id", positionId ?: "none",
        "position_type", positionType ?: "none",
        "page_arrive_key", EnterVipEventModel.s_page_arrive_key,
        "log_version", "1.0.1"
    )
}
