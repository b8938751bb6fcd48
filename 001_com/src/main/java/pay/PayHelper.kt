/*
 * Starts and confirms payments for the one cashier item held in cashierItem, which is either a
 * ChargeBean top-up or a VipProductCashier, using the method picked in rechargeWay. In startPay,
 * way id 36 hands the purchase to FeeGooglePlay; other ways send a ChargeBean order to the backend
 * through submitOrder. submitOrder saves the returned order id in orderId and opens either a
 * payment page or MastCardDialog. checkOrderStatus later uses that orderId to ask the backend for
 * the result and posts EventPayResult. Callers set cashierItem, rechargeWay and the tracking
 * fields before calling startPay.
 */
package pay

import androidx.fragment.app.FragmentActivity
import googleplay.FeeGooglePlay
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.EventRetainPay
import com.torbedor.read.kt.statistic.model.StartPay
import com.torbedor.read.kt.subscribe.model.CashierItemType
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import com.torbedor.read.kt.topup.mastcard.MastCardDialog
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import app.customtabs.CustomTabsUtil
import event.postSafely
import okhttp3.ResponseBody
import org.json.JSONObject
import recharge.RechargeStateHolder
import hb.LikeRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import pg.EventTracker
import app.util2.StringUtil

class PayHelper {
    /**
     * The one item being paid for; both getters below cast it and return null when it is the other
     * type.
     */
    var cashierItem: CashierItemType? = null

    fun getVipCashier(): VipProductCashier? = cashierItem as? VipProductCashier

    fun getChargeBean(): ChargeBean? = cashierItem as? ChargeBean

    fun resetVipCashier(cashierItem: VipProductCashier?) {}

    fun resetChargeBean(cashierItem: ChargeBean?) {}

    //记录一些订单参数用作统计
    var orderId: String? = null

    /**
     * Host for MastCardDialog; when null, openMastCard uses the app's current activity if that is
     * a FragmentActivity.
     */
    var activity: FragmentActivity? = null
    var payChannel = 0
    /**
     * Its way.id picks the path: 36 goes to Google Play, 76 reads a card token from jump_url and
     * opens MastCardDialog, 127 reads a second kind of card token, and any other id only opens the
     * backend's page.
     */
    var rechargeWay: RechargeWayWrapV2? = null

    /**
     * sourceType through productName are only forwarded unchanged to FeeGooglePlay.pay.
     */
    var sourceType = 0
    var pending = false
    var channelId = ""
    var extraParam = ""
    var sourceTag = ""
    var productDetail = ""
    var productName = ""
    var payMethod = "GooglePay"
    var enabled = true

    /**
     * Asks the backend whether the order in orderId succeeded, then posts EventPayResult with 0
     * for success or 1 otherwise.
     */
    fun checkOrderStatus() {
        if (StringUtil.isEmpty(orderId)) return

        if (rechargeWay?.way?.id == 76) { //双币卡不请求后台回调
            return
        }

        // Kept in a local because the callback clears the orderId field before the Facebook event
        // needs the id.
        val currentOrderId = orderId!!
        var feeId = ""
        var mDoloar = 0.0
        var vPrice = 0f
        var channel = 0

        // For a VIP cashier these stay "", 0.0, 0f and 0, so the result events report channel 0.
        getChargeBean()?.run {
            mDoloar = this.mDoloar
            feeId = this.mFeeID
            channel = rechargeWay?.way?.id ?: 0
            vPrice = this.mVoucherPrice.toFloat()
        }

        LikeRequest().getChargeResult(currentOrderId).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Cleared on both response and failure, so a repeat call returns early at the
                // empty check until a new order is submitted.
                orderId = ""
                var status = -1
                try {
                    // A missing body or "body" object gives -1, and bad JSON throws and leaves -1;
                    // only a status of 1 counts as success.
                    status = response.body()?.let { JSONObject(it.string()).optJSONObject("body")?.optInt("status") } ?: -1
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs inside finally, so a result event is posted even when parsing throws.
                    APP.runOnUiThread {
                        if (status == 1) {
                            postSafely(EventPayResult(0, channel))
                            // A positive voucher price shows the top-up tip; otherwise the success
                            // toast appears unless the app is silent.
                            if (vPrice > 0) {
                                APP.showToast(R.string.top_up_tip_after_recharge)
                            } else {
                                if (!APP.isSilent()) {
                                    APP.showToast(R.string.vip_buy_succ)
                                }
                            }
                            RechargeStateHolder.setRechargingStatus()
                            // The Facebook purchase event is skipped for the Google Play way.
                            if (rechargeWay?.way?.id != 36) {
                                BEvent.facebookPurchaseEvent(currentOrderId, feeId, mDoloar, "" + channel, "inapp", false)
                                resetChargeBean(null)
                            }
                        } else {
                            postSafely(EventPayResult(1, channel))
                        }
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                orderId = ""
            }
        })
    }


    fun startPay(payType: Int = 0, couponId: String?, creditCardId: String?) {
        val cashier = cashierItem ?: return
        val coupon = couponId ?: "none"
        val creditId = creditCardId ?: "none"
        var skuId = ""
        var amount = ""
        var productId = ""
        if (cashier is ChargeBean) {
            // Posted for every ChargeBean before the channel is chosen.
            postSafely(EventRetainPay(cashier.mBuiltInVoucherInstanceID))
        }
        if (rechargeWay?.way?.id == 36) { //google pay
            if (cashier is ChargeBean) {
                // The first argument is false for a one-time charge and true for the VIP product
                // below.
                FeeGooglePlay.getInstance().pay(false, cashier.mFeeID, cashier.mDoloar.toString(), "", payType,
                    cashier.mVoucherPrice.toFloat(), coupon, creditId, cashier.mBuiltInVoucherInstanceID, channelId, cashier.mID, sourceType, extraParam, sourceTag, productDetail, productName)
            } else if (cashier is VipProductCashier) {
                // VIP purchases have no voucher, so the voucher price, voucher instance id and
                // item id are sent as 0f, 0 and "".
                FeeGooglePlay.getInstance().pay(true, cashier.externalProductId, cashier.normalPriceShow, "", payType,
                    0f, coupon, creditId, 0, channelId, "", sourceType, extraParam, sourceTag, productDetail, productName)
            }
        } else { //使用后台SKU id 通道
            // On the backend path a VipProductCashier starts nothing.
            if (cashier is ChargeBean) {
                skuId = cashier.mFeeID
                //双币卡
                var token = ""
                if (rechargeWay?.way?.id == 76) {
                    rechargeWay?.way?.jump_url?.apply {
                        if (this.startsWith("mastCardToken://")) {
                            token = this.substring(16)
                        }
                    }
                }
                var token_max = ""
                if (rechargeWay?.way?.id == 127) {
                    rechargeWay?.way?.jump_url?.apply {
                        if (this.startsWith("payMaxCardToken://")) {
                            token_max = this.substring(18)
                        }
                    }
                }
                // A blank fee id falls back to the item id as the SKU.
                if (skuId.isBlank()) {
                    skuId = cashier.mID
                }
                amount = cashier.mDoloar.toString()
                productId = cashier.mID
                submitOrder(skuId, rechargeWay?.way?.id ?: 0, payType, amount, coupon, token, cashier.mBuiltInVoucherInstanceID, productId, token_max)
            }
        }
    }

    fun startSubscription(payType: String?, couponId: String?, creditCardId: String?) {
        if (cashierItem == null) return

        // Reads the external id, introductory price amount and product id from cashierItem as a
        // VipProductCashier.
        FeeGooglePlay.getInstance().subscribe(getVipCashier()?.externalProductId, getVipCashier()?.introducePrice?.amount.toString(), getVipCashier()?.productId, payType, couponId, creditCardId)
    }


    /**
     * Takes the subscription values from the caller and does not read cashierItem.
     */
    fun startSubscription(externalId: String, amount: String, productId: String, payType: String?, couponId: String?, creditCardId: String?) {
        FeeGooglePlay.getInstance().subscribe(externalId, amount, productId, payType, couponId, creditCardId)
    }


    private fun submitOrder(skuId: String, payWayId: Int, payType: Int, amount: String, couponId: String, token: String, voucherInstanceId: Int, productId: String, maxToken: String) {
        // The dialog is hidden in both callbacks, so it never stays up after the request ends.
        APP.showProgressDialog()

        LikeRequest().chargeCodapay(skuId, payWayId, payType, couponId, token, voucherInstanceId, productId, maxToken).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                APP.hideProgressDialog()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                APP.hideProgressDialog()
                if (response.body() != null) {
                    try {
                        JSONObject(response.body()!!.string()).optJSONObject("body")?.run {
                            optJSONObject("data")?.apply {
                                // Saved on the field so that checkOrderStatus can later query this
                                // order.
                                orderId = this.optString("order_id")
                                val transactionId = this.optString("trade_id")
                                val webUrl = this.optString("jump_url")
                                val bindCardUrl = optString("bind_card_url")
                                // Way 76 shows the card dialog with the token; every other way
                                // opens jump_url in a Custom Tab.
                                if (payWayId == 76) {
                                    openMastCard(bindCardUrl, webUrl, orderId ?: "", transactionId, token)
                                } else {
                                    CustomTabsUtil.open(APP.getCurrActivity(), true, optString("jump_url"))
                                }
                                // The last value is "1" when no card token was sent and "2" when
                                // one was.
                                EventTracker.trackEvent(
                                    StartPay.getStarPayEvent("$payWayId", amount, skuId, "orderPlugin", orderId, if (token.isBlank()) "1" else "2"))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * sdk跳转 增加orderId transactionId
     */
    private fun openMastCard(bindCardUrl: String?, oderPageUrl: String, orderId: String, transactionId: String, token: String) {
        // A non-blank bind-card URL takes priority over the order page URL.
        val url = if (!bindCardUrl.isNullOrBlank()) bindCardUrl else oderPageUrl

        val uri = StringBuilder(url)
        if (!oderPageUrl.contains("?")) {
            uri.append("?")
        }
        // Order id, trade id and the current ChargeBean's vouchers, currency and trade price are
        // added as query parameters.
        uri.append("orderId=$orderId")
            .append("&transactionId=$transactionId")
            .append("&iVouchers=${(getChargeBean() as ChargeBean).iVouchers}")
            .append("&orderCurrency=${(getChargeBean() as ChargeBean).mTradePriceCurrency}")
            .append("&orderAmount=${(getChargeBean() as ChargeBean).mTradePrice}")
        // The token is added only when one was parsed from the mastCardToken jump_url.
        if (token.isNotBlank()) {
            uri.append("&token=$token")
        }
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            MastCardDialog.show(fragmentActivity, uri.toString(), token)
        } else {
            (APP.getCurrActivity() as? FragmentActivity)?.let { MastCardDialog.show(it, uri.toString(), token) }
        }
    }
}
