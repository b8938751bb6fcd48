/*
 * Event model for a tap on the top recommended book on the bookshelf, flagged as a pop-up window
 * event. The book id becomes block_id, and the shown text fills the content JSON as both its name
 * and its id, with type "button". page_arrive_key is read from ShowRecommendBookEventModel at
 * construction, not from this class's own companion value.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookShelfForceRecommendEventModel(bookId:String,contextText:String) : EventModel() {

    var block_id:String? = null
    var block_type:String?=null
    var content:String? = null

    init {
        this.eventName = "click_bookshelf_content"
        this.page_type = "bookshelf"
        this.page_number = "1"
        this.page = "书架"
        this.block = "Top Recommend"
        this.block_id = bookId
        this.block_type = "recommend"
        super.event_time = ActivityChecker.currentTime().toString()

        super.page_arrive_key = ShowRecommendBookEventModel.s_page_arrive_key
        val contentParam = ContentParam(contextText, 0, contextText, "button")
        this.content = ContentParam.toJsonStr(contentParam)

    }
    override fun isPopWindowEvent(): Boolean {
        return true
    }

    companion object {
       /**
        * Holds the class-load time in milliseconds as a string until something reassigns it.
        */
       var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
