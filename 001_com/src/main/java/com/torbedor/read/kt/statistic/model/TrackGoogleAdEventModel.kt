/*
 * Carries a track_google_ad event with caller-given method, parameter, step and result strings,
 * timestamped at construction.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

/**
 * Google广告追踪
 */
class TrackGoogleAdEventModel(val methodName: String, val param: String, val step: String, val result: String) : EventModel(null) {
    init {
        this.eventName = "track_google_ad"
        this.event_time = ActivityChecker.instance.currentTime().toString()
    }
}
