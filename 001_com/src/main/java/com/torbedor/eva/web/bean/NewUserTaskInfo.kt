package com.torbedor.eva.web.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 新用户任务时间戳信息
 */
@Parcelize
data class NewUserTaskInfo(var lastTimestamp: Long = 0, var firstTimestamp: Long) : Parcelable
