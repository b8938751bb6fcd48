/*
 * Records the bulk-unlock pop-up on the reading page, using the book name and id as page fields
 * and fixed block literals. isPopWindowEvent returns true, which flags it as a pop-up window
 * event.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 批量解锁弹窗出现
 */
class GetReadpageBulkChargeV2Block (val bookName: String,val bookId: String) : EventModel() {

    val block_id: String = "bulk_charge_book"
    val block_type: String

    init {
        eventName = "get_readpage_bulk_charge_v2_block"
        block = "章首"
        block_type = "bulk_charge_book"
        page_type = "reading"
        page = bookName
        page_key = bookId
        event_time = ActivityChecker.currentTime().toString()
        // The arrive key is chosen from page_type, so page_type must be assigned above this line.
        page_arrive_key = if ("newbookdetail" == page_type) {
            EnterBookDetailPage.s_page_arrive_key
        } else {
            EnterReadPage.s_page_arrive_key
        }
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }
}
