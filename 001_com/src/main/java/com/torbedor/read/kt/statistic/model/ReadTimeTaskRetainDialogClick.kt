/*
 * Records a click on the reading-task retain popup that was opened from the reader for one book.
 * isClose picks one of two content shapes. Closing fills content, content_id and content_type with
 * "close". Confirming records the window name, the book id and "sure".
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReadTimeTaskRetainDialogClick(isClose: Boolean, windowName: String, bookId: String, arrive_key: String) : EventModel() {


    val window_type: String = "reading_task_stay"
    val window_config_id: String = "reading_task_stay"
    var content: String? = ""
    var window_name: String = ""

    init {
        eventName = "click_window"

        from_page_type = "reading"
        // The source page key is the book that was open in the reader.
        from_page_key = bookId

        page_type = "popup_window"

        val configName = "reading_task_stay"
        page_key = configName

        page_number = "1"
        event_time = ActivityChecker.currentTime().toString()
        // The arrival key comes from the caller rather than a static companion key.
        page_arrive_key = arrive_key

        window_name = windowName
        // Example: isClose=false, windowName="Stay", bookId="42" gives content "Stay", content_id
        // "42", content_type "sure" and content_number 0.
        content = ContentParam.toJsonStr(
            ContentParam(
                content = if (isClose) {
                    "close"
                } else {
                    windowName
                },
                content_number = 0,
                content_id = if (isClose) {
                    "close"
                } else {
                    bookId
                },
                content_type = if (isClose) {
                    "close"
                } else {
                    "sure"
                }
            )
        )
    }

}
