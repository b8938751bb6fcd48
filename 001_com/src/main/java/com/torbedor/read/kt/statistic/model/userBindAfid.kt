/*
 * Reports the AppsFlyer ID, fetched from the SDK through the app context at construction; the
 * class is open for subclassing.
 */
package com.torbedor.read.kt.statistic.model

import com.appsflyer.AppsFlyerLib
import com.torbedor.iReader.app.APP
import app.util.ActivityChecker

open class userBindAfid : EventModel() {
    val af_id = AppsFlyerLib.getInstance().getAppsFlyerUID(APP.getAppContext())
    init {
        eventName = "user_bind_afid"
        event_time = ActivityChecker.currentTime().toString()
    }
}
