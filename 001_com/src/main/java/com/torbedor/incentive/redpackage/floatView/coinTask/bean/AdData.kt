/*
 * Mutable holder for one ad reward task's ad position, activity and task ids, reward counts and
 * display text, defaulting to empty or zero.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class AdData(
    var adPostion:String="",//广告位id
    var actionId:String="",//活动id
    var taskId:String="",
    var subTaskId:String="",
    var rewardLimitCount:Int=0,//奖励次数
    var rewardedCount:Int=0,//已奖励多少次
    var subTitle:String="",
    var desc:String="",
    var amount:Int=0,
    var additional:AdditionInfo? =null

)
