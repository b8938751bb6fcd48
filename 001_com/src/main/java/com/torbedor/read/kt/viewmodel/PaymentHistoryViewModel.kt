/*
 * Loads activity prize info through a Retrofit callback and publishes it on the inherited
 * itemData, or null when the call fails. Before publishing, it hands a prize's task id and
 * countdown to PaymentRetentionHelper, but only when both are present and the countdown is
 * positive.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.LiveData
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.ActivityPrizeInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.popup2.PaymentRetentionHelper
import mg.RetainRepository

class PaymentHistoryViewModel : BaseViewModel<ActivityPrizeInfo, RetainRepository>() {

    override fun createRepository(): RetainRepository {
        return RetainRepository()
    }

    fun loadActivityPrize(): LiveData<ActivityPrizeInfo?> {
        repository.getActivityPrize().enqueue(object :
                Callback<Result<ActivityPrizeInfo?>> {
            override fun onResponse(call: Call<Result<ActivityPrizeInfo?>>, response: Response<Result<ActivityPrizeInfo?>>) {
                val result = response.body()?.body
                result?.apply {
                    // A missing prize or countdown becomes 0, which the check below treats as
                    // nothing to record.
                    val countDownNum = receivePrize?.countDownNum ?: 0L
                    receivePrize?.taskId?.let { taskId ->
                        if (countDownNum > 0) {
                            // countDownNum is a Long, and toInt() truncates values outside the Int
                            // range.
                            PaymentRetentionHelper.setFirstPaymentTime(taskId, countDownNum.toInt())
                        }
                    }
                }
                // The body is posted whether or not a retention time was recorded.
                itemData.postValue(response.body()?.body)
            }

            override fun onFailure(call: Call<Result<ActivityPrizeInfo?>>, t: Throwable) {
                itemData.postValue(null)
            }
        })
        return itemData
    }
}
