/*
 * Event model for a tap on a top button of the book detail page. The button name is fixed to
 * "bulkCharge" in init, and the companion factory sets only page_key, book_id and book_name, with
 * null arguments becoming empty strings. page_arrive_key is copied from EnterBookDetailEventModel
 * when the object is built.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookDetailTopButton : EventModel() {

    var book_id = ""
    var book_name = ""
    var button = ""

    init {
        eventName = "click_bookdetail_top_button"
        button = "bulkCharge"
        page_type = "bookdetail"
        super.event_time = ActivityChecker.currentTime().toString()
        super.page_arrive_key = EnterBookDetailEventModel.s_page_arrive_key
    }


    companion object {

        fun getClickBookDetailTopButton(page_key:String?,bookId:String?,bookName:String?):ClickBookDetailTopButton{

            val clickBookDetailButton = ClickBookDetailTopButton()

            clickBookDetailButton.page_key = page_key.orEmpty()

            clickBookDetailButton.book_id = bookId.orEmpty()

            clickBookDetailButton.book_name = bookName.orEmpty()

            return clickBookDetailButton

        }
    }

}
