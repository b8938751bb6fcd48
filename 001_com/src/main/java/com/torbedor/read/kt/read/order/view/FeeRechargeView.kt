/*
 * Hosts the recharge panel shown inside the reading activity for a chapter or book that must be
 * paid for, and ties it to the activity's payment and fee machinery. Setup in init inflates the
 * panel, wires the pay button to the activity's PayRequest, starts observing fee results and
 * passes this view to EventBusHelper.register. A selection callback keeps the chosen item in
 * rechargeItem, and the pay click uses it. A successful pay event sets rechargeSuccess and reloads
 * the fee, which lets the observer rewrite the ReadOrder. refreshFeeView binds the current
 * ReadOrder, and clear() removes the observers and resets the panel.
 */
package com.torbedor.read.kt.read.order.view

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import api.UserInfoApi
import bus.EventBusHelper
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.persional.model.PersionalBean
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.Core.RenderConfig
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargePriceInfoInreadViewBinding
import com.torbedor.read.kt.model.EventCompleteTask
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.EventReardedForFeeView
import com.torbedor.read.kt.model.EventRetainPay
import com.torbedor.read.kt.model.EventShareResult
import com.torbedor.read.kt.model.EventVideoAd
import com.torbedor.read.kt.model.UserInfo
import com.torbedor.read.kt.read.viewmode.ReadViewModel
import com.torbedor.read.kt.statistic.model.ClickOrderBannerEventModel
import com.torbedor.read.kt.statistic.model.ShowRalvoLiaRechargeGearLimitEventModel
import com.torbedor.read.kt.statistic.model.ShowOrderBannerEventModel
import com.torbedor.read.kt.statistic.model.ShowPayEvent
import com.torbedor.read.kt.statistic.model.ShowReadInviteBannerEventModel
import com.torbedor.read.kt.subscribe.model.CashierItemType
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel
import datacache.CachedDataHelper
import fg.JalmeFenController
import fee.FeeHtmlHelper
import fee.ReadOrder
import app.feeview.ReadOrderHost
import listcache.ListCacheManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pay.PayRequest
import app.popup2.PaymentRetentionHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kf.SensorsStats
import pg.EventTracker
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The first constructor parameter is the reading activity rather than a Context, so the generated
 * overloads never match the (Context, AttributeSet) signature that layout inflation needs; the
 * lint rule for view constructors is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
class FeeRechargeView @JvmOverloads internal constructor(
    override val activityTxt: Activity_RalvoLia_TXT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    override var bookId: String? = null,
    override var chapterId: Int = 0,
    override var readOrder: ReadOrder? = null
) : ConstraintLayout(
    activityTxt,
    attrs,
    defStyleAttr,
    defStyleRes
), ReadOrderHost {
    /**
     * Set from EventRetainPay. A positive value makes the next successful payment run
     * scheduleRetainPay, which resets it to 0, so the delayed prize work runs once per retain
     * event.
     */
    var mBuiltInVoucherInstanceID: Int = 0
    /**
     * Created directly for this view and not shared with the activity; its feeResult is observed
     * in init and filled by loadReadOrderFee.
     */
    var readViewMode: ReadViewModel = ReadViewModel()
    var binding: RechargePriceInfoInreadViewBinding
    /**
     * Holds whatever the panel last reported as selected, either a ChargeBean or a
     * VipProductCashier. It stays null until the first selection, and while it is null the pay
     * button does nothing.
     */
    private var rechargeItem: CashierItemType? = null

    init {
        // attachToParent is true, so the inflated layout becomes this ConstraintLayout's children.
        binding = RechargePriceInfoInreadViewBinding.inflate(
            activityTxt.getLayoutInflater(), this, true
        )
        binding.rechargeView.activityBase = activityTxt
        // The panel's book id comes from the activity, not from the constructor's bookId;
        // bindReadOrder later overwrites it with the bound book id.
        binding.rechargeView.bookId = activityTxt.bookId2.toString()
        binding.rechargeView.observeViewModel()
        binding.rechargeView.reloadRecharge()
        // The callback reports only while the helper still treats this view's chapter as current;
        // showInviteBanner checks that.
        binding.rechargeView.setTraceShowInviteBannerEventModel() {
            showInviteBanner()
        }
        binding.rechargeView.showActivityBanner()
        bindPayCallbacks()

        // The observer is tied to the activity's lifecycle, not to this view. So it keeps firing
        // for every fee result until clear() removes it, and price info is always refreshed first.
        // The read order is only rewritten after a successful payment, and only if the helper
        // still reports this view's chapter as current.
        readViewMode.feeResult.observe(activityTxt) { feeResultBean: FeeResultBean? ->
            binding.rechargeView.setPriceInfoView(feeResultBean)
            if (!rechargeSuccess) return@observe
            val pageType: Int = chapterId
            if (feeHtmlHelper == null || pageType != feeHtmlHelper!!.currentChapter) {
                return@observe
            }
            val readOrder: ReadOrder? = this.readOrder
            if (readOrder == null) return@observe
            readOrder.feeResult = feeResultBean
            readOrder.feeInfo = feeResultBean?.fee_info
            // The chapter is redrawn only for downloaded orders, through the controller the helper
            // keeps in viewCache; a null controller skips the redraw.
            if (readOrder.isDownloaded && feeHtmlHelper != null) {
                val jalmeFenController: JalmeFenController? =
                    feeHtmlHelper!!.viewCache
                jalmeFenController?.refreshChapter(readOrder.pageType)
            }
        }
        EventBusHelper.register(this)
    }

    /**
     * Key of the last reported order banner, built as "button#title#pageType", e.g.
     * "Buy#Offer#12". A repeat with the same key is not tracked again. clear() resets it to an
     * empty string.
     */
    var lastTraceBannerInfo: String? = null

    /**
     * The getter always reads the activity's helper, so the value can change between calls; each
     * use checks it again.
     */
    var feeHtmlHelper: FeeHtmlHelper? = null
        get() = activityTxt.feeHtmlHelper

    /**
     * True only between a status 0 pay result and the next pay click or failure. The feeResult
     * observer needs it before touching the ReadOrder.
     */
    var rechargeSuccess: Boolean = false

    /**
     * Builds a mask colour from the text colour with alpha "A6", and a gradient from an opaque to
     * a fully transparent version of the background colour. bgColor is given a leading "#" but
     * textC is not, and both go through colorHelper.alphaColor.
     */
    private fun applyThemeColors() {
        val renderConfig: RenderConfig = activityTxt.configChanger.renderConfig
        val bgColor = "#" + Integer.toHexString(
            activityTxt.colorHelper.colorKey(renderConfig)
        )
        val textC = Integer.toHexString(renderConfig.textColor)
        val maskTextColor = activityTxt.colorHelper
            .alphaColor(textC, "A6")
        try {
            binding.lockIcon.setColorFilter(maskTextColor)

            val toColor = activityTxt.colorHelper
                .alphaColor(bgColor, "FF")
            val formColor = activityTxt.colorHelper
                .alphaColor(bgColor, "00")

            binding.mask0.setBackgroundColor(toColor)
            // Throws if the background is not a GradientDrawable. mask0 and the lock icon may
            // already have changed by then, so a failure can leave the colours half applied.
            val drawable = binding.gradientView.background as GradientDrawable
            drawable.setColors(intArrayOf(toColor, formColor))
        } catch (throwable: Exception) {
            // keep the current colors when they cannot be applied
        }
    }

    /**
     * Runs only when a retain event left a positive voucher id. The prize request starts after 6.1
     * s and the prize title is read at 7 s, which gives the request about 0.9 s before prizeInfo
     * is used. The current time, formatted "yyyy-MM-dd HH:mm:ss" in the default locale, is saved
     * as the retain time.
     */
    private fun scheduleRetainPay() {
        if (mBuiltInVoucherInstanceID > 0) {
            mBuiltInVoucherInstanceID = 0
            applyRechargeTitle()
            APP.postDelay({
                LOG.E("retain", "onEventRetainPay  APP.postDelay 6100 getActivityAndPrize()")
                PaymentRetentionHelper.getInstance().getActivityAndPrize()
            }, 6100L)
            APP.postDelay({ applyPrizeTitle() }, 7000L)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val simpDateString = simpleDateFormat.format(Date())
            PaymentRetentionHelper.getInstance().saveRetainTime(simpDateString)
            LOG.E("retain", "onEventRetainPayTest  save simpdata: $simpDateString  userName: ${Account.getInstance().userName}")
        }
    }

    /**
     * Whole-book orders reload the whole-book fee. Everything else reloads the fee of chapterId.
     * Either result arrives through feeResult, and after a successful payment it is written into
     * the ReadOrder.
     */
    private fun loadReadOrderFee() {
        val readOrder = this.readOrder
        if (readOrder != null && readOrder.isWholeBook()) {
            readViewMode.loadWholeBookFee(activityTxt.bookId2.toString(), "")
        } else {
            readViewMode.loadJalmeFen(activityTxt.bookId2.toString(), chapterId.toString(), 0, "")
        }
    }

    /**
     * Does nothing while the helper has no prizeInfo. Called at the end of bindReadOrder and 7 s
     * after a retain payment.
     */
    private fun applyPrizeTitle() {
        val prizeInfo = PaymentRetentionHelper.getInstance().prizeInfo
        if (prizeInfo != null) {
            binding.rechargeView.setTitleContentInPrize(prizeInfo.receivePrize)
        }
    }

    private fun applyRechargeTitle() {
        binding.rechargeView.setRechargeTitle(rechargeItem)
    }

    /**
     * Before paying, the click copies book id, chapter and coupon key from the bound order into
     * the helper. It then fills the activity's PayRequest. A ChargeBean builds the charge page,
     * reports the entry and pays, passing a voucher only when the voucher box is checked. A
     * VipProductCashier pays with "1" and reports the product click. Any other type stops after
     * the request is filled.
     */
    private fun bindPayCallbacks() {
        binding.rechargeView.setPayOnclick {
            if (rechargeItem == null) return@setPayOnclick
            if (feeHtmlHelper != null) {
                val bookId = readOrder?.feeResult?.fee_info?.book_id
                feeHtmlHelper!!.setBookInfo(false, bookId)
                feeHtmlHelper!!.setChapterInfo(readOrder?.pageType ?: 0, null)
                val couponKey: String = readOrder?.feeResult?.getCouponKey() ?: ""
                feeHtmlHelper!!.couponKey = couponKey
            }
            val payRequest: PayRequest? = activityTxt.payRequest
            payRequest?.let {
                // Cleared before a new attempt, so a success left from an earlier payment cannot
                // let the observer rewrite the order before this payment's result arrives.
                rechargeSuccess = false
                it.chargeBean = rechargeItem
                it.setRechargeWay(binding.rechargeView.getSelectRechargeWay())
                if (rechargeItem is ChargeBean) {
                    feeHtmlHelper?.buildChargeHtml(
                        readOrder, rechargeItem as ChargeBean,
                        binding.rechargeView.getSelectRechargeWay(),
                        binding.rechargeView.isVoucherChecked(), false
                    )
                    SensorsStats.reportPayEntry("orderPlugin")
                    SensorsStats.reportOrderBook(readOrder?.feeInfo?.book_id.toString())
                    val voucherInstanceId =
                        if (binding.rechargeView.isVoucherChecked()) (rechargeItem as ChargeBean).mUseVoucherId else 0
                    // While the account is under review, payment starts only from the dialog's
                    // success listener, with the voucher id captured at click time; otherwise it
                    // starts at once.
                    if (CancelAccountViewModel.isReviewing()) {
                        CancelAccountViewModel.showReviewDialog(
                            activityTxt,
                            APP.getString(R.string.reopen_account),
                            APP.getString(R.string.the_account_is_under_review_tip_by_recharge),
                            APP.getString(R.string.recharge),
                            null,
                            object : CancelAccountViewModel.OnCancelSuccessListener {
                                override fun onSuccess() {
                                    it.setPayDetail(
                                        voucherInstanceId,
                                        "orderPlugin",
                                        activityTxt.bookId2.toString()
                                    )
                                }
                            }
                        )
                    } else {
                        it.setPayDetail(
                            voucherInstanceId,
                            "orderPlugin",
                            activityTxt.bookId2.toString()
                        )
                    }
                } else if (rechargeItem is VipProductCashier) {
                    it.setPayDetail("1", "orderPlugin", activityTxt.bookId2.toString())
                    feeHtmlHelper?.reportVipClick((rechargeItem as VipProductCashier).productId)
                }
            }
        }
        // The only place rechargeItem is assigned.
        binding.rechargeView.setSelectedRechargeItemCallback {
            rechargeItem = it
        }
    }


    /**
     * Theme colours are applied before binding. A null bookId is bound as "0".
     */
    override fun refreshFeeView() {
        applyThemeColors()
        bindReadOrder(readOrder, chapterId, bookId ?: "0")
    }

    /**
     * Both page arguments are ignored; the panel resets and then refreshes its price info and
     * mask.
     */
    override fun onPageChanged(i: Int, i2: Int) {
        binding.rechargeView.reset()
        binding.rechargeView.refreshPriceInfo()
        binding.rechargeView.refreshMask()
    }

    /**
     * Returns whether the panel reports recharge data, not a checked state.
     */
    internal fun isPriceInfoChecked(): Boolean {
        return binding.rechargeView.hasRechargeData()
    }

    /**
     * The panel shows fee info only when the order carries a feeResult. The auto-buy switch starts
     * from the helper's isAutoBuy, or true without a helper, and each toggle is written back to
     * the helper.
     */
    private fun bindReadOrder(readOrder: ReadOrder?, pageType: Int, bookId: String) {
        binding.rechargeView.activityBase = activityTxt
        binding.rechargeView.chapterId = pageType
        binding.rechargeView.feeInfo = readOrder?.feeResult
        binding.rechargeView.feeInfo?.let {
            binding.rechargeView.showFeeInfo(it)
            binding.rechargeView.setPriceInfoView(it)
        }
        binding.rechargeView.bindPayClose(feeHtmlHelper?.isAutoBuy ?: true,
            {
                feeHtmlHelper?.isAutoBuy = it
            }
        )
        binding.rechargeView.bookId = bookId
        binding.rechargeView.fileName =
            activityTxt.getBookItem()?.mFile ?: "0"
        binding.rechargeView.setTraceShowPaymentCallBack {
            showPaymentTrace(it)
        }
        binding.rechargeView.setTraceShowOrderBannerEventModel {
            imgUrl: String, s: String ->
            readOrder?.let {
                showOrderBanner(it, imgUrl, s)
            }
        }
        binding.rechargeView.setTraceClickOrderBannerEventModel {
                imgUrl, id ->
            EventTracker.trackEvent(ClickOrderBannerEventModel(bookId, imgUrl, id))
        }
        binding.rechargeView.setTraceShowLimitEventModel {
            showGearLimit(it)
        }
        // Runs after the pageType argument has gone to the panel, so chapterId becomes the order's
        // pageType, or 0 without an order, for later loads and share events.
        chapterId = readOrder?.pageType ?: 0
        SPHelperTemp.getInstance().setBoolean("key_is_show_fee_view_in_read", true)
        // The night mask follows the global night-mode flag each time an order is bound.
        binding.vMaskNight.visibility =
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) VISIBLE else GONE
        applyPrizeTitle()
    }

    /**
     * A press below the panel container's Y (e.g. container at 800, rawY 950) stops the parent
     * from intercepting and turns off page turning, so drags inside the panel do not flip pages.
     * Up, cancel and outside events restore both. Every event still goes to super, so the children
     * receive it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (binding.rechargeView.getContainerViewY() < event.rawY) {
                    requestParentIntercept(true)
                    activityTxt.setPageTurnEnabled(false)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                requestParentIntercept(false)
                activityTxt.setPageTurnEnabled(true)
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(event)
    }


    /**
     * Only a code 0 response with a body updates the panel. The voucher amount is set 300 ms later
     * on the app's current handler, and failures are ignored.
     */
    private fun loadUserInfo() {
        UserInfoApi().getUserInfo().enqueue(object : Callback<Result<UserInfo>> {
            override fun onResponse(call: Call<Result<UserInfo>>, response: Response<Result<UserInfo>>) {
                val result = response.body()
                if (result?.code == 0 && result.body != null) {
                    val personItem: PersionalBean = result.body.toPersionalBean()
                    APP.getCurrHandler().postDelayed({
                        binding.rechargeView.setVoucherView(
                            personItem.vouncherAmount
                        )
                    }, 300L)
                }
            }

            override fun onFailure(call: Call<Result<UserInfo>>, t: Throwable) {

            }
        })
    }

    /**
     * Uses EventBus's default posting thread. It only stores the voucher id; the next successful
     * payment acts on it.
     */
    @Subscribe
    fun onEventRetainPay(event: EventRetainPay) {
        LOG.E("retain", "FeeviewInRead onEventRetainPay")
        mBuiltInVoucherInstanceID = event.getBuiltInVoucherInstanceID()
    }

    /**
     * Status 0 is a success: the retain work runs, three cached items and the list cache are
     * dropped, the flag is set and the fee is reloaded, so the observer rewrites the order. Status
     * 1 clears the flag, shows the book popup unless the activity is finishing, and reloads the
     * recharge list for pay way 127. Other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(eventPayResult: EventPayResult) {
        when (eventPayResult.status) {
            0 -> {
                scheduleRetainPay()
                CachedDataHelper.deleteCachedItem(16, 17)
                CachedDataHelper.deleteCachedItem(16, 18)
                CachedDataHelper.deleteCachedItem(16, 8)
                ListCacheManager.clearListCache()
                rechargeSuccess = true
                binding.rechargeView.requestRecharge(eventPayResult.payWay)
                loadReadOrderFee()
            }
            1 -> {
                rechargeSuccess = false
                if (activityTxt != null && !activityTxt.isFinishing) {
                    val readpop = activityTxt.popupSystem
                    readpop.showPopup(activityTxt.bookHolder.createPopup())
                }
                if (eventPayResult.payWay == 127) {
                    binding.rechargeView.reloadRecharge()
                }
            }
        }
    }

    /**
     * Only a status 0 share unlocks the chapter through the helper, but the analytics event is
     * sent for every status.
     */
    @Subscribe
    fun onEventShareResult(event: EventShareResult) {
        if (event.status == 0) {
            feeHtmlHelper?.onChapterShared(chapterId)
        }
        BEvent.firebaseEvent(
            "share_click",
            "share_click",
            event.status.toString(),
            event.type
        )
    }

    /**
     * Delivered on the main thread because it updates the panel title directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventCompleteTask(event: EventCompleteTask) {
        binding.rechargeView.setTitleContentInPrize(event.receivePrize)
    }

    /**
     * Only closing a rewarded ad whose source is "chapter_unlock_recharge_cancel" is passed to the
     * helper the same way as a successful share.
     */
    @Subscribe
    fun onAdEvent(event: EventVideoAd) {
        if ("chapter_unlock_recharge_cancel" == event.source && "close_rewarded" == event.event) {
            feeHtmlHelper?.onChapterShared(chapterId)
        }
    }

    /**
     * A null event or one not yet read does nothing; otherwise user info is fetched again to
     * refresh the voucher amount.
     */
    @Subscribe
    fun onAdEvent(event: EventReardedForFeeView?) {
        if (event?.isReaded() == true) {
            loadUserInfo()
        }
    }

    /**
     * Removes every feeResult observer owned by the activity, not just this view's, resets the
     * panel and empties the banner key so a later binding reports the banner again.
     */
    override fun clear() {
        EventBusHelper.dispatch(this)
        readViewMode.feeResult.removeObservers(activityTxt)
        binding.rechargeView.clear()
        lastTraceBannerInfo = ""
    }

    override val view: View
        get() = this


    /**
     * Passing false hands touch interception back to the parent.
     */
    private fun requestParentIntercept(z: Boolean = false) {
        parent?.requestDisallowInterceptTouchEvent(z)
    }

    fun getVipProductCashier(): VipProductCashier? {
        return binding.rechargeView.getVipProductCashier()
    }

    /**
     * Compares against the stored key in "button#title#trace" order.
     */
    private fun isSameBannerInfo(
        bannerTrace: String?,
        butStr: String?,
        butTitle: String?
    ): Boolean {
        return lastTraceBannerInfo == "$butStr#$butTitle#$bannerTrace"
    }

    /**
     * The order's pageType is the trace part of the key, so the same banner on another chapter is
     * tracked again. A missing book id is reported as 0.
     */
    private fun showOrderBanner(readOrder: ReadOrder, s: String?, s2: String?) {
        if (!isSameBannerInfo(readOrder.pageType.toString(), s, s2)) {
            EventTracker.trackEvent(
                ShowOrderBannerEventModel(
                    readOrder.feeResult?.fee_info?.book_id?.toInt() ?: 0,
                    s ?: "", s2
                )
            )
            lastTraceBannerInfo = "$s#$s2#${readOrder.pageType}"
        }
    }

    /**
     * Tracks the invite banner only for the helper's current chapter.
     */
    private fun showInviteBanner() {
        if (feeHtmlHelper?.isCurrentChapter(readOrder?.pageType ?: 0) != true) return
        LOG.log("traceShowInviteBanner-------->")
        EventTracker.trackEvent(ShowReadInviteBannerEventModel(activityTxt.bookId2.toString()))
    }

    /**
     * Reports only for the helper's current chapter. The selected way id falls back to 36 when
     * nothing is selected, and only a default pay way is tracked. A cached list reports
     * "none"/"vip". Otherwise the default item's amount and fee id are reported when its index is
     * within range, and "none"/"none" when it is not or when there is no item data.
     */
    private fun showPaymentTrace(model: FeeViewModel<RechargeListBean>) {
        if (feeHtmlHelper?.isCurrentChapter(readOrder?.pageType ?: 0) != true) return
        val defaultWayId: Int =
            model.selectedWayLiveData?.value?.way?.id ?: 36
        val holdShowDefaultWayTrace: Boolean =
            ShowPayEvent.isDefaultPayWay(
                defaultWayId,
                model.wayListLiveData.value?.recharge_list
            )
        if (holdShowDefaultWayTrace) {
            if (model.isUseCache == true) {
                EventTracker.trackEvent(
                    ShowPayEvent.getShowPayEvent(
                        "none",
                        "vip",
                        "orderPlugin"
                    )
                )
            } else {
                val items: RechargeListBean? = model.itemData.value
                items?.let {
                    if (it.items.size > it.getDefaultIndex() && it.getDefaultIndex() >= 0) {
                        val cb = it.items[it.getDefaultIndex()]
                        EventTracker.trackEvent(
                            ShowPayEvent.getShowPayEvent(
                                cb.mDoloar.toString(),
                                cb.mFeeID,
                                "orderPlugin"
                            )
                        )
                    } else {
                        EventTracker.trackEvent(
                            ShowPayEvent.getShowPayEvent(
                                "none",
                                "none",
                                "orderPlugin"
                            )
                        )
                    }
                } ?: runCatching {
                    EventTracker.trackEvent(
                        ShowPayEvent.getShowPayEvent(
                            "none",
                            "none",
                            "orderPlugin"
                        )
                    )
                }
            }
        }
    }

    /**
     * Reports every recharge item of the current chapter. Coins are the item's coins plus its
     * first gift's coins, e.g. amount 4.99, 500 coins, a 100-coin gift and voucher 2.0 give
     * "4.99_600" followed by the coin label, "_2" and the voucher label. The voucher is cut to an
     * Int, and items with a countdown are tagged "time_limit".
     */
    private fun showGearLimit(model: FeeViewModel<RechargeListBean>) {
        if (feeHtmlHelper?.isCurrentChapter(readOrder?.pageType ?: 0) != true) return
        LOG.E("traceShowGearLimit", "traceShowGearLimit")
        val items: ArrayList<ChargeBean> = model.itemData.value?.items!!
        val size = items.size
        for (i in 0 until size) {
            items[i].let {
                var coins = it.mCoin
                if (it.mGifts != null && it.mGifts.size > 0) {
                    coins += it.mGifts[0].mCoin
                }
                val price: String =
                    "${it.mAmount}_${coins}${APP.getString(R.string.icoins)}_${
                        it.mDisplayVoucher.toInt()
                    }${APP.getString(R.string.fee_vouchers)}"
                if (it.mCountDown > 0) {
                    EventTracker.trackEvent(
                        ShowRalvoLiaRechargeGearLimitEventModel(
                            price,
                            i,
                            it.mID,
                            "time_limit"
                        )
                    )
                } else {
                    EventTracker.trackEvent(
                        ShowRalvoLiaRechargeGearLimitEventModel(
                            price,
                            i,
                            it.mID,
                            "normal"
                        )
                    )
                }
            }
        }
    }
}
