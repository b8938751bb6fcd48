package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @param isLastTask 是否是最后一个任务
 * @param totalCircle 总共是几个圆圈
 * @param perCircleCoinNum 每个圆圈的金币数
 * @param lastCircleCoinNum 特殊处理最后一个圆圈
 * @param baseTotalCoinNum 基础总金币数
 * @param baseTotalDuration 基础时间的总长度
 * @param nextTaskIndex 跳转的下一个Task
 * @param perCircleTime 每个圈圈的时长
 */
@Parcelize
data class AllVideoTaskBean(
        val taskId: String = "",
        val taskTime: Int = 0,
        val taskCoinNum: Int = 0,
        var hasCircle: Int = 0,
        val isLastTask: Boolean = false,
        val currentCircleTime: Int = 0,
        val totalCircle: Int = 0,
        val perCircleCoinNum: Int = 0,
        val lastCircleCoinNum: Int = 0,
        var baseTotalCoinNum: Int = 0,
        var baseTotalDuration: Long = 0,
        val nextTaskIndex: Int = -1,
        val perCircleTime: Int = 30
) : Parcelable
