/*
 * Header item holding close time, countdown value and titles, passing 1 to
 * BaseReadMissionDetailItem.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailTop(
    val close_time: String,
    val count_down: Int,
    val countdown_title: String,
    val finished_target: String,
    val process_title: String,
    val end_title:String
) : BaseReadMissionDetailItem(1)
