/*
 * ViewModel for a welfare screen that loads a list of welfare items and an ad report in
 * viewModelScope coroutines and posts each result, or null on failure, to LiveData. The list
 * conversion is given this ViewModel, so activity ids can be recorded while the page is built.
 * User info is fetched through a Retrofit callback and broadcast on the event bus rather than
 * stored here. The ad report request sends pendingRemainCount and refreshes remainCount from its
 * reply.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.AdReportBody
import com.torbedor.read.kt.model.EventAccountInfoChanged
import com.torbedor.read.kt.model.IWelfareListItem
import com.torbedor.read.kt.model.UserInfo
import com.torbedor.iReader.DB.SPHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.launch
import mg.UserRepository
import mg.WelfareRepository
import bus.EventBusHelper

class HomeWelfareViewModel : BaseViewModel<IWelfareListItem, WelfareRepository>() {

    companion object {
        private const val HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS = "HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS"
    }

    private val userInfoApi = UserRepository()

    var welfareTitle = ""
    var welfareSubtitle = ""

    // Ad watch related
    val adReportData = MutableLiveData<AdReportBody?>()
    /**
     * Starts at 3, and falls back to 3 whenever an ad report comes back without a body.
     */
    var remainCount = 3
    /**
     * Sent as the argument of every fetchAdReport call, so it must be set before loadAdReport
     * runs; it stays 0 until a caller sets it.
     */
    var pendingRemainCount = 0

    /** Ids of the welfare items that are activities (activity_type 1) on the loaded page. */
    val activityIds = LinkedHashSet<Int>()

    /**
     * A LinkedHashSet keeps first-insertion order and ignores a repeated id.
     */
    fun recordActivityId(id: Int) {
        activityIds.add(id)
    }

    override fun createRepository(): WelfareRepository {
        return WelfareRepository()
    }

    fun loadWelfareList(): MutableLiveData<List<IWelfareListItem>> {
        viewModelScope.launch {
            kotlin.runCatching {
                val result = repository.getWelfareList()
                // Null is posted both for a non-ok result and for a thrown exception, so observers
                // have to treat null as a failed load.
                listData.postValue(if (result.isOk()) result.body?.convertWelfareModelList(this@HomeWelfareViewModel) else null)
            }.onFailure {
                listData.postValue(null)
            }
        }
        // Returns the shared LiveData at once; the value arrives later from the coroutine.
        return listData
    }

    fun loadAdReport(): MutableLiveData<AdReportBody?> {
        viewModelScope.launch {
            kotlin.runCatching {
                val result = repository.fetchAdReport(pendingRemainCount)
                // Read from the body even when isOk() is false; a thrown exception skips this line
                // and leaves the previous count.
                remainCount = result.body?.remain_count ?: 3
                adReportData.postValue(if (result.isOk()) result.body else null)
            }.onFailure {
                adReportData.postValue(null)
            }
        }
        return adReportData
    }

    fun loadUserInfo() {
        // The request runs asynchronously, and the callback publishes only a non-null user, so
        // failures stay silent.
        userInfoApi.getUserInfo().enqueue(UserInfoCallback())
    }

    fun setNotificationSwitch(checked: Boolean) {
        viewModelScope.launch {
            kotlin.runCatching {
                val result = repository.saveSwitch(if (checked) 1 else 0)
                if (result.isOk()) {
                    // The flag is written only after the server accepts the switch; exceptions are
                    // swallowed by runCatching with no handler.
                    SPHelper.getInstance().setBoolean(HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS, true)
                }
            }
        }
    }

    /**
     * A nested class, not inner, so it holds no reference to the ViewModel.
     */
    class UserInfoCallback : Callback<Result<UserInfo>> {
        override fun onResponse(call: Call<Result<UserInfo>>, response: Response<Result<UserInfo>>) {
            var user: UserInfo? = null
            response.body()?.apply {
                user = body
            }
            user?.apply {
                EventBusHelper.postSafely(EventAccountInfoChanged(this))
            }
        }

        override fun onFailure(call: Call<Result<UserInfo>>, t: Throwable) {

        }
    }
}
