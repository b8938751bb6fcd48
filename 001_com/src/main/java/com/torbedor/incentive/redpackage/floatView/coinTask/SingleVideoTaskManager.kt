/*
 * Turns a server coin-task response into a map of per-video task records keyed by task video id,
 * and keeps that map in VideoTaskKVStorage, which caches it in memory and writes it to MMKV.
 * parseSingleVideoTaskAndSave handles fresh server data. The two saveSingleVideoTaskData overloads
 * write the cached object back after changes. The getters read the same cached instance, so edits
 * made to a returned bean are persisted by the next save.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SingleVideoTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SingleVideoTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SubTaskList
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.TvSeries
import com.torbedor.iReader.tools.LOG

object SingleVideoTaskManager {

    private fun parseSingleVideoTask(data: OriginCoinTaskBean?): SingleVideoTaskDatas? {
        if (data == null) {
            return null
        }
        val singleVideoTaskData = VideoTaskKVStorage.getSingleVideoTaskData()
        val tasks = HashMap<String, SingleVideoTaskBean>() //taskVideoId与Bean的映射
        val subTasks = data.sub_task_list
        if (subTasks != null) {
            // Declared outside the loop, so a task whose gift_info is null reuses the previous
            // task's amount, and with several gifts only the last amount is kept.
            var singleVideoCoin = 0
            for (task in subTasks) {

                val giftInfo = task.gift_info
                if (giftInfo != null) {
                    for (gift in giftInfo) {
                        singleVideoCoin = gift.amount
                    }
                }
                // A rewarded task counts as fully watched: with duration_limit 30 and duration 12,
                // this yields 30 when rewarded and 12 otherwise.
                val watchedTime = if (task.reward_status == "rewarded"){
                    task.duration_limit.toLong()
                } else{
                    task.duration.toLong()
                }
                val taskBean = SingleVideoTaskBean(
                    taskVideoId = task.id,
                    dramaId = task.tv_series?.id ?: "",
                    taskCoinNum = singleVideoCoin,
                    taskTime = task.duration_limit,
                    watchedTime = watchedTime,
                )
                // A repeated id replaces the earlier entry.
                tasks[taskBean.taskVideoId] = taskBean
            }
        }
        val systemTime = data.system_time

        return SingleVideoTaskDatas(
            timestamp = systemTime,
            tasks = tasks
        )
    }

    fun getLocalSingleVideoTaskById(videoId: String): SingleVideoTaskBean?{
        // Returns null when nothing is stored, when the map is empty or when the id is absent.
        return VideoTaskKVStorage.getSingleVideoTaskData()?.tasks?.takeIf { it.isNotEmpty() }?.get(videoId)
    }

    fun parseSingleVideoTaskAndSave(data: OriginCoinTaskBean?) {
        LOG.D("SingleTaskViewModel", "data :${data}")
        // Null input leaves the stored data untouched.
        val singleVideoTask = parseSingleVideoTask(data) ?: return
        VideoTaskKVStorage.saveSingleVideoTaskData(singleVideoTask)
    }

    fun saveSingleVideoTaskData(){
        val singleVideoTaskDatas = getSingleVideoTaskDatas()
        if(singleVideoTaskDatas != null){
            VideoTaskKVStorage.saveSingleVideoTaskData(singleVideoTaskDatas)
        }
    }

    fun saveSingleVideoTaskData(singleVideoTaskBean: SingleVideoTaskBean?){
        if(singleVideoTaskBean == null){
            return
        }
        val singleVideoTaskDatas = getSingleVideoTaskDatas()
        if(singleVideoTaskDatas != null){
            // Only watchedTime is copied, in place, onto the existing entry; an id that is not
            // already stored changes nothing, but the data is still rewritten.
            singleVideoTaskDatas.tasks[singleVideoTaskBean.taskVideoId]?.watchedTime = singleVideoTaskBean.watchedTime
            VideoTaskKVStorage.saveSingleVideoTaskData(singleVideoTaskDatas)
        }
    }

    fun getSingleVideoTaskDatas(): SingleVideoTaskDatas?{
        return VideoTaskKVStorage.getSingleVideoTaskData()
    }
}
