/*
 * Backs the in-reader purchase panel by loading recharge ways, VIP products and recharge lists
 * from FeeRepository into LiveData, tracking which recharge way the user picked, and building
 * totals and tracking events from the panel's views. fetchRechargeWays posts the way list and its
 * first entry as the selection, and fillWishList and addToWishList keep a most-recent-first list
 * of up to three ways for show type 2. getDisplayWays then picks the list to show from useCache
 * and the show type. The three recharge-list fetches share one in-flight flag and post into the
 * inherited itemData. The report methods read feeState plus binding widgets and send events
 * through EventTracker.
 */
package com.torbedor.read.kt.read.order.view

import android.graphics.Color
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.read.Core.RenderConfig
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ReaderOrderV3Binding
import com.torbedor.read.kt.statistic.model.ClickReadPageChargeBlock
import com.torbedor.read.kt.statistic.model.ClickReadPageReChargeBlock
import com.torbedor.read.kt.statistic.model.ClickReadpageVipContent
import com.torbedor.read.kt.statistic.model.EnterReadPage
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2
import com.torbedor.read.kt.subscribe.model.VipProductInRead
import com.torbedor.read.kt.topup.model.RechargeWayListV2Wrap
import com.torbedor.read.kt.topup.model.RechargeWayV2
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import com.torbedor.read.kt.viewmodel.BaseViewModel
import app.util.ActivityChecker
import fee.FeeBundle
import fee.FeeHtmlHelper
import repository.FeeRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import newbie.NewbieReward
import org.json.JSONArray
import stats.ChargeStatHelper
import pg.EventTracker

/**
 * T is the type posted into the inherited itemData; the recharge-list fetches cast the response
 * body to T unchecked.
 */
class FeeViewModel<T> : BaseViewModel<T, FeeRepository>() {

    /**
     * Read by both report methods for book info, balances, fee type and the voucher list; neither
     * reports anything while this is null.
     */
    var feeState: FeeBundle? = null

    /**
     * Set to true by selectWay when the selection changes, and back to false when
     * fetchRechargeWays loads non-null data.
     */
    var telling: Boolean = false

    val wayListLiveData = MutableLiveData<RechargeWayListV2Wrap>()

    /**
     * Assigned only by initGooglePayWay in this class, and returned by getDisplayWays only while
     * useCache is true.
     */
    var rechargeWays: List<RechargeWayWrapV2>? = null

    val selectedWayLiveData = MutableLiveData<RechargeWayWrapV2>()

    /**
     * Holds up to three ways for show type 2, most recently added first, and is returned by
     * getDisplayWays for that show type.
     */
    var selectedWays = ArrayList<RechargeWayWrapV2>()

    /**
     * When true, getDisplayWays returns rechargeWays and isSelectedWay matches by way id 36
     * instead of comparing with the current selection.
     */
    var useCache: Boolean = false

    var feeAmount: Int = 0

    var source: String = ""

    /**
     * Sent as the icoins price string in reportRechargeClick.
     */
    var feeType: Int = 0

    /**
     * Stops overlapping fetchRechargeWays requests; a call made while one is running just returns
     * the same LiveData.
     */
    private val loading = AtomicBoolean(false)

    /**
     * Shared by all three recharge-list fetches, so while any one is running, calls to any of them
     * return itemData without starting a request.
     */
    private val loadingCashier = AtomicBoolean(false)

    fun fetchRechargeWays(): MutableLiveData<RechargeWayListV2Wrap> {

        // compareAndSet claims the flag atomically, so only one caller can launch the coroutine
        // until the flag is cleared at the end.
        if (loading.compareAndSet(false, true)) {
            viewModelScope.launch {
                try {

                    val data = repository.getRechargeWayList()

                    if (data != null) {

                        wayListLiveData.postValue(data)
                        telling = false

                        selectedWayLiveData.postValue(data?.recharge_list?.get(0))
                    } else {

                        // data is null here, so observers still get an update when nothing is
                        // loaded.
                        wayListLiveData.postValue(data)
                    }

                    // The flag is cleared on both the success and the exception path; otherwise no
                    // later call could fetch again.
                    loading.set(false)

                } catch (e: Throwable) {

                    LOG.E("localTest", " ERROR " + e.localizedMessage)
                    wayListLiveData.postValue(null)
                    loading.set(false)
                }
            }
        }

        return wayListLiveData
    }

    /**
     * 填充愿望清单
     */
    fun fillWishList() {
        // The list is cleared first, so for any show type other than 2 it stays empty. With five
        // loaded ways, subList(0, 3) copies indices 0 to 2.
        selectedWays.clear()
        if (getShowType() == 2) {
            if (wayListLiveData.value?.recharge_list?.size != null) {
                if (wayListLiveData.value?.recharge_list?.size!! <= 3) {
                    selectedWays.addAll(wayListLiveData.value?.recharge_list!!)
                } else {
                    selectedWays.addAll(wayListLiveData.value?.recharge_list?.subList(0, 3)!!)
                }
            }
        }
    }

    fun getShowType(): Int {

        // Falls back to 2 when no way list has been loaded yet, which is also the show type that
        // uses selectedWays.
        return wayListLiveData?.value?.show_type ?: 2
    }

    fun shouldShowRecharge():Boolean{
        val size = wayListLiveData?.value?.recharge_list?.size ?: 0
        val showType = wayListLiveData?.value?.show_type
        val data = if (size == 1) wayListLiveData?.value?.recharge_list?.get(0) else null
        val id = data?.way?.id ?: 0

        // Returns false only when there is exactly one way, its id is 36 and the show type is 3 or
        // 4. For example, a single id-36 way with show type 2 still returns true.
        var result = if (id == 36 && size == 1 && (showType == 4 || showType == 3)) false else  true

        return result
    }

    fun getDisplayWays(): List<RechargeWayWrapV2>? {
        return if (useCache) {
            rechargeWays
        } else {
            when (getShowType()) {
                1 -> {
                    // Show type 1 shows just the selected way; the list holds one element even if
                    // nothing is selected yet, in which case that element is null.
                    listOf(selectedWayLiveData.value)
                }

                2 -> {
                    selectedWays
                }

                else -> {
                    // Any show type other than 1 or 2 shows the full loaded list, or null when
                    // none is loaded.
                    wayListLiveData.value?.recharge_list
                }
            }
        }
    }


    fun getSelectedWay(): RechargeWayWrapV2? {
        return selectedWayLiveData.value
    }

    private fun initGooglePayWay() {
        // Replaces rechargeWays with one fixed way of id 36, the same id that isSelectedWay and
        // shouldShowRecharge test for.
        rechargeWays = listOf(
            RechargeWayWrapV2(
                RechargeWayV2(0, 36, "GooglePay", 0, "", ""),
                1, R.drawable.topup_type_googlepay
            )
        )
    }

    val vipProductsLiveData = MutableLiveData<List<VipProductCashierV2>>()

    fun fetchVipProducts(
        source: String = "Organic",
        channelID: String?
    ): MutableLiveData<List<VipProductCashierV2>> {
        // Has no in-flight guard, so each call launches its own request. Null is posted when the
        // response is missing, not ok, or has a null or empty list.
        viewModelScope.launch {
            val data = repository.getVipProducts(source, channelID)
            if (data != null && data.isOk && (data.body as VipProductInRead?)?.list != null && (data.body as VipProductInRead?)?.list?.isNotEmpty() == true) {
                val body = data.body as VipProductInRead?
                vipProductsLiveData.postValue(body?.list)
            } else {
                vipProductsLiveData.postValue(null)
            }
        }
        return vipProductsLiveData
    }

    fun selectWay(wayWrap: RechargeWayWrapV2) {
        // telling is raised only when the way differs from the current selection, so re-selecting
        // the same way leaves it unchanged.
        if (wayWrap != selectedWayLiveData.value) {
            telling = true
        }
        // postValue applies on the main thread later, so getSelectedWay called right after this
        // may still return the previous way.
        selectedWayLiveData.postValue(wayWrap)
        addToWishList(wayWrap)
    }

    /**
     * 添加到愿望清单
     */
    private fun addToWishList(wayWrap: RechargeWayWrapV2?) {
        // Only show type 2 keeps this list. A way already present is left where it is. A new one
        // goes to the front and the list is cut back to three: [A, B, C] plus D becomes [D, A, B,
        // C], then index 3 is removed, leaving [D, A, B].
        if (getShowType() == 2 && wayWrap != null) {
            if (selectedWays.firstOrNull { it == wayWrap } == null) {
                selectedWays.add(0, wayWrap)
                if (selectedWays.size > 3) {
                    selectedWays.removeAt(3)
                }
            }
        }
    }

    override fun createRepository(): FeeRepository {
        // Hands back FeeRepository itself rather than constructing a repository.
        return FeeRepository
    }


    fun fetchRechargeList(
        chapterPrice: Int,
        source: String = "Organic"
    ): MutableLiveData<T> {
        // Uses the cached repository call. When the body's VIP cashier list is non-empty,
        // rechargeWays switches to the single GooglePay way before the body is posted.
        if (loadingCashier.compareAndSet(false, true)) {
            viewModelScope.launch {
                try {
                    val result = repository.getRechargeListCached(source, chapterPrice)
                    if (result.isOk()) {
                        val data = result.body as RechargeListBean
                        // The body is cast to RechargeListBean here and also posted as T, so this
                        // method needs T to match that type.
                        if (data.vip_product_cashier_list.list?.isNotEmpty() == true) {
                            initGooglePayWay()
                        }
                        // A non-ok result or any exception posts null, and the shared flag is
                        // cleared either way.
                        itemData.postValue(result.body as T)
                    } else {
                        itemData.postValue(null)
                    }
                    loadingCashier.set(false)
                } catch (e: Throwable) {
                    itemData.postValue(null)
                    loadingCashier.set(false)
                }
            }
        }
        return itemData
    }


    fun fetchRechargeListOnly(
        chapterPrice: Int,
        source: String = "Organic"
    ): MutableLiveData<T> {
        if (loadingCashier.compareAndSet(false, true)) {
            viewModelScope.launch {
                try {
                    // Unlike the other two recharge-list fetches, this one never calls
                    // initGooglePayWay, so rechargeWays is left as it was.
                    val result = repository.fetchRechargeListPlain(source, chapterPrice)
                    if (result.isOk()) {
                        itemData.postValue(result.body as T)
                    } else {
                        itemData.postValue(null)
                    }
                    loadingCashier.set(false)
                } catch (e: Throwable) {
                    itemData.postValue(null)
                    loadingCashier.set(false)
                }
            }
        }
        return itemData
    }

    fun fetchRechargeListWithSub(
        chapterPrice: Int,
        source: String = "Organic",
        subscribeIdInput: String? = "0"
    ): MutableLiveData<T> {
        if (loadingCashier.compareAndSet(false, true)) {
            viewModelScope.launch {
                try {
                    // Same flow as fetchRechargeList, but the subscribe id is passed to the
                    // repository; it defaults to "0".
                    val result = repository.fetchRechargeListCachedWithSub(source, chapterPrice, subscribeIdInput)
                    if (result.isOk) {
                        val data = result.body as RechargeListBean
                        if (data.vip_product_cashier_list.list?.isNotEmpty() == true) {
                            initGooglePayWay()
                        }
                        itemData.postValue(result.body as T)
                    } else {
                        itemData.postValue(null)
                    }
                    loadingCashier.set(false)
                } catch (e: Throwable) {
                    itemData.postValue(null)
                    loadingCashier.set(false)
                }
            }
        }
        return itemData
    }

    fun reportVipContent(method: String?, show: String?) {
        val clickReadpageVipContent = ClickReadpageVipContent(method, show)
        // The event time is the current millisecond clock as a decimal string.
        clickReadpageVipContent.event_time = "" + ActivityChecker.currentTimeMillis()
        clickReadpageVipContent.page_arrive_key = EnterReadPage.s_page_arrive_key
        EventTracker.trackEvent(clickReadpageVipContent)
    }

    fun isSelectedWay(way: RechargeWayWrapV2?): Boolean {
        // A null way is never selected.
        if (way == null) return false

        if (useCache) {
            return way.way?.id == 36
        } else {
            return way == getSelectedWay()
        }
    }

    fun roundToSix(value: Int, coin: Float): Int {
        val calculated = (value * coin).toInt()
        // Truncates value times coin to an Int and then down to a multiple of six; for example, 10
        // and 1.5 give 15, and 15 - 15 % 6 gives 12.
        return calculated - calculated % 6
    }

    fun colorWithAlpha(color: String, alpha: String): Int {
        // Prefixes "#" to the string from Util.colorChangeAlpha; Color.parseColor throws
        // IllegalArgumentException if the result is not a parsable color.
        return Color.parseColor("#" + Util.colorChangeAlpha(color, alpha))
    }

    /**
     * 选择 ColorIndex
     */
    fun resolveSelection(activityTxt: Activity_RalvoLia_TXT, renderConfig: RenderConfig) : Int {

        // For a paper background, a non-zero layoutCore replaces the config's selection. Otherwise
        // loadPaperBackground is called and the config's selection is still returned for this
        // call.
        var colorIndex = renderConfig.selection
        if (renderConfig.isPaperBackground()) {
            if (activityTxt.mReaderHelper.layoutCore != 0) {
                colorIndex = activityTxt.mReaderHelper.layoutCore
            } else {
                activityTxt.mReaderHelper.loadPaperBackground()
            }
        }

        return colorIndex
    }

    /**
     * 上报数据相关
     */

    fun buildTrackingJson(
        feeInfo: FeeBundle?,
        binding: ReaderOrderV3Binding
    ): String {
        // Without fee info or a coupon, the array stays empty and "[]" is returned.
        val array = JSONArray()

        if (feeInfo != null && feeInfo.hasCoupon()) {

            // Joins the price, price value and struck-out price texts, and adds the coupon text
            // only when that view is visible.
            val p1 =
                "${binding.tvPrice.text} ${binding.tvPriceValue.text} ${binding.tvDeletePrice.text} ${(if (binding.tvCoupon.getVisibility() == View.VISIBLE) binding.tvCoupon.text else "")}"
            // Items are numbered 1 to 5 in panel order, and only the action and batch buttons are
            // tagged as "button".
            array.put(
                ChargeStatHelper.buildItem(
                    p1,
                    "1",
                    "none",
                    "none"
                )
            )
            array.put(
                ChargeStatHelper.buildItem(
                    binding.tvDescription.text.toString(),
                    "2",
                    "none",
                    "none"
                )
            )
            array.put(
                ChargeStatHelper.buildItem(
                    binding.btnAction.text.toString(),
                    "3",
                    "none",
                    "button"
                )
            )
            array.put(
                ChargeStatHelper.buildItem(binding.btnBatch.text.toString(), "4", "none", "button")
            )
            array.put(
                ChargeStatHelper.buildItem(binding.tvAutoBuy.text.toString(), "5", "none", "none")
            )

        }

        return array.toString()
    }


    /**
     * 计算总价  ICoins + 可用代金券 （券包充值时计算所有有效代金券）
     */
    fun buildTotalText(
        chargeBean: ChargeBean?,
        useVoucherCoupon: Boolean
    ): CharSequence {
        // A null bean yields an empty text.
        if (chargeBean == null) {
            return ""
        } else {
            var total =
                APP.getString(R.string.label_total) + ": " + chargeBean.iCoins + " " + APP.getString(
                    R.string.icoins
                )
            // The voucher part is appended only when positive, so "Total: 100 iCoins" gains "+ 20
            // vouchers" only when the voucher total is above zero; the exact words come from
            // string resources.
            val vvTotal = getVoucherTotal(chargeBean, useVoucherCoupon)
            if (vvTotal > 0) {
                total += " + " + vvTotal + " " + APP.getString(R.string.voucher)
            }
            return total
        }
    }

    /**
     * 计算代金券总价
     */
    private fun getVoucherTotal(bean: ChargeBean, useVoucherCoupon: Boolean): Int {
        // Starts from the bean's vouchers and adds the top-up card share, then the newbie bonus
        // when enabled. With 10 vouchers, mUseVoucherPrice 0.2 and 100 iCoins, the card adds 20,
        // for a total of 30; the toInt call truncates the product.
        var vv: Int = bean.iVouchers
        if (useVoucherCoupon && bean.canUserTopUpCard()) {
            vv += (bean.mUseVoucherPrice * bean.iCoins).toInt()
        }
        if (NewbieReward.isEnabled()) {
            vv += NewbieReward.getBonus()
        }
        return vv
    }


    fun reportPayClick(
        buy: Int,
        feeHtmlHelper: FeeHtmlHelper?,
        finalTotal: Int,
        binding: ReaderOrderV3Binding,
        activityTxt: Activity_RalvoLia_TXT
    ) {
        // Nothing is reported unless feeState and its fee info are both present.
        val feeBundle = feeState
        feeBundle?.let { fb ->
            val info = fb.getFeeInfo()
            info?.let { safeFee ->
                var path: String? = null
                if (feeHtmlHelper != null) {
                    val current = feeHtmlHelper.currentChapter()
                    if (current != null) {
                        path = current.filePath
                    }
                }
                // With no current chapter, the path stays null and the extension falls back to
                // "none".
                val ext = FILE.getExt(path) ?: "none"
                val bookId = info.book_id
                val bookName = info.book_name
                val bid = ChargeStatHelper.buildBookId(info.book_id)
                val event = ClickReadPageChargeBlock(bookId, bookName, bid, ext)
                event.setIcoins_price("$finalTotal")
                event.setChapter(info.chapter_name)
                event.setCid("${feeState?.feeType()}")
                // Only the first voucher's discount text is reported as the coupon name.
                feeState?.getFeeResult()?.let { result ->
                    val list = result.voucher_list
                    if (list != null && list.isNotEmpty()) {
                        event.setCoupon_name(result.voucher_list[0].discountText)
                    }
                }
                event.setIcoins_balance("${safeFee.coin_balance}")
                event.setIvouchers_balance("${safeFee.vouchers_balance}")
                if (buy == 1) {
                    val vouchers = safeFee.vouchers_balance
                    val iVoucherAmount: Int
                    val iCoinAmount: Int
                    // Vouchers are spent before coins. A total of 50 with 30 vouchers reports 30
                    // vouchers and 20 coins. A total of 20 reports 20 vouchers and 0 coins. An
                    // equal total of 30 takes the else branch and reports 30 vouchers and 0 coins.
                    if (finalTotal < vouchers) {
                        iVoucherAmount = finalTotal
                        iCoinAmount = 0
                    } else {
                        iVoucherAmount = vouchers
                        iCoinAmount = finalTotal - vouchers
                    }
                    event.setIvouchers_pay_amount("$iVoucherAmount")
                    event.setIcoins_pay_amount("$iCoinAmount")
                }
                event.setButton(ChargeStatHelper.buildButton(buy))
                event.set_auto_buy(binding.cbAuto.isChecked)
                // Fills the event's remaining fields from the activity's intent, then sends it.
                ChargeStatHelper.buildItemFromBlock(event, activityTxt.intent)
                EventTracker.trackEvent(event)
            }
        }
    }



    fun reportRechargeClick(
        feeView: FeeViewInRead,
        chargeBean: ChargeBean?,
        binding: ReaderOrderV3Binding,
        activityTxt: Activity_RalvoLia_TXT,
        way: RechargeWayWrapV2?,

        ) {
        val feeBundle = feeState
        // Like reportPayClick, this sends nothing unless feeState holds fee info.
        feeBundle?.let { fb ->
            val info = fb.getFeeInfo()
            info?.let {
                var filePath: String? = null
                val helper = feeView.getFeeHtmlHelper()
                if (helper != null) {
                    val current = helper.currentChapter()
                    if (current != null) {
                        filePath = current.filePath
                    }
                }
                val ext = FILE.getExt(filePath) ?: "none"
                val event = ClickReadPageReChargeBlock(
                    it.book_id,
                    it.book_name,
                    ChargeStatHelper.buildBookId(it.book_id),
                    ext ?: "none"
                )
                event.setIcoins_price("$feeType")
                event.setIvouchers_balance("${it.vouchers_balance}")
                event.setIcoins_balance("${it.coin_balance}")
                event.setChapter(it.chapter_name)
                event.setCid("${feeState?.feeType() ?: null}")
                // Stays 0 unless the top-up card box is checked and the bean allows top-up cards.
                // It is reported both inside the vouchers recharge sum and on its own field.
                var cardIVouchers = 0
                if (chargeBean != null) {
                    event.setPay_amount(chargeBean.mAmoutShow)
                    event.setRecharge_sub_id(chargeBean.mFeeID)
                    event.setIcoins_recharge(chargeBean.iCoins.toString())


                    if (binding.cbTopUpCard.isChecked && chargeBean.canUserTopUpCard()) {
                        cardIVouchers = chargeBean.topupCardIVouchers
                    }

                    event.setIvouchers_recharge("${chargeBean.iVouchers + cardIVouchers}")
                }
                event.setPayment_method(way?.way?.name ?: null)
                // The newbie bonus is reported only while its tip view is visible; otherwise the
                // field is "none".
                event.setNew_user_ivouchers(if (binding.newbieTip.visibility == View.VISIBLE) NewbieReward.getBonus().toString() else "none")
                event.setTop_up_card_ivouchers(cardIVouchers.toString())
                event.setButton("purchase")
                event.set_auto_buy(binding.cbAuto.isChecked)
                ChargeStatHelper.buildItemFromBlock(event, activityTxt.intent)
                EventTracker.trackEvent(event)
            }
        }
    }

}
