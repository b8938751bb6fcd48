/*
 * Loads auto-renew coin offers through SubscriptionRepository, posts them to itemData and copies
 * each offer's discount and gift amounts into fields. After a successful payment, onPayResult sets
 * pendingRenew and schedules a reload. While pendingRenew is set, a reply without userRenewInfo is
 * retried with growing delays, then posted anyway. Loads go through loadRenewCoinsDelayed, which
 * can defer them via APP.postDelayed, and each load runs in viewModelScope.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.app.APP
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.RenewCoinV2
import com.torbedor.read.kt.model.RenewCoinsBody
import com.torbedor.read.kt.model.UserRenewInfo
import kotlinx.coroutines.launch
import mg.ReportRepository
import mg.SubscriptionRepository
import qi.DiscountUtils

class RenewCoinsViewModel : BaseViewModel<RenewCoinsBody, SubscriptionRepository>() {

    val reportRepository = ReportRepository()

    /** 普通连续包月折扣 */
    var normalDiscount = 0

    /** vip连续包月折扣 */
    var vipDiscount = 0

    /** 普通连续包月赠币 */
    var normalGiftAmount = 0

    /** vip连续包月赠币 */
    var vipGiftAmount = 0

    /** 每日赠币 */
    var everydayGiftAmount = 0

    /** 普通 */
    var normalRenewCoin: RenewCoinV2? = null

    /** vip */
    var vipRenewCoin: RenewCoinV2? = null

    /** 组合折扣 */
    var totalDiscount = 0

    /** 续费之后需要重试 */
    var pendingRenew = false

    /** 重试次数 */
    var retryCount = 0

    fun onPayResult(event: EventPayResult) {
        if (event.isSuccess()) {
            retryCount = 0
            // The next reply should now carry userRenewInfo, and loadRenewCoins retries until it
            // does or the retries run out.
            pendingRenew = true
            loadRenewCoinsDelayed(true)
        }
    }

    private fun clearRetryState() {
        pendingRenew = false
        retryCount = 0
    }

    /**
     * 查询续费金币信息
     *
     * note 如果请求发生异常, 发送 null
     */
    fun loadRenewCoins(): LiveData<RenewCoinsBody> {
        viewModelScope.launch {
            val body = try {
                repository.fetchRenewCoins()
                    .takeIf { it.isOk() }
                    ?.body
                    ?.also { b ->
                        val userRenewInfo = b.userRenewInfo
                        // Each offer is handled before the body is judged, so the fields update
                        // even when the body will be retried.
                        b.renewCoinList?.forEach { handleRenewCoin(it, userRenewInfo) }
                    }
            } catch (e: Exception) {
                null
            }

            if (body == null) {
                // A failed request, a non-ok reply or an exception all post null and leave
                // pendingRenew and retryCount unchanged.
                itemData.postValue(null)
            } else if (pendingRenew && body.userRenewInfo == null) {
                retryOrPost(body)
            } else {
                clearRetryState()
                itemData.postValue(body)
            }
        }
        return itemData
    }

    /** 未获取到续费信息时延时重试, 最多3次 */
    private fun retryOrPost(body: RenewCoinsBody) {
        // The delays grow with each try: 1000, 2000 and then 3000 ms. The fourth reply without
        // userRenewInfo is posted as it is, and the retry state is cleared.
        if (retryCount < 3) {
            retryCount++
            loadRenewCoinsDelayed(true, retryCount * 1000L)
        } else {
            clearRetryState()
            itemData.postValue(body)
        }
    }

    /** 上报续费金币推送状态 */
    fun reportRenewCoin(status: Boolean) {
        viewModelScope.launch {
            kotlin.runCatching {
                reportRepository.reportPush(if (status) 1 else 0, PushReportViewModel.renewCoinType)
            }
        }
    }

    /**
     * 获取续费金币信息, 可延时获取
     */
    fun loadRenewCoinsDelayed(delayed: Boolean = false, delayTime: Long = 500L) {
        APP.checkInit()
        if (delayed) APP.postDelayed(delayTime) { loadRenewCoins() } else loadRenewCoins()
    }

    private fun handleRenewCoin(
        renewCoin: RenewCoinV2,
        userRenewInfo: UserRenewInfo?,
    ) {
        // An offer whose productType matches the user's current one becomes vipRenewCoin. Every
        // other offer overwrites normalRenewCoin, so with several offers the last one wins.
        if (userRenewInfo != null && renewCoin.productType == userRenewInfo.productType) {
            vipRenewCoin = renewCoin
        } else {
            normalRenewCoin = renewCoin
        }
        // Only product types 0 and 1 set the per-type fields; other types still feed totalDiscount
        // and everydayGiftAmount.
        when (renewCoin.productType) {
            0 -> {
                normalDiscount = renewCoin.discount
                normalGiftAmount = renewCoin.showCurrentGiftAmount
            }
            1 -> {
                vipDiscount = renewCoin.discount
                vipGiftAmount = renewCoin.showCurrentGiftAmount
            }
        }
        // The offer's discount is combined with the running total, so after a load the value
        // reflects every offer handled so far.
        totalDiscount = DiscountUtils.combine(totalDiscount, renewCoin.discount)
        everydayGiftAmount = renewCoin.showEverydayGiftAmount
    }

    override fun createRepository(): SubscriptionRepository = SubscriptionRepository()

}
