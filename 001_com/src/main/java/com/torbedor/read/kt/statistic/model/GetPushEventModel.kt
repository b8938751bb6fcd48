/*
 * An open base for push events that fixes the event name and time at construction. Type, push id,
 * name and content all start as "none" for callers or subclasses to set.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class GetPushEventModel : EventModel() {
    var type = "none"
    var push_id = "none"
    var push_name = "none"
    var content: String = "none"
    init {
        eventName = "get_push"
        event_time = ActivityChecker.currentTime().toString()
    }
}
