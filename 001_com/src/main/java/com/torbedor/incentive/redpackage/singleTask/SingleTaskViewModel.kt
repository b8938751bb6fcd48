/*
 * Tracks a per-video watch-time coin task for the logged-in user. loadSingleVideoTask fetches task
 * definitions on an IO coroutine and passes the matching one to SingleVideoTaskManager. It then
 * switches to the main thread and adopts the local task for the video into currentTask.
 * videoStartPlay and videoStopPlay drive a one-second Interval that runs only while the lifecycle
 * owner is resumed; each tick adds a second to the task and saves it, and reaching the target
 * posts taskFinish. getTaskInfo and isNeedStayDialog turn the current task into UI text and
 * remaining minutes.
 */
package com.torbedor.incentive.redpackage.singleTask

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.getHttp
import com.torbedor.app.net.api.http
import com.torbedor.incentive.redpackage.floatView.coinTask.SingleVideoTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SingleVideoTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.BaseViewModel
import com.torbedor.iReader.tools.LOG
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import web.WebProviderLocator

class SingleTaskViewModel : BaseViewModel() {
    private val TAG = "SingleTaskViewModel"

    /**
     * Set true once a task has been adopted for the video; findCurrentTask reads it to skip
     * another lookup and to avoid adding played time twice.
     */
    val findTask = MutableLiveData<Boolean>()

    val taskFinish = MutableLiveData<Pair<Int, Int>>()    //@:第一个参数实现的时长，第二个参数金币数量。
    private var interval: Interval? = null
    /**
     * Task being credited; null when none was found or it is already complete, and then ticks only
     * update currentVideoDuration.
     */
    private var currentTask: SingleVideoTaskBean? = null
    val BASE_URL = getHttp().baseUrl()
    var TASK = "$BASE_URL/task_api/task/list/by_types"
    var userId = ""
    private var currentVideoId = ""
    /**
     * Seconds counted by the ticker since it started; findCurrentTask adds this to a newly adopted
     * task, so play before the task list arrived still counts.
     */
    private var currentVideoDuration = 0L
    private var originCoinTaskBean: OriginCoinTaskBean? = null

    /**
     * Set when the last load found no usable task; videoStartPlay then does nothing until
     * loadSingleVideoTask clears it.
     */
    var noTask = false

    private fun findCurrentTask(videoId: String?): Boolean {
        if (WebProviderLocator.getWebProvider().isLogin().not()) {
            return false
        }
        // Already tracking a task, so keep it rather than replace it with a fresh copy from local
        // storage.
        if (currentTask != null && findTask.value == true){
            return true
        }
        currentVideoId = if (videoId.isNullOrEmpty()) {
            ""
        } else {
            videoId
        }
        val currentTask = SingleVideoTaskManager.getLocalSingleVideoTaskById(currentVideoId)
        val taskDatas = SingleVideoTaskManager.getSingleVideoTaskDatas()
        LOG.D(TAG, "videoStartPlay_currentVideoId :$currentVideoId, currentTask :$currentTask, taskDatas: $taskDatas")

        // Also returns true when the manager holds no task list at all, even though no task was
        // found for this id.
        if (taskDatas == null || currentTask != null) {
            LOG.D(TAG, "taskWatchedTime : ${currentTask?.watchedTime}, taskTime :${currentTask?.taskTime}" )
            // A stored task already at its target, e.g. watchedTime 300 with taskTime 300, is
            // dropped so no more seconds are credited.
            if (currentTask != null && (currentTask.watchedTime >= currentTask.taskTime)) {
                this.currentTask = null
                return false
            } else {
                if (currentTask != null && (findTask.value != true)) {
                    findTask.postValue(true)
                    this.currentTask = currentTask
                    this.currentTask?.watchedTime = this.currentTask?.watchedTime!! + currentVideoDuration.toInt()
                }
                return true
            }
        }
        return false
    }

    /**
     * Creates the ticker only when interval is null; otherwise it just resumes it, so start, end
     * and period apply only to the first call after the ticker is cleared.
     */
    private fun startLoop(start: Long, end: Long = -1L, lifecycleOwner: LifecycleOwner, period: Long = 1L) {
        interval.run {
            if (this == null) {
                interval = Interval(end, period, TimeUnit.SECONDS, start).onlyResumed(lifecycleOwner)
                interval?.subscribe { timeTotal: Long ->
                    currentVideoDuration = timeTotal
                    LOG.D(TAG, "currentVideoDuration : $currentVideoDuration, currentTask : ${currentTask.toString()}")
                    currentTask?.run {
                        watchedTime += 1L
                        LOG.D(TAG, "task.watchedTime : $watchedTime, task.taskTime : $taskTime")
                        // At the target, the finish pair is published, the time is clamped, and
                        // the final state is saved. The ticker is also dropped, so the next
                        // videoStartPlay would build a new one.
                        if (watchedTime >= taskTime) {
                            taskFinish.value = taskTime to taskCoinNum
                            watchedTime = taskTime.toLong()
                            interval?.cancel()
                            interval = null
                            SingleVideoTaskManager.saveSingleVideoTaskData(this)
                        } else {
                            SingleVideoTaskManager.saveSingleVideoTaskData(this)
                        }

                    }
                }?.finish { }
                interval?.start()
            } else {
                resume()
            }
        }
    }

    fun getTaskInfo(): SpannableString? {
        if (findTask.value == true && currentTask != null) {
            val taskTime = currentTask?.taskTime
            // Rounds up to whole minutes, e.g. taskTime 90 gives 1.5, then 2.
            val time = ceil(taskTime?.div(60f)!!.toDouble()).toInt()
            val coinNum = currentTask?.taskCoinNum
            val content = SpannableString("看${time}分钟可领${coinNum}金币")
            // 高亮“领”之后的金币数
            var start = 0
            while (start < content.length) {
                if (content[start] == '领') {
                    val color = ForegroundColorSpan(Color.parseColor("#FFD400"))
                    // The span runs from the character after "领" to just before the two-character
                    // suffix, so only the coin number is colored.
                    content.setSpan(color, start + 1, content.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    break
                }
                start++
            }
            return content
        }
        return null
    }


    /**
     * 如果此任务有剩余的观看时间，返回剩余分钟数和金币数，否则返回 (-1, -1)。
     */
    fun isNeedStayDialog(): Pair<Int?, Int?> {
        val watchedTime = currentTask?.watchedTime ?: -1L
        val taskTime = currentTask?.taskTime ?: 0
        if (watchedTime == -1L || taskTime == 0){
            return -1 to -1
        }
        // Returns the pair only while the server status is unfinished. For example, taskTime 300
        // and watchedTime 120 leave 180 seconds, which gives 3 minutes; fractional minutes round
        // up.
        if (isTaskUnFinish() && watchedTime < taskTime) {
            return (ceil((taskTime - watchedTime).div(60f).toDouble()).toInt()) to (currentTask?.taskCoinNum)
        }

        return -1 to -1
    }

    fun loadSingleVideoTask(videoId: String?) {
        noTask = false
        try {
            // If user info cannot be read, the previous userId is kept.
            userId = WebProviderLocator.getWebProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean?>>>() {}.type
                // A failed request yields null, so the loop below is skipped and noTask stays
                // false.
                val netResponse = runCatching {
                    TASK.http<BaseResult<List<OriginCoinTaskBean?>>>(type = itemType) {
                        setHeaders(mutableMapOf(Pair("types", "duration_stabilization_content")))
                    }
                }.getOrNull()

                netResponse?.body?.forEach continuous@{ coinTaskBean: OriginCoinTaskBean? ->
                    coinTaskBean ?: return@continuous
                    if ("duration_stabilization_content" == coinTaskBean.type) {
                        originCoinTaskBean = coinTaskBean
                        SingleVideoTaskManager.parseSingleVideoTaskAndSave(coinTaskBean)
                        // Matching runs on the main thread, where findTask, currentTask and
                        // interval are also used by videoStartPlay.
                        withContext(Dispatchers.Main) {
                            val hasTask = findCurrentTask(videoId)
                            LOG.D(TAG, "hasTask : $hasTask")
                            if (hasTask.not()) {
                                // With no task the ticker is stopped, and noTask keeps
                                // videoStartPlay from restarting it.
                                noTask = true
                                interval?.cancel()
                                interval = null
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LOG.E(TAG, "Exception :" + e.message)
                e.printStackTrace()
            }
        }
    }

    fun videoStartPlay(lifecycleOwner: LifecycleOwner, videoId: String?, videoTask: SingleVideoTaskBean? = null) {
        val newUserId = try {
            WebProviderLocator.getWebProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
            ""
        }
        LOG.D(TAG, "newUserId : $newUserId, userId : $userId")
        // A changed user, e.g. userId still empty while someone is logged in, triggers a reload
        // and discards the ticker. This call does not start counting; a later call does.
        if (userId != newUserId) {
            userId = newUserId
            loadSingleVideoTask(videoId)
            interval?.cancel()
            interval = null
            return
        }

        LOG.D(TAG, "noTask : $noTask")

        if (noTask) {
            return
        }
        if (WebProviderLocator.getWebProvider().isLogin().not()) {
            return
        }
        // With no current task this compares -1 to 0 and passes, so the ticker still runs and
        // builds up currentVideoDuration. Only a completed task stops it here.
        if ((currentTask?.watchedTime ?: -1) >= (currentTask?.taskTime ?: 0)) {
            return
        }
        startLoop(0L, -1L, lifecycleOwner)
    }

    fun videoStopPlay() {
        // Pausing keeps the Interval, so the next videoStartPlay resumes it instead of recreating
        // it.
        interval?.pause()
    }

    fun isTaskUnFinish(): Boolean {
        // status comes from the last loaded definition of the matching type; null, when nothing
        // has loaded, counts as finished here.
        return "un_finished" == originCoinTaskBean?.status
    }
}
