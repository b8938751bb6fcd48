package mg

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.RenewCoinsBody
import com.torbedor.read.kt.model.SubscriptionInfoBody

/**
 * The subscription page (by renew type), the renew-coin page and the subscribe request.
 */
class SubscriptionRepository : StoreBaseRepository() {

    suspend fun fetchSubscription(renewType: Int): Result<SubscriptionInfoBody> {
        val param = getHeaderParam(false, linkedMapOf("charge_type" to renewType.toString()))
        return getService().getVipPage(param.sign, param.client, param.timestamp, renewType)
    }

    suspend fun fetchRenewCoins(): Result<RenewCoinsBody> = getService().getRenewCoinsPage()

    suspend fun subscribe(aaid: String, feeId: String, vendorId: String): Result<Any> =
        getService().subscribeVip(aaid, feeId, vendorId)

    /** Whether a promo code may be used on this product: the server's code (0 = yes). */
    suspend fun checkPromoCode(clientId: String, promoCode: String, productId: String, rechargeType: String): Result<Any> {
        val param = getHeaderParam(false, linkedMapOf("client_id" to clientId, "promo_code" to promoCode,
            "product_id" to productId, "recharge_type" to rechargeType))
        return getService().checkPromoCode(param.sign, param.client, param.timestamp, clientId, promoCode, productId, rechargeType)
    }
}
