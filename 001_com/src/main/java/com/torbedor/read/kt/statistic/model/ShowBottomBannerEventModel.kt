/*
 * Builds the analytics event for the bookshelf bottom banner; every field is fixed except
 * event_time.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ShowBottomBannerEventModel : EventModel() {

    var content: String? = null
    var block_id: String?
    var block_type: String?

    init {
        eventName = "get_bookshelf_v2_bottom_banner_block"
        block = "bottom"
        page = "书架"

        block_id = "bookshelf_bottom_banner"
        block_type = "bookshelf_bottom_banner"

        page_type = "bookshelf"
        page_number = "1"
        from_page_type = "bookshelf_v2"
        event_time = ActivityChecker.currentTime().toString()
        // Borrows the bookshelf entry key so this banner event shares the key of the
        // EnterBookShelfEventModel visit it belongs to.
        page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
    }


    override fun isPageShowEvent(): Boolean {
        return true
    }
}
