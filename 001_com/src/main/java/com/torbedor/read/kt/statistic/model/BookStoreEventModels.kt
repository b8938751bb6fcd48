/*
 * Attaches exposure tracking data for bookstore ("freq") page elements to Android views, binding
 * an event name and then a flat list of alternating key/value strings through ViewExposure.
 * GetFreqPosition describes one ranking entry inside a rank list block, while
 * traceExposeGetFreqBlock describes a whole block plus the page the user came from.
 * StyleTypeToEventType turns a section style into the block_type label that GetFreqPosition
 * reports. Missing inputs fall back to "none" or an empty string instead of null, so every key
 * gets a string value.
 */
package com.torbedor.read.kt.statistic.model

import android.view.View
import com.torbedor.read.kt.bookstore.model.BookStoreItemRank
import com.torbedor.read.kt.bookstore.model.BookStoreListModel
import pg.ViewExposure

/**
 * Takes the block fields from the rank list and the position fields from the single ranking entry;
 * with mRankType "ranking" and a null rankingBean, block becomes "ranking-none" and position_id
 * becomes "none".
 */
inline fun GetFreqPosition(
    view: View,
    pageEvent: PageEventParam?,
    bean: BookStoreListModel<BookStoreItemRank>,
    rankingBean: BookStoreItemRank?,
    position: Int
) {
    ViewExposure.bindExposeEvent(view, "get_freq_position")
    // Page and block numbers arrive zero-based and are reported one-based: a null pageEvent gives
    // page_number "1", and position 2 gives block_number "3".
    ViewExposure.bindExposeParams(
        view,
        "page_type", "freq",
        "page", pageEvent?.page ?: "none",
        "page_key", pageEvent?.page_key ?: "none",
        "page_number", ((pageEvent?.page_number ?: 0) + 1).toString(),
        "block_id", bean.mRankID ?: "none",
        "block_number", position.inc().toString(),
        "block_type", StyleTypeToEventType(bean.mRankType),
        "block", "${StyleTypeToEventType(bean.mRankType)}-${rankingBean?.rankingTypeName ?: "none"}",
        "position", rankingBean?.rankingTypeName ?: "none",
        "position_id", rankingBean?.rankingRuleId?.toString() ?: "none",
        "position_type", "ranking",
        "content", "",
        "pointId", "965",
        "from_page", "",
        "from_page_type", "",
        "from_page_key", "",
        "page_arrive_key", "freq",
        "log_version", "1.0.1"
    )
}

/**
 * Unlike GetFreqPosition, missing page and block values fall back to "" rather than "none", while
 * the three position arguments default to "none" and are also reported as "none" when passed as
 * null.
 */
inline fun traceExposeGetFreqBlock(
    view: View,
    pageEvent: PageEventParam?,
    blockEvent: BlockEventParam?,
    frompage: FromPageParam?,
    position: String? = "none",
    positionId: String? = "none",
    positionType: String? = "none"
) {
    ViewExposure.bindExposeEvent(view, "get_freq_block")
    // The arguments after view are read as key/value pairs by position, so adding a key without
    // its value shifts every later pair.
    ViewExposure.bindExposeParams(
        view,
        "page_type", pageEvent?.page_type ?: "",
        "page", pageEvent?.page ?: "",
        "page_key", pageEvent?.page_key ?: "",
        "page_number", ((pageEvent?.page_number ?: 0) + 1).toString(),
        "block_id", blockEvent?.block_id ?: "",
        "block_type", blockEvent?.block_type ?: "",
        "block", blockEvent?.block ?: "",
        "block_number", ((blockEvent?.block_number ?: 0) + 1).toString(),
        "from_page", frompage?.fromPage ?: "",
        "from_page_type", frompage?.fromPageType ?: "",
        "from_page_key", frompage?.fromPageKey ?: "",
        "pointId", "966",
        "position", position ?: "none",
        "position_id", positionId ?: "none",
        "position_type", positionType ?: "none",
        "page_arrive_key", "freq",
        "log_version", "1.0.1"
    )
}

// Maps a bookstore section style to the type name used in event reports
fun StyleTypeToEventType(styleType: String?): String = when (styleType) {
    "SECTION_STYLE_SINGLE_ROW_VERTICAL" -> "oneLine"
    "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW" -> "moreLine"
    "SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW" -> "oneBook"
    "newUserSection" -> "newUserSection"
    "newUserSectionV2" -> "flipBook"
    "ranking" -> "ranking"
    "tag" -> "tag"
    "base_category" -> "base_category"
    "signIn" -> "signIn"
    "readTask" -> "readTask"
    "AD_STYLE_SMALL_IMG" -> "ad"
    "aggregate" -> "aggregate"
    else -> "none"
}
