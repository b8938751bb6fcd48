/*
 * A ranking-page block event whose block id and type start empty for the caller to fill. It uses
 * the ranking arrive key and marks itself as a page-show event with "1".
 */
package com.torbedor.read.kt.statistic.model

class  GetRankingBlockModel : EventModel() {

    var  block_id: String  = ""
    var  block_type: String  = ""
    var  is_page_show_event = "1"

    init{
        eventName = "get_ranking_block"
        page_type  = "ranking"
        position  = "none"
        page_arrive_key = EnterRankingModel.s_page_arrive_key
    }
}
