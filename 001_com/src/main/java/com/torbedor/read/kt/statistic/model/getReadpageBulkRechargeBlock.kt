/*
 * Builds the exposure event for the reading page's bulk recharge block, choosing the page name and
 * key from the given identifiers.
 */
package com.torbedor.read.kt.statistic.model

import android.text.TextUtils
import app.util.ActivityChecker

class getReadpageBulkRechargeBlock(bookName: String?, bookId: String, pageName: String, actId: String) : EventModel() {

    val block_id = "bulk_readpage_recharge"
    val block_type = "bulk_readpage_recharge"

    init {
        eventName = "get_readpage_bulk_recharge_block"
        block = "章首"

        // A non-empty pageName wins; otherwise the book name is used, or an empty string when it
        // is null.
        if (!TextUtils.isEmpty(pageName)) {
            page = pageName
        } else {
            page = bookName ?: ""
        }

        page_type = "reading"

        if (!TextUtils.isEmpty(actId)) {
            // For example, actId "a1" and bookId "42" give "a1_42".
            page_key = actId + "_" + bookId
        } else {
            page_key = bookId
        }

        event_time = ActivityChecker.currentTime().toString()

        page_arrive_key = if ("newbookdetail" == page_type) {
            EnterBookDetailPage.s_page_arrive_key
        } else {
            EnterReadPage.s_page_arrive_key
        }
    }
}
