/*
 * Loads the task list and claims task rewards through TaskRepository's Retrofit calls, which run
 * asynchronously and post their results to LiveData from the callbacks. loadTaskList posts into
 * listData and returns it. The three claimReward overloads differ only in which screen receives
 * the tracking call, and all post a TaskRewardResult into the shared rewardLiveData. Because every
 * claim writes to the same LiveData, observers tell results apart by the taskId, bubble and add
 * values, which come back unchanged.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment
import com.torbedor.iReader.home.fragment.HomeSignFragment
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.SuccessfulInt
import com.torbedor.read.kt.model.TaskItemBean
import com.torbedor.read.kt.model.TaskRewardResult
import mg.TaskRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskViewModel : BaseViewModel<TaskItemBean, TaskRepository>() {

    /**
     * Shared by all claimReward overloads. Posts from overlapping claims made before the main
     * thread dispatches can be merged, so only the last value is delivered.
     */
    val rewardLiveData = MutableLiveData<TaskRewardResult>()

    override fun createRepository(): TaskRepository = TaskRepository()

    /**
     * todayCount defaults to 0 and is passed to the request. A network failure, a null body or a
     * not-ok result posts null. An ok result without a body posts an empty list, so observers can
     * tell an error from having no tasks.
     */
    fun loadTaskList(todayCount: Int = 0): MutableLiveData<List<TaskItemBean>> {
        repository.getTaskList(todayCount).enqueue(object : Callback<Result<List<TaskItemBean>>> {
            override fun onFailure(call: Call<Result<List<TaskItemBean>>>, t: Throwable) {
                listData.postValue(null)
            }

            override fun onResponse(call: Call<Result<List<TaskItemBean>>>, response: Response<Result<List<TaskItemBean>>>) {
                val result = response.body()
                if (result != null && result.isOk) {
                    listData.postValue(result.body ?: emptyList())
                } else {
                    listData.postValue(null)
                }
            }
        })
        return listData
    }

    /**
     * Only taskId goes to the server, and bubble and add are only copied into the
     * TaskRewardResult. A network failure, a null body, a not-ok result, or successful other than
     * 1 all report false to both rewardLiveData and the tracking call.
     */
    fun claimReward(activitySign: ActivitySign, taskId: Int, bubble: Int, add: Boolean) {
        repository.completeTask(taskId).enqueue(object : Callback<Result<SuccessfulInt>> {
            override fun onFailure(call: Call<Result<SuccessfulInt>>, t: Throwable) {
                rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                activitySign.trackMissionClick("领取", false)
            }

            override fun onResponse(call: Call<Result<SuccessfulInt>>, response: Response<Result<SuccessfulInt>>) {
                val result = response.body()
                // When body is null, successful evaluates to null, which is not equal to 1, so a
                // missing body counts as a failed claim.
                if (result != null && result.isOk && result.body?.successful == 1) {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, true))
                    activitySign.trackMissionClick("领取", true)
                } else {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                    activitySign.trackMissionClick("领取", false)
                }
            }
        })
    }

    /**
     * Same flow as the ActivitySign overload, with tracking sent to the HomeSignFragment.
     */
    fun claimReward(fragmentSign: HomeSignFragment, taskId: Int, bubble: Int, add: Boolean) {
        repository.completeTask(taskId).enqueue(object : Callback<Result<SuccessfulInt>> {
            override fun onFailure(call: Call<Result<SuccessfulInt>>, t: Throwable) {
                rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                fragmentSign.trackMissionClick("领取", false)
            }

            override fun onResponse(call: Call<Result<SuccessfulInt>>, response: Response<Result<SuccessfulInt>>) {
                val result = response.body()
                if (result != null && result.isOk && result.body?.successful == 1) {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, true))
                    fragmentSign.trackMissionClick("领取", true)
                } else {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                    fragmentSign.trackMissionClick("领取", false)
                }
            }
        })
    }

    /**
     * Same flow again, but the outcome goes through reportMissionClick on the
     * HomeNewWelfareFragment.
     */
    fun claimReward(fragmentSign: HomeNewWelfareFragment, taskId: Int, bubble: Int, add: Boolean) {
        repository.completeTask(taskId).enqueue(object : Callback<Result<SuccessfulInt>> {
            override fun onFailure(call: Call<Result<SuccessfulInt>>, t: Throwable) {
                rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                fragmentSign.reportMissionClick("领取", false)
            }

            override fun onResponse(call: Call<Result<SuccessfulInt>>, response: Response<Result<SuccessfulInt>>) {
                val result = response.body()
                if (result != null && result.isOk && result.body?.successful == 1) {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, true))
                    fragmentSign.reportMissionClick("领取", true)
                } else {
                    rewardLiveData.postValue(TaskRewardResult(taskId, bubble, add, false))
                    fragmentSign.reportMissionClick("领取", false)
                }
            }
        })
    }
}
