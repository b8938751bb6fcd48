/*
 * Describes exposure and block events on the sign page. The two companion functions tag a View
 * with ViewExposure parameters: one for the mid banner (get_sign_content) and one for a task block
 * (get_sign_block). Both send the literal page_arrive_key "sign" instead of reading a stored key.
 * The constructor builds a get_sign_block EventModel from a task id, a name and a zero-based
 * position.
 */
package com.torbedor.read.kt.statistic.model

import pg.ViewExposure
import android.view.View

class SignTaskEventModel(taskId:Int,name:String,pos:Int):EventModel() {
    var block_id :String? = null
    var block_type:String? = null
    var block_number :String? = null
    companion object{
        /**
         * Uses the same parameter layout as the welfare banner exposure, but with sign page values
         * and block_number 1. url and bannerId may be null and are passed into ContentParam
         * unchanged, with number 0 and type banner.
         */
        fun traceExposeSignBannerEventMode(view: View, url: String?,bannerId:String?, fromPageParam: FromPageParam? = null) {
            ViewExposure.bindExposeEvent(view, "get_sign_content")
            ViewExposure.bindExposeParams(view,
                "page_type" , "sign",
                "page_key" , "none",
                "page" , "签到页",
                "page_number" , "1",
                "block_id" , "mid_banner",
                "block" , "Mid Banner",
                "block_type" , "ad",
                "block_number" , "1",
                "position" , "none",
                "page_arrive_key",  "sign",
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

        /**
         * Tags a sign task block. block_id is the task id as text, and block_number is number plus
         * one, so index 0 reports "1". No content parameter is bound, and a null fromPageParam
         * leaves the from_ fields empty.
         */
        fun traceExposeSignBlockEventMode(
            view: View,
            taskId: Int,
            name: String,
            number: Int,
            fromPageParam: FromPageParam? = null
        ) {
            ViewExposure.bindExposeEvent(view, "get_sign_block")
            ViewExposure.bindExposeParams(view,
                "page_type" , "sign",
                "page_key" , "none",
                "page" , "签到页",
                "page_number" , "1",
                "block_id" , "${taskId}",
                "block_type" , "task",
                "block_number" , "${number+1}",
                "page_arrive_key",  "sign",
                "position" , "none",
                "block",    name,
                "from_page"  , fromPageParam?.fromPage ?: "",
                "from_page_type"  , fromPageParam?.fromPageType ?: "",
                "from_page_key"  , fromPageParam?.fromPageKey ?: "",

                "is_page_show_event"  , "0",
                "log_version"  , "1.0.1")

        }
    }

    /**
     * The constructor sets page_key to "sign", while both exposure helpers send "none" as page_key
     * and put "sign" in page_arrive_key.
     */
    init {
        eventName = "get_sign_block"
        page_type = "sign"
        page_key = "sign"
        page_number = "1"
        block_id = "${taskId}"
        block_type = "task"
        block = name
        page = "签到页"
        // pos is zero-based: pos 2 gives block_number "3", the same numbering as
        // traceExposeSignBlockEventMode.
        block_number = "${pos+1}"
    }

}
