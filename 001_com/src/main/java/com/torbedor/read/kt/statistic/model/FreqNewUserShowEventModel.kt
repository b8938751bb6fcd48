/*
 * Builds the exposure event for the new-user section of the freq page. The constructor fixes the
 * page fields, stores the block name and id, and stamps the current time and the book mall's
 * arrive key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 曝光时打点
 * */
class FreqNewUserShowEventModel(blockName: String, blockId: String) : EventModel() {

    var block_id: String?

    var block_type: String?

    init {
        eventName = "get_freq_block"
        page_type = "freq"
        page_key = "none"
        page_number = "1"
        this.block_id = blockId
        block = blockName
        block_type = "newUserSection"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
    }

    /**
     * Always returns true, so every instance of this event counts as a pop-window event.
     */
    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
