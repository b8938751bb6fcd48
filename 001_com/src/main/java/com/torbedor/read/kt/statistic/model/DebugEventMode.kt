/*
 * Builds a debug event that carries a free-text info string and is stamped with its creation time.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class DebugEventMode @JvmOverloads constructor(val info:String ="") : EventModel(){
    init {
        eventName = "debug_info"
        event_time = ActivityChecker.currentTime().toString()
    }
}
