/*
 * Records a reading-page bottom button click with book, chapter and button fields; it sets neither
 * event_time nor page_arrive_key.
 */
package com.torbedor.read.kt.statistic.model

class clickReadpageBottomButton(book_type: String,book_name:String,
                                chapter:String,cid:String,button:String) : EventModel() {

    val book_type = book_type
    val book_name = book_name
    val chapter = chapter
    val cid = cid
    val button = button

    init {
        eventName = "click_readpage_bottom_button"
        page_number = "1"
    }
}
