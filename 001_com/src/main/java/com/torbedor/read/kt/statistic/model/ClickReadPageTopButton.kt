/*
 * Builds the analytics event for a button in the reading page's top bar, with the book id as page
 * key. The companion factory constructs the event, then sets the book, chapter and button fields,
 * and takes the timestamp and arrival key again after init already set them. The BUTTON_TYPE
 * constants are values the button field can hold.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class ClickReadPageTopButton(bookid: String? = "0") : EventModel() {

    companion object {
        const val BUTTON_TYPE_BULK_CHARGE = "bulkCharge"
        const val BUTTON_TYPE_ADD_SHELF = "addShelf"
        const val BUTTON_TYPE_ADD_MORE = "more"
        fun getClickReadPageTopButton(
            bookId: String?,
            bookType: String,
            booName: String,
            chapterParm: String?,
            cidParam: String,
            tgParam: String?,
            buttonParam: String
        ): ClickReadPageTopButton {
            val clickReadPageTopButton = ClickReadPageTopButton(bookId)
            clickReadPageTopButton.book_type = bookType
            clickReadPageTopButton.book_name = booName
            // A null chapter is stored as an empty string, while tg is copied as given, null
            // included.
            clickReadPageTopButton.chapter = chapterParm ?: ""
            clickReadPageTopButton.cid = cidParam
            clickReadPageTopButton.tg = tgParam

            clickReadPageTopButton.button = buttonParam
            clickReadPageTopButton.event_time = ActivityChecker.Companion.reload().toString()
            clickReadPageTopButton.page_arrive_key = EnterReadPage.s_page_arrive_key
            return clickReadPageTopButton
        }
    }

    init {
        eventName = "click_readpage_top_button"
        page_type = "reading"
        // A null id, passed explicitly or through the factory, falls back to "0", the same as the
        // default parameter.
        page_key = bookid ?: "0"
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key =
            EnterReadPage.s_page_arrive_key
    }

    var book_type: String? = ""
    var book_name: String? = ""
    var chapter: String? = ""
    var cid: String? = ""
    var tg: String? = ""
    var button: String? = ""
}
