/*
 * Loads monthly-subscription data in viewModelScope coroutines and publishes it through LiveData.
 * loadReceivedDesc first checks the VIP state. Only when that reply is ok does it fetch the
 * description and post it into descLiveData. loadSubscriptionBody posts the subscription body into
 * the inherited itemData. Both methods swallow exceptions, but they differ on failure: the
 * description is simply left unchanged, whereas the body call posts null on any non-ok reply or
 * exception.
 */
package com.torbedor.read.kt.subscribe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.read.kt.subscribe.model.SubscriptionVipBody
import com.torbedor.read.kt.viewmodel.BaseViewModel
import api.SubscribeApi
import kotlinx.coroutines.launch

/**
 * 包月base VM
 */
class SubscribeViewModel : BaseViewModel<SubscriptionVipBody, SubscribeApi>() {

    val descLiveData = MutableLiveData<String>()

    override fun createRepository(): SubscribeApi {
        return SubscribeApi()
    }

    /**
     * 是否已领取月票包描述
     */

    fun loadReceivedDesc() {
        viewModelScope.launch {
            try {
                val queryVipState = repository.queryVipState()
                // A null reply counts as not VIP, so the description request is skipped entirely.
                val isVip = queryVipState?.isOk ?: false
                if (isVip) {
                    val queryVipDesc = repository.queryVipDesc()
                    if (queryVipDesc!=null && queryVipDesc.isOk) {
                        val body = queryVipDesc.body
                        // A null body posts a null description rather than skipping the update.
                        descLiveData.postValue(body?.desc)
                    }
                }
            } catch (throwable: Exception) {
                // 失败时忽略，不更新描述
            }
        }
    }


    /**
     * Returns itemData at once, before the request finishes; observers receive the body, or null
     * on a non-ok reply or exception, when the coroutine posts it.
     */
    fun loadSubscriptionBody(): MutableLiveData<SubscriptionVipBody> {
        viewModelScope.launch {
            try {
                val subscriptionBody = repository.querySubscriptionBody()
                if (subscriptionBody != null && subscriptionBody.isOk) {
                    itemData.postValue(subscriptionBody.body)
                } else {
                    itemData.postValue(null)
                }
            } catch (throwable: Exception) {
                itemData.postValue(null)
            }
        }
        return itemData
    }

}
