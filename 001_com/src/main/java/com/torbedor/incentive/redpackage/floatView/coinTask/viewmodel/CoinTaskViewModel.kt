/*
 * Tracks video playback time toward a daily coin task made of 30-second cycles, and publishes
 * progress, per-cycle completion, all-done and rewarded state through LiveData for a floating
 * view. loadAllVideoTask fetches the task list on the IO dispatcher and hands the duration_daily
 * entry to AllVideoTaskManager. videoStartPlay then creates, resyncs or resumes an Interval
 * ticker, and each tick turns the elapsed time into a cycle percentage and coin text through
 * notify. videoStopPlay pauses the ticker. The tick path and the load path both change
 * durationTime, redEnvelopeValue and taskStatus, and both read task data held by
 * AllVideoTaskManager.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.reflect.TypeToken

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.AllVideoTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskFloatViewInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import com.torbedor.iReader.tools.LOG

import java.io.InputStream
import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.net.fetch.HttpResponse
import app.net.fetch.ResponseBody2

class CoinTaskViewModel:BaseViewModel() {

    /**
     * Carries the cycle percentage and coin text. On ticks it is set to the same reused
     * floatViewInfo object, while loadAllVideoTask posts a new instance.
     */
    val taskProcess = MutableLiveData<AllVideoTaskFloatViewInfo>()

    /// 本次task是否已经执行完成
    var taskStatus: Boolean = true

    /**
     * 每一个循环任务结束，每一个小循环完成时, 所在cycle的索引数
     */
    val perCircleFinish = MutableLiveData<Int>()


    /**
     ** 所有任务全部完成通知
     */
    val allCircleFinish = MutableLiveData<Int>()

    /**
     * Assigned only in startLoop and never set back to null here, so after a cancel it stays
     * non-null and is later restarted or resumed.
     */
    var interval: Interval? = null


    /**
     * Posted only when AllVideoTaskManager.isRewarded differs from the current value, so observers
     * are not re-notified with the same flag.
     */
    val allIsRewarded = MutableLiveData<Boolean>()

    /**
     * Elapsed playback in milliseconds. Ticks set it to tick × period; loadAllVideoTask fills it
     * only while it is 0; videoStartPlay overwrites it when it is 0 or a resync is forced.
     */
    var durationTime = 0L

    /**
     * Coin text for the current cycle. notify reloads it from AllVideoTaskManager whenever it is
     * empty.
     */
    var redEnvelopeValue = ""

    val floatViewInfo = AllVideoTaskFloatViewInfo()

    /**
     * Becomes true once a duration_daily entry has been parsed. It lets videoStartPlay continue
     * from a zero duration.
     */
    private var netRequest = false

    companion object {
        /**
         * Creation is delegated to redPackageProvider, and the result may be null.
         */
        fun getViewModel(context: Context? = null): CoinTaskViewModel? {

            return redPackageProvider().createCoinTaskViewModel(context )
        }
        /**
         * Length of one task cycle in milliseconds (30 s).
         */
        const val Duration_INTERVAL = 30 * 1000
    }

    private fun getProgress(): Float {
        // An exact positive multiple of the cycle counts as a full cycle rather than 0. For
        // example, 60000 gives 100, while 45000 gives 15000 / 30000 × 100 = 50.
        return if (durationTime > 0 && durationTime % Duration_INTERVAL == 0L) {
            100f
        } else {
            (durationTime % Duration_INTERVAL) / Duration_INTERVAL.toFloat() * 100
        }
    }

    private fun checkAllTaskFinish(): Boolean {
        // 重新开始视频，上一个TASK状态没执行完成时，需要尽早跳出逻辑
        if(!taskStatus) {
            taskStatus = true
            return false
        }

        if (checkAllTaskRewarded()) {
            // Cancelling stops further ticks once the reward has been claimed. The interval object
            // is kept.
            interval?.cancel()
            return true
        }
        val finishAllTask = AllVideoTaskManager.isFinishAllTask(durationTime)
        if (finishAllTask) {
            allCircleFinish.postValue(AllVideoTaskManager.getAllCoinNum())
            interval?.cancel()
        }

        return finishAllTask
    }

    private fun checkAllTaskRewarded(): Boolean {
        val isRewarded = AllVideoTaskManager.isRewarded
        LOG.D("CoinTaskViewModel", "checkAllTaskRewarded，isRewarded: $isRewarded")
        if (allIsRewarded.value != isRewarded) {
            allIsRewarded.postValue(isRewarded)
        }
        return isRewarded
    }

    private fun notify(progress: Float) {

        // No valid local task date means there is no active task, so nothing is published.
        if (AllVideoTaskManager.getLegalLocalDate() == null) {
            return
        }

        if(checkAllTaskFinish()) return

        if (TextUtils.isEmpty(redEnvelopeValue)) {
            redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(durationTime)
        }

        // A progress of 0 is not published, which keeps the bar from resetting at a cycle boundary
        // before the next tick arrives.
        if (progress == .0f) {
            return
        }

        floatViewInfo.progress = progress
        floatViewInfo.coinNum = redEnvelopeValue + ""
        // setValue is used here, so this path must run on the main thread, unlike the postValue
        // calls elsewhere.
        taskProcess.value = floatViewInfo
        if (progress == 100f) {
            // At 100% the manager supplies the finished cycle's index and the next cycle's coin
            // amount. The amount is truncated to an integer for the text.
            val info = AllVideoTaskManager.getNextCircleInfo(durationTime)
            perCircleFinish.value = info.first!!
            redEnvelopeValue = info.second.toInt().toString() + ""
            // This is a full check, because the first call at the top of notify already reset
            // taskStatus to true.
            checkAllTaskFinish()
        }

        if (progress < 100)
            taskStatus = false

    }

    fun isHasTaskDoing(): Boolean = AllVideoTaskManager.getLegalLocalDate() != null

    fun isStartLoop() = interval != null


    private fun startLoop(
        startTime: Long = 0,
        endTime: Long = -1L,
        lifecycleOwner: LifecycleOwner,
        period: Long = 300L,
        forceSyncDuration: Boolean
    ) {
        // Returns early if every task is already finished, so a finished task never starts
        // ticking.
        if(checkAllTaskFinish()) return

        redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(durationTime)
        LOG.D("CoinTaskViewModel", "startTime : $startTime, redEnvelopeValue : $redEnvelopeValue, interval :$interval, forceSyncDuration : $forceSyncDuration")

        if (interval == null) {
            // The start value is startTime / period, matching the subscriber, which multiplies the
            // tick value by period. For example, startTime 45000 with period 300 gives a start of
            // 150 and a duration of 45000.
            interval =
                Interval(-1L, period, TimeUnit.MILLISECONDS, startTime.div(period)).onlyResumed(
                    lifecycleOwner
                )
            // 每个周期按 period 毫秒累计播放时长并刷新进度
            interval?.subscribe { l ->
                durationTime = (l.toFloat() * period).toLong()
                notify(getProgress())
            }?.finish { }
            interval?.start()
        } else {
            // A forced resync restarts from the new start count. Otherwise the paused ticker
            // simply continues.
            if (forceSyncDuration) {
                interval?.cancel()
                interval?.setStart(startTime.div(period))
                interval?.start()
            } else {
                interval?.resume()
            }
        }

    }

    /**
     * Delegates to AllVideoTaskManager using the current durationTime.
     */
    fun getCurrentToaCircle(): Int = AllVideoTaskManager.getCurrentToaCircle(durationTime)

    // 0：全部任务已完成，1：任务进行中
    fun getTaskStatus(): Int {

        // Forces taskStatus to true so the check is never skipped, then restores it. Note that the
        // check can still cancel the interval and post allCircleFinish.
        val pendingStatus = taskStatus
        taskStatus = true
        val status = if(checkAllTaskFinish()) {
            0
        } else {
            1
        }
        taskStatus = pendingStatus

        return status

    }

    fun getCurrentLottieNum(): Int = AllVideoTaskManager.getCurrentLottieNum(durationTime)

    fun getCurrentCoinNum(): Int {
        return AllVideoTaskManager.getCurrentCircleToaNum(durationTime)
    }

    fun getCurrentThisCircleTime(): Int {
        // Seconds elapsed within the current cycle. For example, 45000 ms gives 15.
        return ((durationTime % Duration_INTERVAL).toInt() / 1000)
    }

    fun loadAllVideoTask(durationTime: Long?) {

        Log.e("CoinTaskViewModel","loadAllVideoTask，durationTime: $durationTime")

        // An existing nonzero duration from playback is kept over the caller's value.
        if(this.durationTime == 0L) {
           this.durationTime = durationTime  ?: 0
        }
        netRequest = false

        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.e("CoinTaskViewModel","loadAllVideoTask_launch")
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean?>>>() {}.type
                // runCatching turns a status of 400 or above, a parse failure or a null result
                // into null, and then the launch exits at the cast below without updating state.
                val responseResult: BaseResult<*>? = runCatching {
                    val response = httpFetcher.execute {
                        setUrl(TASK)
                        setHeaders(mutableMapOf("types" to "duration_daily"))
                    }

                    if (response.statusCode >= 400) {
                        throw HttpResponseException(response.statusCode)
                    }

                    val resultClass: KClass<*> = BaseResult::class
                    // Branches on resultClass, which is fixed to BaseResult::class just above.
                    val parsed: BaseResult<*>? = when (resultClass) {
                        HttpResponse::class -> response as BaseResult<*>
                        ResponseBody2::class -> response.body as BaseResult<*>
                        String::class -> response.body.text as BaseResult<*>
                        ByteArray::class -> response.body.bytes as BaseResult<*>
                        InputStream::class -> response.body.stream as BaseResult<*>
                        GenericResult::class -> {
                            val text = response.body.text
                            val elementType = itemType
                                ?: throw HttpParseException(-1, "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口")
                            GenericResult<Any>(text, elementType) as BaseResult<*>
                        }
                        else -> {
                            http.parseObject(response.body.text, itemType ?: BaseResult::class.java)
                        }
                    }
                    parsed ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                }.getOrNull()

                Log.e("CoinTaskViewModel", "loadAllVideoTask_result")
                // Ends the coroutine silently when the body is missing or the request failed.
                val list = responseResult?.body as List<OriginCoinTaskBean?>? ?: return@launch
                withContext(Dispatchers.Main) {
                list.forEach {
                    // Only entries of type duration_daily feed the task manager. Other types are
                    // ignored.
                    if ("duration_daily" == it?.type) {
                        AllVideoTaskManager.parseAndCurrentTask(it)
                        netRequest = true
                        // This runs on the main thread; LiveData here is still updated through
                        // postValue.
                        if (checkAllTaskRewarded()) {
                            interval?.cancel()
                        } else {
                            redEnvelopeValue =
                                AllVideoTaskManager.getInitCircleInfo(this@CoinTaskViewModel.durationTime)
                            // Progress is posted only while tasks remain. Note that the finish
                            // check here can be skipped once if the last tick left taskStatus
                            // false.
                            if (!checkAllTaskFinish()) taskProcess.postValue(
                                AllVideoTaskFloatViewInfo(
                                    getProgress(), redEnvelopeValue + "",
                                )
                            )
                        }
                    }
                }
                }
            } catch (e: Exception) {
                Log.e("CoinTaskViewModel", "Exception : " + e.message)
                e.printStackTrace()
            }
        }
    }

    fun videoStartPlay(
        lifecycleOwner: LifecycleOwner,
        time: Long?,
        forceSyncDuration: Boolean,
    ) {
        // Adopts the player's time on first play or when asked to resync; otherwise the ticker's
        // own count is kept.
        if (durationTime == 0L || forceSyncDuration) {
            durationTime = time ?: 0
        }
        if (checkAllTaskRewarded()) {
            interval?.cancel()
            return
        }

        if(checkAllTaskFinish()) return

        // With no elapsed time and no successful task load there is nothing to track yet.
        if (durationTime == 0L && !netRequest) {
            return
        }
        // Without stored task data the loop would have no cycles to measure, so it is not started.
        if (VideoTaskKVStorage.getAllVideoTaskData() == null) {
            return
        }
        startLoop(
            durationTime,
            -1L,
            lifecycleOwner,
            forceSyncDuration = forceSyncDuration
        )
    }

    fun videoStopPlay() {
        // Pausing keeps the tick count, so a later videoStartPlay without a resync resumes from
        // the same duration.
        interval?.pause()
    }

    val BASE_URL: String = http.baseUrl()

    /**
     * Kotlin initializes properties in declaration order, so BASE_URL is already set when this
     * string is built.
     */
    private val TASK: String = "$BASE_URL/task_api/task/list/by_types"

}
