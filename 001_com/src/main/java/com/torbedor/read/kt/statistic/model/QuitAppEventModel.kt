/*
 * Quit-app event with a fixed name, point id and construction time. quit_type stays "none" unless
 * it is set.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * 退出应用事件
 */
class QuitAppEventModel : EventModel() {
    var quit_type: String = "none"

    init {
        eventName = "quit_App"
        pointId = "662"
        event_time = ActivityChecker.currentTime().toString()
    }
}
