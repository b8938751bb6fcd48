package com.torbedor.incentive.redpackage.floatView.coinTask.bean

/**
 * One coin task of the task list the server answers; every field has a default so absent keys
 * read as empty, zero or null.
 */
data class OriginCoinTaskBean(
    val id: String = "",
    val type: String = "",
    val action_type: String = "",
    val sub_type: String = "",
    val status: String = "",
    val sub_title: String = "",
    val desc: String = "",
    val ssp_act_id: String = "",
    val interval_time: Int = 0,
    val duration: Int = 0,
    val duration_limit: Int = 0,
    val reward_limit_count: Int = 0,
    val rewarded_count: Int = 0,
    val system_time: Long = 0L,
    val gift_info: List<GiftInfo>? = null,
    val additional_information: AdditionInfo? = null,
    val sub_task_info: SubTaskList? = null,
    val sub_task_list: List<SubTaskList>? = null
)
