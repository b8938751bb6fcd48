/*
 * Builds click records for the freq page: the init block fills defaults, and the factory copies
 * page, block and source details from optional parameter objects over them, then attaches the
 * content JSON and the book-mall arrival key. A null parameter object leaves its fields at their
 * defaults.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class ClickFreqContent : EventModel() {

    var block_id:String = ""
    var block_number:String = ""
    var block_type:String = ""
    var  content:String? = ""
    var position_type:String ?= null
    var position_id:String ?= null

    init {
        eventName = "click_freq_content"
        page_type = "freq"
        pointId = "965"
        block = "none"
        position = "none"
        position_type = "none"
        position_id = "none"
        event_time = ActivityChecker.currentTime().toString()
    }

    companion object {
        const val CONTENT_NAME = "content"
        const val CONTENT_TYPE = "content_type"
        const val CONTENT_NUMBER = "content_number"
        const val CONTENT_ID = "content_id"

        /**
         * Every factory call sets this to true and nothing here resets it, so it only shows that
         * at least one click record has been built.
         */
        var onClick = false

        fun getClickFreqContent(pageEvent: PageEventParam?, blockEvent: BlockEventParam?, fromPage: FromPageParam?, content: ContentParam?):ClickFreqContent{
            onClick = true
            val ci = ClickFreqContent()
            pageEvent?.let {
                ci.page_type = it.page_type
                ci.page_key = it.page_key ?: ""
                ci.page = it.page ?: ""

                // Adds one before converting to text, so a page_number of 0 is stored as "1";
                // block_number below is treated the same way.
                ci.page_number = (it.page_number + 1).toString()
            }

            blockEvent?.let {
                ci.block_id = it.block_id ?: ""
                ci.block_number = (it.block_number + 1).toString()
                ci.block_type = it.block_type ?: ""
                ci.block = it.block ?: ""
            }

            fromPage?.let {
                ci.from_page = it.fromPage ?: ""
                ci.from_page_key = it.fromPageKey ?: ""
                ci.from_page_type = it.fromPageType ?: ""
            }

            ci.content = ContentParam.toJsonStr(content)
            ci.page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
            return ci
        }
    }
}
