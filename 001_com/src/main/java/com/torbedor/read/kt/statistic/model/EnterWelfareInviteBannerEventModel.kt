/*
 * Builds the welfare page mid-banner exposure report in two ways. The class fills an EventModel
 * with fixed page and block values, the current time and the welfare page's arrive key. The
 * companion function attaches the same values straight to a View through ViewExposure, and adds
 * the from-page fields and flags. The fixed values appear in both places, so a change to one must
 * be repeated in the other.
 */
package com.torbedor.read.kt.statistic.model

import android.view.View

import app.util.ActivityChecker

import pg.ViewExposure

//领福利页banner吧曝光统
class EnterWelfareInviteBannerEventModel : EventModel() {
    var block_id: String? = null

    var block_type: String? = null

    var block_number: String? = null

    var content: String? = null

    init {
        eventName = "get_welfare_content"
        page = "福利页"
        page_type = "welfare_v2"
        page_key = "none"
        page_number = "1"
        block = "Mid Banner"
        block_id = "mid_banner"
        block_type = "ad"
        block_number = "2"
        // Content is the JSON form of a ContentParam built from none, 0, invite_code and banner;
        // ContentParam.toJsonStr decides the exact text.
        content = ContentParam.toJsonStr(ContentParam("none", 0, "invite_code", "banner"))
        event_time = ActivityChecker.now().toString()
        // The key is read when the object is built, so it is whatever WelfareHomeEventModel holds
        // at that moment.
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }

    companion object {

        //福利页 banner曝光
        fun traceExposeWelfareBannerEventMode(view: View, fromPageParam: FromPageParam? = null) {
            ViewExposure.bindExposeEvent(view, "get_welfare_content")
            // A null fromPageParam, or a null field in it, is sent as an empty string, whereas the
            // class fields use none.
            ViewExposure.bindExposeParams(view, "page", "福利页", "page_type", "welfare_v2", "page_key",
                    "none", "page_number",
                "1", "block", "Mid Banner",
                    "block_id", "mid_banner",
                    "block_type", "ad",
                    "block_number", "2",
                    "position", "none",
                    "page_arrive_key", WelfareHomeEventModel.s_page_arrive_key,
                    "content", ContentParam.toJsonStr(ContentParam("none", 0, "invite_code", "banner")),
                "from_page", fromPageParam?.fromPage ?: "",
                "from_page_type", fromPageParam?.fromPageType ?:"",
                "from_page_key", fromPageParam?.fromPageKey ?:"",
                    "is_page_show_event", "0",
                    "log_version", "1.0.1")
        }
    }
}
