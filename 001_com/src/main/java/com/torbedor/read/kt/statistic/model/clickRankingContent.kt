/*
 * Builds ranking-page click events: init sets fixed ranking fields, then getClickRankingContent
 * overwrites the page, block and content fields from its arguments and optionally copies
 * source-page fields.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class clickRankingContent: EventModel() {

    var content: String? = ""
    var block_id = ""
    var block_type = ""

    init {
        eventName = "click_ranking_content"
        page_type = "ranking"
        page = "排行榜"
        // Overwritten by getClickRankingContent, which always assigns blockType.
        block_type = "ranking"
        position = "none"
    }

    companion object{
        fun getClickRankingContent(
            pageParam: String, pageKey: String,
            pageNumber: Int,
            blockParam: String,
            blockId: String,
            blockType: String,
            contentParam:ContentParam,
            fromPageParam: FromPageParam? = null
        ): EventModel {
            val eventModel = clickRankingContent()
            eventModel.page = pageParam
            eventModel.page_key = pageKey
            // Converts a zero-based page index to one-based, for example 0 becomes "1".
            eventModel.page_number = (pageNumber +1).toString()
            eventModel.block_id = blockId
            eventModel.block = blockParam
            eventModel.block_type = blockType
            eventModel.event_time = ActivityChecker.currentTime().toString()
            // Takes whatever EnterRankingModel.s_page_arrive_key holds at call time.
            eventModel.page_arrive_key = EnterRankingModel.s_page_arrive_key
            eventModel.content = ContentParam.toJsonStr(contentParam)
            // Without fromPageParam the from_page fields keep their EventModel values; null
            // members of fromPageParam become empty strings.
            if(fromPageParam != null){
                eventModel.from_page = fromPageParam.fromPage?:""
                eventModel.from_page_type = fromPageParam.fromPageType?:""
                eventModel.from_page_key = fromPageParam.fromPageKey?:""
            }
            return eventModel
        }
    }
}
