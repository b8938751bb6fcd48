/*
 * Holds the start_App event, whose launch fields default to none and whose start type defaults to
 * cold. It also picks the delay to wait before reporting from start_type. Equality depends on only
 * three fields, so two models can match while other fields differ.
 */
package com.torbedor.read.kt.statistic.model

class StartAppEventModel : EventModel() {
    var start_type = "cold" //"start_App" 事件专用字段，APP启动方式， cold 为冷启动
    var is_reddot = "none" //"start_App" 事件专用字段，若获取不到填none
    var start_source = "none" //"start_App" 事件专用字段，冷启动方式来源，若获取不到填none
    var is_first = "none" //"start_App" 事件专用字段，是否首次打开App，若获取不到填none
    var launch_key: String? = "none" //"start_App" 事件专用字段，热启动唯一标识
    var launch_title:String?  = "none"


    /**
     * Two models are equal when eventName, launch_key and start_type all match. Events that differ
     * only in is_reddot, start_source, is_first or launch_title therefore compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other!=null && other is StartAppEventModel){
            return other.eventName == eventName
                   && other.launch_key == launch_key && other.start_type == start_type
        }
        return false;
    }

    init {
        eventName= "start_App"
        pointId = "650"
    }
    // cold starts use the longer report delay
    fun getDelayTime(): Long {
        return if (start_type=="cold") DELAY_REPORT_TIME else DELAY_REPORT_WARN_TIME
    }
    companion object{
        /**
         * A cold start returns 15000000. Any other start_type, such as "hot", returns 8000000.
         */
        const val DELAY_REPORT_TIME = 15000000L
        const val DELAY_REPORT_WARN_TIME = 8000000L
    }
}
