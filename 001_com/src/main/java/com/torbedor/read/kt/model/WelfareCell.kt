/*
 * One task entry, holding its task items, extra content, title, tag and numeric task code.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class WelfareCell(
    val content: ArrayList<TaskItemBean>,
    val ext_content: ExtContent,
    //任务名称，bookDetail
    val main_title: String,
    //任务唯一type
    val task_tag: String,
    //任务唯一code
    val main_task_type: Int
)
