/*
 * Holds subscription state and runs three server calls in viewModelScope: fetching the offer for a
 * renew type, checking a promo code, and subscribing. Each call catches any exception and reduces
 * failures to null or -1, then posts one value to a LiveData with postValue. loadSubscriptionInfo
 * also caches the body in subscriptionInfo, which stays set even when the value it publishes is
 * null.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.SubscriptionInfoBody
import kotlinx.coroutines.launch
import mg.SubscriptionRepository
import googleplay.FeeGooglePlay

class SubscriptionViewModel : BaseViewModel<SubscriptionInfoBody, SubscriptionRepository>() {

    var subscriptionInfo: SubscriptionInfoBody? = null
    var isSubscribed: Boolean = false
    /**
     * Result code of subscribe: the server's code, or -1 when the call threw or returned null.
     */
    var statusData = MutableLiveData<Int>()
    /** The server's answer to a promo code (redeem); -1 when the check failed. */
    val redeemResult = MutableLiveData<Int>()

    fun subscribedFlag(): Int = if (isSubscribed) 1 else 0

    override fun createRepository(): SubscriptionRepository = SubscriptionRepository()

    /**
     * Returns itemData at once, and the value arrives later. A not-ok result, a blank or missing
     * fee_id, or an exception all post null.
     */
    fun loadSubscriptionInfo(renewType: Int): LiveData<SubscriptionInfoBody> {
        viewModelScope.launch {
            var info: SubscriptionInfoBody? = null
            try {
                val result: Result<SubscriptionInfoBody> = repository.fetchSubscription(renewType)
                if (result.isOk) {
                    subscriptionInfo = result.body
                    // Only publish the info when it carries a fee id
                    if (subscriptionInfo?.fee_id?.isNotBlank() == true) {
                        info = subscriptionInfo
                    }
                }
            } catch (e: Exception) {
                info = null
            }
            itemData.postValue(info)
        }
        return itemData
    }

    fun redeem(promoCode: String?, feeId: String?) {
        viewModelScope.launch {
            val code = try {
                // Null arguments are sent as empty strings, and the FeeGooglePlay singleton's
                // recharge type is sent as a string.
                repository.checkPromoCode(DeviceInfor.getAaid() ?: "", promoCode ?: "", feeId ?: "",
                    FeeGooglePlay.getInstance().rechargeType.toString()).code
            } catch (e: Exception) {
                -1
            }
            redeemResult.postValue(code)
        }
    }

    fun subscribe(feeId: String?, vendorId: String?): LiveData<Int> {
        viewModelScope.launch {
            var resultCode: Int
            try {
                val result: Result<*>? = repository.subscribe(DeviceInfor.getAaid() ?: "", feeId ?: "", vendorId ?: "")
                resultCode = result?.code ?: -1
            } catch (e: Exception) {
                resultCode = -1
            }
            statusData.postValue(resultCode)
        }
        return statusData
    }
}
