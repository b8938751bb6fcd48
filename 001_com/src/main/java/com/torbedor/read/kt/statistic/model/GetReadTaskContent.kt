/*
 * Reading-task content event for a book. The content encodes the task's configured read time and
 * step under type "read_task". The page key and arrive key both come from the caller.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.torbedor.read.kt.opt.readtime.ReadTimeTask

class GetReadTaskContent(bookId: String, readTask: ReadTimeTask, arrive_key: String) :
    EventModel() {
    val block_id = "none"

    val block_type = "none"

    var content: String? = null

    init {
        eventName = "get_read_task_content"
        page_type = "reading"
        page_key = bookId
        page_number = "1"
        // The first field is readTimeConfig times 60 as text, so an integer 5 becomes "300". A
        // step of 2 becomes the id field "2".
        content = ContentParam.toJsonStr(
            ContentParam(
                (readTask.readTimeConfig * 60).toString(),
                0,
                readTask.step.toString(),
                "read_task"
            )
        )
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = arrive_key
    }
}
