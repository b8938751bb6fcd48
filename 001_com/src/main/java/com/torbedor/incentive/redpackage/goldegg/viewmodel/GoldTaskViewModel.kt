/*
 * Keeps the gold-egg reward tasks in sync with the server and drives the countdown for the gold
 * float view. loadGoldData fetches the task list off the main thread, then on the main thread
 * sends each task by action_type to one of the parse methods. Each parse method fills an AdData
 * (and, for most types, a GoldTaskData) and saves them through VideoTaskKVStorage; only parse also
 * publishes to goldTaskLiveData. The countdown in startLoop reads its length and any leftover
 * seconds from that same storage and writes the remainder back each tick. videoStartPlay,
 * videoStopPlay, stopLoop and resume start, pause or drop that timer.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.http
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullscreenAdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SubTaskList
import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.BaseViewModel
import com.torbedor.iReader.tools.LOG
import app.common.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import web.WebProviderLocator
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class GoldTaskViewModel : BaseViewModel() {

    /**
     * Receives goldTask after parse, after a reset for a different user in loadGoldData, and
     * hasTask = false when no task is usable.
     */
    val goldTaskLiveData = MutableLiveData<GoldTaskData>()
    /**
     * Countdown progress, sent as the tick value divided by limitTime.
     */
    val taskProcess = MutableLiveData<Float>()

    /**
     * One instance is mutated in place and posted again, so observers always get this same object
     * unless loadGoldData swaps in a fresh one.
     */
    private var goldTask = GoldTaskData()
    private var adData = AdData()
    private var goldVideoTask =GoldTaskData()
    private var unLockVideoTask = GoldTaskData()
    private var insertVideoTask = GoldTaskData()


    private var unLockVideoData = AdData()
    private var adVideoData = AdData()
    private var adInsertVideoData = AdData()

    private var adFullscreenUnlock = FullscreenAdData()

    /**
     * Read once at construction and re-read in resume; falls back to an empty string if the user
     * info lookup throws.
     */
    var userId = try {
        WebProviderLocator.getWebProvider().getUserInfo().optString("user_id")
    } catch (e: Exception) {
        ""
    }

    /**
     * Fixed when the view model is built, so GOLD does not follow a later base URL change.
     */
    private val BASE_URL = http.baseUrl()
    private var GOLD = "$BASE_URL/task_api/task/list/by_act_ids"

    var interval: Interval? = null

    companion object {
        /**
         * Creation is left to the red package provider, which may return null.
         */
        fun getViewModel(context: Context? = null): GoldTaskViewModel? {
            return redPackageProvider().createGoldTaskViewModel(context)
        }
    }

    private fun notify(process: Float) {
        Log.e("GoldTaskViewModel", "notify : $process")
        taskProcess.value = process
    }

    internal fun parse(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?) {
        // No task when the task or gift is missing, when the rewarded count has reached the limit
        // (for example 5 of 5), or when the amount is negative; an amount of 0 still counts as a
        // task.
        if (taskInfo == null || (taskInfo.reward_limit_count == taskInfo.rewarded_count) || giftInfo == null || giftInfo.amount < 0) {
            goldTask.hasTask = false
            goldTaskLiveData.value = goldTask
            return
        }

        val videoTaskData = VideoTaskKVStorage.getGoldTaskData()
        goldTask.goldFloatRemainder = videoTaskData?.goldFloatRemainder ?: -1
        Log.e("GoldTaskViewModel", "itinit==${videoTaskData?.goldFloatRemainder}")
        if (videoTaskData != null) {
            // A saved state from another server day or another user is reset: the remainder goes
            // to -1 so the timer runs the full limit, and progress and circle go back to 0.
            if (!DateUtil.isSameDay(videoTaskData.serverTime, taskInfo.system_time) || userId != videoTaskData.userId) {
                goldTask.goldFloatRemainder = -1
                videoTaskData.coinProcess = 0
                videoTaskData.currentCircle = 0
            }
        }

        goldTask.userId = userId
        goldTask.hasTask = true
        goldTask.coinProcess = videoTaskData?.coinProcess ?: 0
        // Progress steps are interval_time divided by 30, so an interval_time of 90 gives 3.
        goldTask.coinTotal = ceil((taskInfo.interval_time / 30).toDouble()).toInt()
        goldTask.currentCircle = videoTaskData?.currentCircle ?: 0
        goldTask.rewardLimitCount = taskInfo.reward_limit_count
        goldTask.rewardedCount = taskInfo.rewarded_count
        goldTask.amount = giftInfo.amount
        goldTask.limitTime = taskInfo.duration_limit
        // A zero duration limit from the server would give no countdown, so 10 seconds is used
        // instead.
        if (taskInfo.duration_limit == 0) {
            goldTask.limitTime = 10
        }
        goldTask.serverTime = taskInfo.system_time
        goldTask.goldRewardViewShowing = false

        adData.taskId = taskInfo.id
        adData.actionId = "act_695b64f1"
        adData.adPostion = taskInfo.ssp_act_id
        adData.rewardLimitCount = taskInfo.reward_limit_count
        adData.rewardedCount = taskInfo.rewarded_count
        adData.amount = giftInfo.amount

        // Both records are saved before the LiveData update, so observers reading storage see the
        // new values.
        VideoTaskKVStorage.saveGoldAdData(adData)
        VideoTaskKVStorage.saveGoldTaskData(goldTask)

        goldTaskLiveData.value = goldTask
    }

    internal fun parseFullscreenUnlock(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?, subTaskInfoList: SubTaskList?) {
        //广告数据解析 - 全屏解锁任务解析
        if (taskInfo == null) return
        if (giftInfo == null) return

        // Fresh objects each call, so a missing sub task leaves sub with AdData defaults and not
        // old values.
        val masterTaskData = AdData()
        val subTaskData = AdData()

        masterTaskData.taskId = taskInfo.id
        masterTaskData.subTitle = taskInfo.sub_title
        masterTaskData.desc = taskInfo.desc
        masterTaskData.actionId = "act_695b64f1"
        masterTaskData.adPostion = taskInfo.ssp_act_id
        // The master unlock task is given no practical reward cap, unlike the other task types
        // that copy reward_limit_count.
        masterTaskData.rewardLimitCount = Int.MAX_VALUE
        masterTaskData.rewardedCount = taskInfo.rewarded_count
        masterTaskData.amount = giftInfo.amount
        masterTaskData.additional = taskInfo.additional_information

        if (subTaskInfoList != null) {
            subTaskData.subTaskId = subTaskInfoList.id
            subTaskData.taskId = taskInfo.id
            subTaskData.actionId = "act_695b64f1"
            subTaskData.adPostion = taskInfo.ssp_act_id


            // The sub task reward is the amount of its first gift, or 0 if it has no gifts.
            subTaskData.amount = subTaskInfoList.gift_info?.firstOrNull()?.amount ?:0
        }

        adFullscreenUnlock.master = masterTaskData
        adFullscreenUnlock.sub = subTaskData
        LOG.d("adFullscreenUnlock", "服务端下发的解锁数据：$adFullscreenUnlock")
        VideoTaskKVStorage.saveFullscreenUnlockAdData(adFullscreenUnlock)

    }

    internal fun parseInsert(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?) {
        if (taskInfo == null) return
        if (giftInfo == null) return

        // Insert data is only saved, never posted to LiveData; readers get it from
        // VideoTaskKVStorage.
        insertVideoTask.userId = userId
        insertVideoTask.amount = giftInfo.amount

        adInsertVideoData.taskId = taskInfo.id
        adInsertVideoData.actionId = "act_695b64f1"
        adInsertVideoData.adPostion = taskInfo.ssp_act_id
        adInsertVideoData.rewardLimitCount = taskInfo.reward_limit_count
        adInsertVideoData.rewardedCount = taskInfo.rewarded_count
        adInsertVideoData.amount = giftInfo.amount

        VideoTaskKVStorage.saveInsertVideoAdData(adInsertVideoData)
        VideoTaskKVStorage.saveInsertVideoTaskData(insertVideoTask)
    }

    internal fun parseUnlock(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?) {
        if (taskInfo == null) return
        if (giftInfo == null) return

        // Same pattern as parseInsert, but also keeps sub title, description and additional
        // information for the unlock screen.
        unLockVideoTask.userId = userId
        unLockVideoTask.amount = giftInfo.amount

        unLockVideoData.taskId = taskInfo.id
        unLockVideoData.subTitle = taskInfo.sub_title
        unLockVideoData.desc = taskInfo.desc
        unLockVideoData.actionId = "act_695b64f1"
        unLockVideoData.adPostion = taskInfo.ssp_act_id
        unLockVideoData.rewardLimitCount = taskInfo.reward_limit_count
        unLockVideoData.rewardedCount = taskInfo.rewarded_count
        unLockVideoData.amount = giftInfo.amount
        unLockVideoData.additional = taskInfo.additional_information

        LOG.d("Z_VIDEO_UNLOCK", "服务端下发的解锁数据：$unLockVideoData")
        VideoTaskKVStorage.saveUnlockVideoAdData(unLockVideoData)
        VideoTaskKVStorage.saveUnlockVideoTaskData(unLockVideoTask)
    }

    internal fun parseWatch(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?) {
        if (taskInfo == null) return
        if (giftInfo == null) return

        VideoTaskKVStorage.getGoldVideoTaskData()
        goldVideoTask.userId = userId
        goldVideoTask.amount = giftInfo.amount

        // The retain task keeps its sub title but not the description or additional information.
        adVideoData.taskId = taskInfo.id
        adVideoData.actionId = "act_695b64f1"
        adVideoData.adPostion = taskInfo.ssp_act_id
        adVideoData.rewardLimitCount = taskInfo.reward_limit_count
        adVideoData.rewardedCount = taskInfo.rewarded_count
        adVideoData.amount = giftInfo.amount
        adVideoData.subTitle = taskInfo.sub_title

        VideoTaskKVStorage.saveGoldVideoAdData(adVideoData)
        VideoTaskKVStorage.saveGoldVideoTaskData(goldVideoTask)
    }

    private fun startLoop(lifecycleOwner: LifecycleOwner) {
        // A live timer is only resumed, so a pause from videoStopPlay continues where it stopped;
        // a new one is built only after cancel, stopLoop or finish cleared it.
        if (interval == null) {
            val goldTaskData = VideoTaskKVStorage.getGoldTaskData()
            // The limit falls back to 10 seconds when no gold task data is stored.
            val limitTime:Long = goldTaskData?.limitTime?.toLong() ?: 10
            val remainTime = VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder ?: -1
            // Resume from the stored remainder if one is left, otherwise run the full limit
            interval = if (remainTime > 0) {
                Interval(0, 1, TimeUnit.SECONDS, remainTime.toLong())
            } else {
                Interval(0, 1, TimeUnit.SECONDS, limitTime)
            }.onlyResumed(lifecycleOwner)
            interval?.let {
                it.subscribe { time ->
                    Log.e("GoldTaskViewModel", "startLoop : $time")
                    // Each tick writes the current value back as the remainder, so a later
                    // startLoop can resume from it after the timer was dropped.
                    VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder = time.toInt()
                    VideoTaskKVStorage.saveGoldTaskData(VideoTaskKVStorage.getGoldTaskData())
                    // The divisor is always limitTime, even when resuming from a remainder; with a
                    // limit of 10, a tick of 4 gives 0.4.
                    notify(time.toFloat() / limitTime)
                }?.finish {
                    // Clearing the field on finish lets the next videoStartPlay build a new timer.
                    this@GoldTaskViewModel.interval = null
                }
            }
            interval?.start()
        } else {
            interval?.resume()
        }
    }

    fun loadGoldData() {
        // The no-argument call takes the non-refresh path, which first checks that the stored data
        // belongs to the current user.
        loadGoldData(false)
    }

    fun resume() {
        val newUserId = try {
            WebProviderLocator.getWebProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
            ""
        }
        LOG.D("GoldTaskViewModel", "newUserId : $newUserId, userId : $userId")
        // On a user change the data is reloaded and the timer dropped, so the next playback starts
        // a countdown for the new user.
        if (userId != newUserId) {
            userId = newUserId
            loadGoldData()
            if (interval != null) {
                interval?.cancel()
                interval = null
            }
        }
    }

    fun stopLoop() {
        // Unlike videoStopPlay, this discards the timer, so the next start builds a new one from
        // storage.
        interval?.cancel()
        interval = null
    }

    fun videoStartPlay(lifecycleOwner: LifecycleOwner, videoPLayStatus: Int, context: Context? = null) {
        Log.e("GoldTaskViewModel" ,"videoStartPlay:isShow ${FloatManagerProxy.isShowing("gold_float_view")}")
        // With the gold float view hidden there is nothing to count for, so the timer is cancelled
        // and dropped instead of paused.
        if (!FloatManagerProxy.isShowing("gold_float_view")) {
            interval?.cancel()
            interval = null
            return
        }
        startLoop(lifecycleOwner)
    }

    fun videoStopPlay() {
        // Pausing keeps the instance, so the following startLoop calls resume instead of creating
        // a timer.
        interval?.let {
            it.pause()
        }
    }

    fun loadGoldData(isRefresh: Boolean) {
        // Outside a refresh, stored data owned by another user is replaced by an empty
        // GoldTaskData and published at once, before the network reply.
        if (!isRefresh) {
            VideoTaskKVStorage.getGoldTaskData()?.let {
                if (userId != (VideoTaskKVStorage.getGoldTaskData()?.userId ?: "")) {
                    goldTask = GoldTaskData()
                    VideoTaskKVStorage.saveGoldTaskData(goldTask)
                    goldTaskLiveData.value = goldTask
                }
            }
        }

        // The request runs on the IO dispatcher; runCatching keeps a network or parse error from
        // escaping, and a failure is simply ignored.
        viewModelScope.launch(Dispatchers.IO) {
            val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean>>>() {}.type
            runCatching {
                GOLD.http<BaseResult<List<OriginCoinTaskBean>>>(itemType)
            }.also { result ->
                withContext(Dispatchers.Main) {
                    result.onSuccess {
                        // Only a success code with a non-empty list updates anything. Otherwise the
                        // previous state stays.
                        if (it.isSuccess() && !it.body.isNullOrEmpty()) {
                            // Each task is handled by its action_type, and types not listed are
                            // skipped; every parse method gets only the first gift and returns
                            // early when it is null.
                            it.body!!.forEach { task ->
                                when (task.action_type) {
                                    Constants.ACTIVE_REDPACKET_TYPE -> parse(task, task.gift_info?.firstOrNull())
                                    Constants.ACTIVE_INSTERSTIAL_TYPE -> parseInsert(task, task.gift_info?.firstOrNull()) // 插屏广告
                                    Constants.ACTIVE_UNLOCK_TYPE -> parseUnlock(task, task.gift_info?.firstOrNull())
                                    Constants.ACTIVE_RETAIN_TYPE -> parseWatch(task, task.gift_info?.firstOrNull())
                                    Constants.ACTIVE_VIDEO_TYPE -> parseFullscreenUnlock(task, task.gift_info?.firstOrNull(), task.sub_task_info)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun getBASE_URL(): String {
        // Exposes the base URL captured at construction.
        return BASE_URL
    }

}
