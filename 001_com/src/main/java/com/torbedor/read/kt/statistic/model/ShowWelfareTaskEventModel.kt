/*
 * Models the exposure of one welfare-page task list entry. The companion function binds the event
 * and its parameters to a View for ViewExposure to report, taking the content details from the
 * caller. The constructor instead fills fixed task-list page and block fields and uses name as the
 * block. Both paths share page_type welfare_v2, block_id taskList and block_number 4, and both
 * read WelfareHomeEventModel's arrive key when they run.
 */
package com.torbedor.read.kt.statistic.model

import pg.ViewExposure
import android.view.View
import app.util.ActivityChecker

class ShowWelfareTaskEventModel(id:Int,name:String,number:Int):EventModel() {


    var block_id:String? = null
    var block_type:String? = null
    var block_number:String? = null
    // get_welfare_content 曝光
    // page page_type page_key page_arrive_key都是和一组的
    // from_page_type from_page from_page_key也是一组的
    // is_page_show_event都是0
    companion object{
        /**
         * Tags the view for a get_welfare_content exposure in the task list. Here page_arrive_key
         * is WelfareHomeEventModel's key, as in the init path. Without
         * fromPageParam, the from_ fields are sent as empty strings.
         */
        fun traceExposeWelfareTaskEventMode(view: View, taskName: String, taskId:Int, fromPageParam: FromPageParam? = null,contextStr:String,content_number:Int,content_id:Int,content_type:String) {
            ViewExposure.bindExposeEvent(view, "get_welfare_content")
            // content_id is converted to text for the id slot, so 12 becomes "12". contextStr,
            // content_number and content_type pass through as given.
            val content =  ContentParam.toJsonStr(    ContentParam(contextStr,content_number,
                content_id.toString(),content_type))
            ViewExposure.bindExposeParams(view,
                "page_type" ,"welfare_v2",
                "page_key" ,"none",
                "page" ,"福利页",
                "page_number" ,"1",
                "block",taskName,
                "block_id" ,"taskList",
                "block_type" ,"taskList",
                "block_number" ,"4",
                "position" ,"none",
                "content" ,content,

                "page_arrive_key" ,
                WelfareHomeEventModel.s_page_arrive_key.toString(),

                "from_page"  , fromPageParam?.fromPage ?: "",
                "from_page_type"  , fromPageParam?.fromPageType ?: "",
                "from_page_key"  , fromPageParam?.fromPageKey ?: "",

                "is_page_show_event"  , "0",
                "log_version"  , "1.0.1")

        }
    }

    /**
     * The constructor sets no content or from_ fields, so a report from this model carries only
     * the page and block values. block_number stays "4" whichever row the task is in.
     */
    init {
        eventName = "get_welfare_content"
        page_type  = "welfare_v2"
        page = "福利页"
        page_key = "none"
        page_number = "1"
        block = name
        block_id = "taskList"
        block_type = "taskList"
        block_number = "4"
        // event_time is taken at construction, so it reflects when the model was built, not when
        // it is sent.
        event_time=ActivityChecker.getCurrentTime().toString()
        page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
    }


}
