/*
 * Records that the reading-task retain popup was shown for a book. It sets the same window type,
 * config id, page type and page key as the click model for this popup, but carries no content.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ReadTimeTaskRetainDialogShow(windowName: String, bookId: String, arrive_key: String) : EventModel() {


    val window_type: String = "reading_task_stay"
    val window_config_id: String = "reading_task_stay"
    var window_name: String = ""

    init {
        eventName = "popup_window"

        from_page_type = "reading"
        from_page_key = bookId

        page_type = "popup_window"

        val configName = "reading_task_stay"
        page_key = configName

        page_number = "1"
        event_time = ActivityChecker.currentTime().toString()
        // Like the click model, it takes the arrival key from the caller instead of a static key.
        page_arrive_key = arrive_key

        window_name = windowName
    }
}
