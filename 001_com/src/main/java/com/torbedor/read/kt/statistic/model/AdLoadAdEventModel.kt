/*
 * Builds the get_ad_loading_time event from an ad's load duration, storing the ad id as JSON
 * content labelled googlead.
 */
package com.torbedor.read.kt.statistic.model

class AdLoadAdEventModel(adId: String, loadTime: Long, isOpenAd: Boolean, eventTime: String) :
    EventModel(null) {

    var load_time: Long = 0

    var content: String? = null

    var ad_scene: String = ""

    init {
        load_time = loadTime
        eventName = "get_ad_loading_time"
        event_time = eventTime

        // Open ads map to startscreen; every other ad counts as rewardvideo.
        ad_scene = if (isOpenAd) "startscreen" else "rewardvideo"
        content = ContentParam.toJsonStr(ContentParam(adId, 0, adId, "googlead"))
    }

}
