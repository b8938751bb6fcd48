/*
 * Records the charge pop-up on the reading page. The cid is kept as a public field beside the book
 * name and id, and the arrive key is copied from EnterReadPage at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 收费弹窗出现
 */
class GetReadpageChargeV2Block(
    val cid: String,
    val bookName: String,
    val bookId: String
) : EventModel() {

    val block_type: String = "charge_book"
    val block_id = "charge_book"

    init {
        eventName = "get_readpage_charge_v2_block"
        block = "章首"
        page_type = "reading"
        page = bookName
        page_key = bookId
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
