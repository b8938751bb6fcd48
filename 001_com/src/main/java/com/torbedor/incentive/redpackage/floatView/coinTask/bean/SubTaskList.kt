/*
 * Sub-task record: string and Int fields default to empty or zero, while the gift list and series
 * info stay null when absent.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class SubTaskList(
    val id: String = "",
    val title: String = "",
    val sub_title: String = "",
    val status: String = "",
    val reward_status: String = "",
    val ssp_act_id: String = "",
    val gift_info: ArrayList<GiftInfo>? = null, // 礼物信息
    val duration_limit: Int = 0, // 时长限制
    val duration: Int = 0,
    val tv_series: TvSeries? = null // 电视剧信息
)
