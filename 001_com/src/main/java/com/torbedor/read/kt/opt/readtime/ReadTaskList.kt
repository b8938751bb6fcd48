/*
 * Holds reading reward tasks and the user's reading time in seconds, and works out from them
 * whether tasks are finished or claimed. Each task's readTimeConfig is in minutes and is
 * multiplied by 60 before it is compared with readTimeNow. The properties about all tasks read
 * only the first list entry.
 */
package com.torbedor.read.kt.opt.readtime

import androidx.annotation.Keep

/**
 *
 *阅读列表
 */
@Keep
data class ReadTaskList(var readList: ArrayList<ReadTaskInSign>?,
                        var readTimeNow: Int = 0,
                        val actId: Int,
                        val activityName: String?
) {
    /**
     *
     *取第一个任务的时间要求(分钟)
     */
    val max_curr_min: Int
        get() {
            // A null or empty list gives 0.
            return readList?.firstOrNull()?.readTimeConfig ?: 0
        }

    /**
     *
     *用户当前阅读时长(分钟)
     */
    val user_curr_min: Int
        get() = readTimeNow / 60

    /**
     *
     *全部任务已完成
     */
    val isAllFinished: Boolean
        get() {
            // Example: if the first task needs 30 minutes, readTimeNow must reach 1800 seconds.
            val pos = readList?.firstOrNull()?.readTimeConfig ?: 0
            return readTimeNow >= pos * 60
        }

    /**
     *
     *全部任务是否已领取
     */
    val isAllRewarded: Boolean
        get() {
            // Reads only the first task's receiveStatus; an empty list gives false.
            return readList?.firstOrNull()?.receiveStatus ?: false
        }

    /**
     *
     * 获取某任务的时间要求(minute)
     */
    fun getTimeQuota(position: Int): Int {
        // A null list gives 0, but a position outside the list throws.
        return readList?.get(position)?.readTimeConfig ?: 0
    }

    /**
     *
     *某任务是否已领取
     */
    fun isRewarded(position: Int): Boolean {
        return readList?.get(position)?.receiveStatus ?: false
    }

    /**
     *
     *某任务是否已完成
     */
    fun isFinished(position: Int): Boolean {
        val pos = readList?.get(position)?.readTimeConfig ?: 0
        return readTimeNow >= pos * 60
    }


    /**
     * A null task counts as needing 0 minutes, so it is finished for any non-negative readTimeNow.
     */
    fun isFinished(lis: ReadTaskInSign?): Boolean {
        val pos = lis?.readTimeConfig ?: 0
        return readTimeNow >= pos * 60
    }

    /**
     *
     *已完成但未领取的任务step,以逗号分隔
     */
    fun getRewardSteps(): String {
        // Example: if steps 1 and 2 are finished and unclaimed, the result is "1,2"; a null list
        // gives an empty string.
        var rewardStepStr = readList?.let {
            it.filter {
                isFinished(it) && !it.receiveStatus
            }.joinToString(separator = ",") {
                it.step.toString()
            }
        } ?: ""

        return rewardStepStr

    }
}
