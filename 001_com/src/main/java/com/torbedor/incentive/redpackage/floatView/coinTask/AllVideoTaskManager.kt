/*
 * Turns a server coin-task description into a schedule of 30-second circles, stores it through
 * VideoTaskKVStorage, and answers questions about it for a watched duration in milliseconds.
 * parseAndCurrentTask must save data first; until then the queries return -1, an empty string or
 * null. The stored data holds two lists: coins per circle, and running totals that start with 0
 * and so have one more entry. goldTaskCanShow ties the separate gold task to this schedule and may
 * switch that task off in storage.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.util.Log

import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel

import kotlin.math.ceil

object AllVideoTaskManager {
    const val TASK_TYPE = "duration_daily"
    private const val COIN_TASK_TIPS = "赚金币"
    private const val TimeUnit = 1000
    private const val PER_CIRCLE_TIME = 30 * 1000

    /**
     * Returns the last running total, which is all coins across every circle, or -1 without stored
     * data.
     */
    fun getAllCoinNum(): Int {
        val allVideoTaskData = getLegalLocalDate() ?: return -1
        return allVideoTaskData.perCircleTotalCoinNum.last()
    }

    fun getCurrentCircleToaNum(duration: Long): Int {
        val localDate = getLegalLocalDate() ?: return -1
        // Example with per-circle coins [10, 10, 15] and totals [0, 10, 20, 35]: 45000 ms is
        // circle 2, so this returns 20, the coins earned by the end of that circle.
        val currentCircle = getCurrentToaCircle(duration)
        if (currentCircle == -1) {
            return -1
        }
        return if (currentCircle >= (localDate.perCircleTotalCoinNum.size)) {
            localDate.perCircleTotalCoinNum.last()
        } else {
            localDate.perCircleTotalCoinNum[currentCircle]
        }
    }

    fun getNextCircleInfo(duration: Long): Pair<Int, Int> {
        val allVideoTaskData = getLegalLocalDate() ?: return Pair(-1, -1)
        // Floors, unlike getCurrentToaCircle which rounds up. At 0 ms this gives 0, and the lottie
        // branch then reads the first circle.
        val currentCircleToaNum = (duration / PER_CIRCLE_TIME).toInt()

        // With the example lists, 65000 ms floors to 2. That gives per-circle coins at index 1
        // (10) and the total at index 2 (20). Past the end of either list, the last entry is used.
        val lottieNum =
            if (currentCircleToaNum > allVideoTaskData.perCircleLottieCoinNum.size) {
                allVideoTaskData.perCircleLottieCoinNum.last()
            } else {
                allVideoTaskData.perCircleLottieCoinNum[(currentCircleToaNum - 1).coerceAtLeast(0)]
            }

        val totalNum =
            if (currentCircleToaNum > (allVideoTaskData.perCircleTotalCoinNum.size - 1)) {
                allVideoTaskData.perCircleTotalCoinNum.last()
            } else {
                allVideoTaskData.perCircleTotalCoinNum[currentCircleToaNum]
            }

        return Pair(lottieNum, totalNum)
    }

    fun getInitCircleInfo(duration: Long): String {
        val localDate = getLegalLocalDate() ?: return ""
        val currentCircleToaNum = (duration / PER_CIRCLE_TIME).toInt()

        // 95000 ms floors to 3 and shows "35" from the example totals. Under 30000 ms the tip text
        // is shown instead of a number.
        val forShow =
            if (currentCircleToaNum == 0) {
                COIN_TASK_TIPS
            } else if (currentCircleToaNum >= (localDate.perCircleTotalCoinNum.size)) {
                localDate.perCircleTotalCoinNum.last().toString()
            } else {
                localDate.perCircleTotalCoinNum[currentCircleToaNum].toString()
            }
        return forShow
    }

    fun getCurrentLottieNum(duration: Long): Int {
        val allVideoTaskData = getLegalLocalDate() ?: return -1
        val currentCircle = getCurrentToaCircle(duration)

        // getCurrentToaCircle returns 1 or more whenever circles exist, so this reads the coins of
        // the current circle; for example, 45000 ms reads index 1.
        return if (currentCircle > 0) {
            allVideoTaskData.perCircleLottieCoinNum[currentCircle - 1]
        } else {
            allVideoTaskData.perCircleLottieCoinNum[0]
        }
    }

    fun getCurrentTask(duration: Long): AllVideoTaskBean? {
        val allVideoTaskData = getLegalLocalDate() ?: return null
        return getCurrentTask(allVideoTaskData, duration)
    }

    fun getCurrentTask(allVideoTaskData: AllVideoTaskDatas?, duration: Long): AllVideoTaskBean? {
        allVideoTaskData ?: return null
        // A task's window excludes its start and includes its end. Base 60000 with taskTime 90000
        // matches 60001 through 150000 ms, and 0 ms matches no task.
        return allVideoTaskData.tasks.firstOrNull { duration > it.baseTotalDuration && duration <= (it.baseTotalDuration + it.taskTime) }
    }

    fun getCurrentToaCircle(duration: Long): Int {
        val allVideoTaskData = getLegalLocalDate() ?: return -1
        // Rounds up and clamps to the range 1 to the circle count. 45000 ms gives 2, 0 ms gives 1,
        // and any later time gives the count. With no circles, the first branch returns 0.
        val ceil = ceil((duration.toFloat() / PER_CIRCLE_TIME)).toInt()

        return if (ceil >= allVideoTaskData.perCircleLottieCoinNum.size) {
            allVideoTaskData.perCircleLottieCoinNum.size
        } else if (ceil == 0) {
            1
        } else {
            ceil
        }
    }

    /**
     * duration_limit is treated as a cumulative limit in seconds. Each task's own length is the
     * difference from the previous limit, and its circles are the new whole 30-second blocks.
     * Every task must add at least one circle, because a circleNum of 0 makes the integer division
     * throw ArithmeticException.
     */
    private fun parseOriginCoinTaskBean(data: OriginCoinTaskBean): AllVideoTaskDatas {
        val perCircleLottieCoinNum = arrayListOf<Int>()
        val tasks = arrayListOf<AllVideoTaskBean>()
        val systemTime = data.system_time

        var preRewardStatus = false
        var preTotalDuration = 0L
        var preCircleNumTotal = 0
        var preTotalCoinNum = 0

        data.sub_task_list?.forEachIndexed { index, subTaskListItem ->
            val nextIndex = if ((index + 1) < data.sub_task_list.size) {
                index + 1
            } else -1


            var coinNum = 0
            // Only the last gift entry's amount counts, because each iteration overwrites coinNum.
            subTaskListItem.gift_info?.forEach {
                coinNum = it.amount
            }
            preTotalCoinNum += coinNum
            val taskLimit = data.sub_task_list.getOrNull(index - 1)?.let { subTaskListItem.duration_limit - it.duration_limit } ?: subTaskListItem.duration_limit
            preTotalDuration += (taskLimit * TimeUnit)


            val currentCircleNumTotal = subTaskListItem.duration_limit * TimeUnit / PER_CIRCLE_TIME
            val circleNum = currentCircleNumTotal - preCircleNumTotal

            // Example: a first task with a 120 s limit gives 4 circles. Its 50 coins split as 12
            // per circle, and the last circle gets 50 - 36 = 14.
            val perCircleNum = coinNum / circleNum
            val remainCircleNum = coinNum - perCircleNum * (circleNum - 1)


            // baseTotalCoinNum and baseTotalDuration hold what earlier tasks used up, so this task
            // covers durations after baseTotalDuration. nextTaskIndex is -1 for the last task.
            val task = AllVideoTaskBean(
                taskId = subTaskListItem.id,
                taskTime = taskLimit * TimeUnit,
                taskCoinNum = coinNum,
                hasCircle = -1,
                isLastTask = ((index + 1) == data.sub_task_list.size),
                currentCircleTime = 1,
                totalCircle = currentCircleNumTotal,
                perCircleCoinNum = perCircleNum,
                lastCircleCoinNum = remainCircleNum,
                baseTotalCoinNum = preTotalCoinNum - coinNum,
                baseTotalDuration = preTotalDuration - (taskLimit * TimeUnit),
                nextTaskIndex = nextIndex,
                perCircleTime = PER_CIRCLE_TIME
            )

            // 本任务的最后一圈拿到除不尽的余数
            for (index in 1..circleNum) {
                if (index == circleNum) {
                    perCircleLottieCoinNum.add(remainCircleNum)
                } else {
                    perCircleLottieCoinNum.add(perCircleNum)
                }
            }


            tasks.add(task)
            preCircleNumTotal = currentCircleNumTotal

            // This is overwritten on each pass, so isRewarded ends up reflecting only the last sub
            // task.
            preRewardStatus = "rewarded" == subTaskListItem.reward_status
        }

        val distinct =  perCircleLottieCoinNum

        val listTotalNum = arrayListOf<Int>()
        // Running totals start at 0, so per-circle [12, 12, 12, 14] becomes [0, 12, 24, 36, 50].
        // Index n is the number of coins earned after n circles.
        listTotalNum.add(0,0)
        distinct.indices.forEach {
            listTotalNum.add(distinct[it] + listTotalNum.last())
        }

        Log.e("AllVideoTaskManager", "tasks.duration=${data.duration}")
        return AllVideoTaskDatas(
            systemTime,
            (data.duration.toLong() * TimeUnit),
            isRewarded = preRewardStatus,
            perCircleLottieCoinNum = distinct,
            perCircleTotalCoinNum = listTotalNum,
            tasks = tasks
        )
    }

    /**
     * Every query reads the stored copy afresh, so results follow the most recent save.
     */
    fun getLegalLocalDate(): AllVideoTaskDatas? = VideoTaskKVStorage.getAllVideoTaskData()

    val isRewarded: Boolean
        get() = getLegalLocalDate()?.isRewarded ?: false

    fun parseAndCurrentTask(data: OriginCoinTaskBean?) {
        Log.e("CoinTaskViewModel", "parseAndCurrentTask : $data")
        getLegalLocalDate()
        val netDatas = data?.let { parseOriginCoinTaskBean(it) }
        // The read time is set to the parsed duration in milliseconds, or to 0 when no data
        // arrived. Storage is overwritten only by non-null data.
        redPackageProvider().setTodayReadTime(netDatas?.duration ?: 0L)
        Log.e("CoinTaskViewModel", "netDatas : $netDatas")
        netDatas?.let {
            VideoTaskKVStorage.saveAllVideoTaskData(it)
        }
    }

    fun isFinishAllTask(todayReadTime: Long): Boolean {
        val allVideoTaskData = getLegalLocalDate() ?: return false
        // Floors the read time. With 3 circles, 89999 ms gives 2 (false) and 90000 ms gives 3
        // (true).
        return (todayReadTime / PER_CIRCLE_TIME) >= allVideoTaskData.perCircleLottieCoinNum.size
    }

    fun goldTaskCanShow(): Boolean {
        Log.e("AllVideoTaskManager", "goldTaskCanShow")
        val taskData = VideoTaskKVStorage.getGoldTaskData() ?: return false
        if (taskData.hasTask && taskData.coinTotal > 0) {
            val showing = FloatManagerProxy.isShowing("gold_float_view")
            if (showing) {
                return false
            }
            // The view model's duration is preferred; a value of 0 falls back to the provider's
            // stored read time.
            val today = CoinTaskViewModel.getViewModel()?.durationTime ?: 0L
            val durationTime = if (today == 0L) {
                redPackageProvider().getTodayReadTime()
            } else {
                today
            }
            val currentCircle = durationTime / PER_CIRCLE_TIME
            val allVideoTaskData = VideoTaskKVStorage.getAllVideoTaskData()
            val allVideoTaskTotalCircle = allVideoTaskData?.perCircleLottieCoinNum?.size ?: 0
            Log.e(
                "AllVideoTaskManager",
                "goldTaskCanShow:currentCircle:$currentCircle,duration:$durationTime,allVideoTaskTotalCircle:$allVideoTaskTotalCircle,coinTotal:${taskData.coinTotal},coinProcess:${taskData.coinProcess}"
            )
            //剩余圈数不够完成金币任务时关闭任务
            if ((allVideoTaskTotalCircle - currentCircle) < (taskData.coinTotal - taskData.coinProcess)) {
                // Example: 10 circles and 200000 ms leave 10 - 6 = 4 circles. A coinTotal of 5
                // with coinProcess 0 needs 5, so hasTask is saved as false, and later calls return
                // false at the first check.
                taskData.hasTask = false
                VideoTaskKVStorage.saveGoldTaskData(taskData)
                return false
            }
            return true
        }
        return false
    }
}
