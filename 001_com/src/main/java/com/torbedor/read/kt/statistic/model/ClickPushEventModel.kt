/*
 * Relabels the inherited push event as click_push; this init runs after the parent's, so its
 * values win.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickPushEventModel : GetPushEventModel() {
    init {
        eventName = "click_push"
        event_time = ActivityChecker.currentTime().toString()
    }
}
