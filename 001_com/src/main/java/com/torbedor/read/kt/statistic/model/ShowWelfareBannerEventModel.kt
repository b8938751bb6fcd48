/*
 * Describes the welfare-page mid banner exposure event in two ways. The companion function tags a
 * View so ViewExposure reports get_welfare_content for it. The constructor builds an EventModel
 * carrying matching page and block values. Both paths encode the banner as ContentParam JSON with
 * number 0 and type banner. Both send whatever WelfareHomeEventModel.s_page_arrive_key holds at
 * call time.
 */
package com.torbedor.read.kt.statistic.model

import pg.ViewExposure
import android.view.View
import app.util.ActivityChecker

class ShowWelfareBannerEventModel(url:String, bannerId:String):EventModel() {


    var block_id:String? = null
    var block_type:String? = null
    var block_number:String? = null
    var content:String? = null
    // get_welfare_content 曝光
    // page page_type page_key page_arrive_key都是和一组的
    // from_page_type from_page from_page_key也是一组的
    // is_page_show_event都是0
    companion object{
        /**
         * Parameters go to bindExposeParams as alternating name and value strings, so adding a
         * field means adding a pair. A null fromPageParam sends the three from_ fields as empty
         * strings. A null url is passed into ContentParam unchanged.
         */
        fun traceExposeWelfareBannerEventMode(view: View, url: String?, bannerId: String, fromPageParam: FromPageParam? = null) {
            ViewExposure.bindExposeEvent(view, "get_welfare_content")
            ViewExposure.bindExposeParams(view,
                "page_type" ,"welfare_v2",
                "page_key" ,"none",
                "page" ,"福利页",
                "page_number" ,"1",
                "block","Mid Banner",
                "block_id" ,"mid_banner",
                "block_type" ,"ad",
                "block_number" ,"2",
                "position" ,"none",

                "page_arrive_key" ,
                WelfareHomeEventModel.s_page_arrive_key,
                "content" ,
                ContentParam.toJsonStr(
                    ContentParam(url,0,bannerId,"banner")
                ),

                "from_page"  , fromPageParam?.fromPage ?: "",
                "from_page_type"  , fromPageParam?.fromPageType ?: "",
                "from_page_key"  , fromPageParam?.fromPageKey ?: "",

                "is_page_show_event"  , "0",
                "log_version"  , "1.0.1")

        }
    }

    /**
     * Unlike the companion path, the constructor sets no from_ fields, block name, position or log
     * version. It stamps event_time when the model is created.
     */
    init {
        eventName = "get_welfare_content"
        page_type  = "welfare_v2"
        page_number = "1"
        block_id = "mid_banner"
        block_type = "ad"
        page_key = "none"
        page="福利页"
        block_number = "2"
        content = ContentParam.toJsonStr(
            ContentParam(url,0,bannerId,"banner")
        )
        event_time=ActivityChecker.getCurrentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }


}
