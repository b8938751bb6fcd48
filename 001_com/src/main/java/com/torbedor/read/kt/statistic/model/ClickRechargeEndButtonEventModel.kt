/*
 * Builds the event for the recharge page's bottom top-up button and packs tag, actionId and taskId
 * into content JSON with index 0.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class ClickRechargeEndButtonEventModel (tag:String,actionId:String,taskId:String):EventModel(){
    var button = "TOP UP"
    var content: String?=null
    var pay_amount =""
    var recharge_sub_id =""
    var icoins =""
    var ivouchers =""
    var recharge_type =""
    init{
        eventName = "click_Recharge_End_Button"
        pointId = "638"
        page = "充值页"
        block ="底部"
        page_type ="recharge"
        // Property initializers run before init, so button is logged as "top up", not "TOP UP".
        button = "top up"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterRechargeEventModel.s_page_arrive_key
        val param = ContentParam(tag, 0, actionId, taskId)
        content = ContentParam.toJsonStr(param)
    }
}
