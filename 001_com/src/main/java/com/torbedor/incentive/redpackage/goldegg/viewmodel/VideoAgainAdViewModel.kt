/*
 * Fetches the task list for act_a0a1f9d9 on the IO dispatcher and parses it into
 * BaseResult<VideoAgainAd>. Then, on the main thread, it saves the details of each video_pop task
 * through VideoTaskKVStorage. A thrown fetch, a status of 400 or more, or a null parse all become
 * a failed Result, and a failed Result saves nothing. One AdData instance is reused across loads
 * and matches, so each save carries the latest task's values.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.VideoAgainAd
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.BaseViewModel
import com.torbedor.iReader.tools.LOG
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoAgainAdViewModel : BaseViewModel() {

    companion object {


        /**
         * Creation is delegated to redPackageProvider, and the return may be null, so callers must
         * check it.
         */
        fun getViewModel(context: Context? = null): VideoAgainAdViewModel? {
            return redPackageProvider().createVideoAgainAdViewModel(context)
        }
    }

    /**
     * Read once when the instance is constructed, so GOLD is built from the base url current at
     * that moment.
     */
    val BASE_URL = http.baseUrl()

    private var GOLD = "${BASE_URL}/task_api/task/list/by_act_ids"


    /**
     * Shared by every load on this instance, and each matching task overwrites the same seven
     * fields in place before it is saved.
     */
    private val adData = AdData()


    fun loadVideoAgainAD() {
        // The launch is tied to viewModelScope, so the fetch and save are cancelled when the view
        // model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val type: Type = BaseResult::class.java
            val itemType = object : TypeToken<BaseResult<VideoAgainAd>>() {}.type
            // runCatching and mapCatching turn any throw into a failed Result. For example, status
            // 404 becomes HttpResponseException(404) wrapped as a failure rather than a crash.
            val result = runCatching {
                httpFetcher.execute({
                    setUrl(GOLD)
                    setHeaders(mutableMapOf("act_ids" to "act_a0a1f9d9"))
                })
            }
                .mapCatching { response ->
                    if (response.statusCode >= 400) throw HttpResponseException(response.statusCode)
                    (http.parseObject(
                        response.body.text,
                        itemType ?: type
                    ) as BaseResult<VideoAgainAd>?) ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                }
            // Walking the tasks and writing storage happen on the main dispatcher, after the IO
            // work has finished.
            withContext(Dispatchers.Main) {
                result.getOrNull()?.let { baseResult ->
                    baseResult.body?.takeIf { it !== null }
                        ?.let {
                            it.act_a0a1f9d9?.takeIf { it !== null }
                                ?.let { item ->
                                    item.task_list?.takeIf { it !== null }
                                        ?.let { list ->
                                            val iterator = list.iterator()
                                            while (iterator.hasNext()) {
                                                val item = iterator.next()
                                                // Only video_pop tasks are saved. If several appear,
                                                // each is saved in turn and adData ends with the
                                                // last one's values.
                                                if(item.sub_type == "video_pop"){
                                                    adData.taskId = item.id
                                                    // The action id is the same constant sent in the
                                                    // request header, not a value read from the task.
                                                    adData.actionId = "act_a0a1f9d9"
                                                    adData.adPostion = item.ssp_act_id
                                                    adData.rewardLimitCount = item.reward_limit_count
                                                    adData.rewardedCount = item.rewarded_count
                                                    // TextUtils.isEmpty treats null and "" alike, so
                                                    // either falls back to the fixed default text and
                                                    // the stored subtitle is never empty.
                                                    if(TextUtils.isEmpty(item.sub_title)){
                                                        adData.subTitle = "再次观看广告可获更多奖励"
                                                    }else{
                                                        adData.subTitle = item.sub_title
                                                    }
                                                    adData.additional = item.additional_information
                                                    LOG.d("Z_VIDEO_AGAIN","再看一次请求链接:找act_a0a1f9d9的url")
                                                    LOG.d("Z_VIDEO_AGAIN","请求到的再看一次弹窗数据:"+adData.toString())
                                                    // The save runs inside the loop, once per matching
                                                    // task, not once after the walk.
                                                    VideoTaskKVStorage.saveVideoAgainAdData(adData)
                                                }
                                            }
                                        }
                                }
                        }
                }
            }
            result.exceptionOrNull()
        }
    }

}
