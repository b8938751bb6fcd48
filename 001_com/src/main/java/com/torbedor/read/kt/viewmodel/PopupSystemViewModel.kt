/*
 * ViewModel for the popup system, wrapping PopupRepository calls that fetch popup info, a popup
 * list and book recommendations, report a shown popup and claim a gift. Loads hand back a LiveData
 * right away and post a value or null later from Retrofit callbacks or a coroutine. A loading flag
 * keeps only one popup-info request in flight at a time. submitPopup also marks popupShowing,
 * which other code can read.
 */
package com.torbedor.read.kt.viewmodel

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.PopupBean
import com.torbedor.read.kt.model.PopupInfoBeanV2
import com.torbedor.read.kt.model.RecommendByBooKBody
import com.torbedor.read.kt.model.Successful
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mg.PopupRepository

class PopupSystemViewModel : BaseViewModel<PopupInfoBeanV2, PopupRepository>() {
    /**
     * Holds the latest popup-info body and is overwritten with null when a response has no body.
     */
    var popupInfo: PopupInfoBeanV2? = null

    /**
     * Set to true by submitPopup; nothing in this class resets it.
     */
    var popupShowing = false
    private var loading = false
    var popupListData = MutableLiveData<List<PopupBean>>()

    var recommendData = MutableLiveData<RecommendByBooKBody?>()

    override fun createRepository(): PopupRepository {
        return PopupRepository()
    }

    fun loadPopupInfo(type: Int): LiveData<PopupInfoBeanV2?> {
        // setValue runs synchronously, so this must be called on the main thread; while a request
        // is in flight, a second call clears the value and returns without sending another
        // request.
        itemData.value = null
        if (!loading) {
            loading = true
            repository.getPopupInfoV2(type).enqueue(object : Callback<Result<PopupInfoBeanV2?>> {
                override fun onResponse(call: Call<Result<PopupInfoBeanV2?>>, response: Response<Result<PopupInfoBeanV2?>>) {
                    popupInfo = response.body()?.body
                    itemData.postValue(popupInfo)
                    // Reset in both callbacks; otherwise every later call would skip the request.
                    loading = false
                }

                override fun onFailure(call: Call<Result<PopupInfoBeanV2?>>, t: Throwable) {
                    t.printStackTrace()
                    itemData.postValue(null)
                    loading = false
                }
            })
        }
        return itemData
    }

    fun submitPopup(type: Int, topBookIds: String? = null) {
        // A type of -1 means nothing is reported and popupShowing stays unchanged.
        if (type == -1) return
        popupShowing = true
        repository.reportPopup("$type", topBookIds).enqueue(NoOpSuccessCallback())
    }

    fun claimGift(popId: String, giftId: String): LiveData<Boolean> {
        // A fresh LiveData for each claim keeps results from separate claims apart.
        val data = MutableLiveData<Boolean>()
        repository.drawPopupGift(popId, giftId).enqueue(SuccessFlagCallback(data))
        return data
    }

    fun loadPopupList(action: String?): MutableLiveData<List<PopupBean>> {
        repository.getPopupList(action).enqueue(object : Callback<Result<List<PopupBean>>> {
            override fun onResponse(
                    call: Call<Result<List<PopupBean>>>,
                    response: Response<Result<List<PopupBean>>>
            ) {
                val r = response.body()
                if (r?.isOk() == true) {
                    // An ok reply with no body becomes an empty list, so observers can tell "no
                    // popups" apart from a failure, which posts null.
                    popupListData.postValue(r.body ?: emptyList())
                } else {
                    popupListData.postValue(null)
                }
            }

            override fun onFailure(call: Call<Result<List<PopupBean>>>, t: Throwable) {
                popupListData.postValue(null)
            }
        })
        return popupListData
    }

    fun handleShownPopups(popups: List<String>?) {
    }

    fun loadRecommendBooks(bookId: String, num: Int): MutableLiveData<RecommendByBooKBody?> {
        // A new scope on Dispatchers.IO, so this work is not cancelled when the ViewModel is
        // cleared.
        CoroutineScope(Dispatchers.IO).launch {
            kotlin.runCatching {
                // The repository method receives the continuation directly as its last argument,
                // so it is called here like a suspend function.
                val result = suspendCoroutineUninterceptedOrReturn<Result<RecommendByBooKBody>> { repository.getRecommendByBook(bookId, num, 3, it) }
                if (result.isOk()) {
                    recommendData.postValue(result.body)
                } else {
                    recommendData.postValue(null)
                }
            }.onFailure {
                it.printStackTrace()
                recommendData.postValue(null)
            }
        }
        return recommendData
    }

    /**
     * Discards both the response and any failure, so reporting a popup gives the caller no
     * feedback.
     */
    class NoOpSuccessCallback : Callback<Result<Successful?>> {
        override fun onResponse(call: Call<Result<Successful?>>, response: Response<Result<Successful?>>) {

        }

        override fun onFailure(call: Call<Result<Successful?>>, t: Throwable) {

        }
    }

    class SuccessFlagCallback internal constructor(private val data: MutableLiveData<Boolean>) :
            Callback<Result<Successful?>> {
        override fun onResponse(call: Call<Result<Successful?>>, response: Response<Result<Successful?>>) {
            // Posts true only when the response, its body and the successful flag are all present
            // and that flag is true; anything else posts false.
            data.postValue(response.body()?.body?.successful == true)
        }

        override fun onFailure(call: Call<Result<Successful?>>, t: Throwable) {
            t.printStackTrace()
            data.postValue(false)
        }
    }
}
