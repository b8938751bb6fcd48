/*
 * Event model for a tap on a button in the new book detail page. Construction fixes the event
 * name, page values and book_type and stamps the event time. The companion factory then fills in
 * the caller's page key, book name, button and page_arrive_key, turning null arguments into empty
 * strings; book_id is not set there and stays "".
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickBookDetailButton : EventModel() {

    var book_id = ""
    var book_type = ""
    var book_name = ""
    var button = ""

    init {
        eventName = "click_bookdetail_button"
        page_type = "newbookdetail"
        page = "newbookdetail"
        book_type = "书城书"
        super.event_time = ActivityChecker.currentTime().toString()
    }


    companion object {

        fun getClickBookDetailButton(page_key:String?,bookName:String?,button:String?,s_page_arrive_key:String?):ClickBookDetailButton{

            val clickBookDetailButton = ClickBookDetailButton()

            clickBookDetailButton.page_key = page_key.orEmpty()

            clickBookDetailButton.book_name = bookName.orEmpty()

            clickBookDetailButton.button = button.orEmpty()

            clickBookDetailButton.page_arrive_key = s_page_arrive_key.orEmpty()

            return clickBookDetailButton

        }
    }

}
