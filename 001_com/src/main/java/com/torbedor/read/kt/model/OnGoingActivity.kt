/*
 * Activity record with ids, status, creation time and a non-null Task list; @Keep protects it from
 * code shrinking.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class OnGoingActivity(
    val createTime: Int,
    val activityStatus: Int,
    val purposeId: Int,
    val taskList: ArrayList<Task>,
    val name: String,
    val id: Int,
    val activityId: Int,
    val profileKey: String
)
