package api

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.subscribe.model.SubscribeVipReceive
import com.torbedor.read.kt.subscribe.model.SubscribeVipReceivedDes
import com.torbedor.read.kt.subscribe.model.SubscriptionVipBody
import mg.StoreBaseRepository

/**
 * The VIP subscription page: the subscription offers, the VIP rights to claim and the text that
 * describes the rights received.
 */
class SubscribeApi : StoreBaseRepository() {

    suspend fun queryVipState(): Result<SubscribeVipReceive>? = getService().receiveVipRight()

    suspend fun queryVipDesc(): Result<SubscribeVipReceivedDes>? = getService().getVipReceived()

    // The same pay type and scene (2, 2) as the user info asked for payment.
    suspend fun querySubscriptionBody(): Result<SubscriptionVipBody>? = getService().getVipSubscription(2, 2)
}
