/*
 * Builds the analytics event for a click on a reading-time task, using the arrival key handed in
 * by the caller instead of the shared reading-page key.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.read.kt.opt.readtime.ReadTimeTask

import app.util.ActivityChecker

class ClickReadTaskContent(
    bookId: String,
    readTask: ReadTimeTask,
    arrive_key: String
) : EventModel() {


    val block_id = "none"
    val block_type = "none"
    var content: String?
    init {
        eventName =
            "click_read_task_content"
        page_type = "reading"
        page_key = bookId

        page_number = "1"
        // The text is readTimeConfig times 60 and the code is the task step, so a config of 5
        // gives "300".
        this.content = ContentParam.toJsonStr(ContentParam(readTask.readTimeConfig.times(60).toString(), 0, readTask.step.toString(), "read_task"))
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key = arrive_key
    }
}
