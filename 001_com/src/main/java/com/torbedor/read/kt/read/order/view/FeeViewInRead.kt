/*
 * Shows the paid-chapter order panel inside the reader: price, balances, coupon, auto-buy toggle,
 * buy or activity button, and a retention countdown title. showOrder is the main entry; it stores
 * the order, fills the shared FeeViewModel, lets the FeeViewInReadState bind and color the views,
 * and wires the buy actions through FeeHtmlHelper. EventBus events and the retention helper's
 * prize info drive the recharge title and its CountDown. Several paths read currentReaderOrder
 * with !!, so showOrder must run before refreshRechargeTitle, EventCompleteTask or a queued
 * countdown callback. Detaching cancels the timer and unregisters from the bus; attaching again
 * restores both.
 */
package com.torbedor.read.kt.read.order.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeInfoBean
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.persional.model.PersionalBean
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ReaderOrderV3Binding
import com.torbedor.read.kt.model.EventCompleteTask
import com.torbedor.read.kt.model.EventHideRetainFloat
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.EventReardedForFeeView
import com.torbedor.read.kt.model.EventRetainPay
import com.torbedor.read.kt.model.UserInfo

import quamevo.FloatViewAndBannerManager

import fee.FeeHtmlHelper
import fee.ReaderOrder

import feeview.DefaultFeeViewInReadState
import feeview.FeeViewInReadState
import app.feeview.ReadOrderHost

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import app.popup2.PaymentRetentionHelper

import api.ApiClient

import bus.EventBusHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("ViewConstructor")
class FeeViewInRead @JvmOverloads constructor(
        override val activityTxt: Activity_RalvoLia_TXT,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
        override var bookId: String? = null,
        override var chapterId: Int = 0,
        override var readOrder: ReaderOrder? = null
) : ConstraintLayout(activityTxt, attrs, defStyleAttr, defStyleRes), ReadOrderHost {

    /**
     * Holds the order, book id, final price, coupon key and fee params that the price texts and
     * the buy actions read back.
     */
    val viewModel: FeeViewModel<RechargeListBean> = FeeViewModel()
    /**
     * Supplies button text, colors and the buy action; every use goes through ?. so a null state
     * skips those steps.
     */
    private var feeState: FeeViewInReadState? = DefaultFeeViewInReadState()
    var feeHtmlHelper: FeeHtmlHelper?
    var binding: ReaderOrderV3Binding
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only by showOrder and read with !! elsewhere, so it must be set before any title refresh
     * or countdown callback runs.
     */
    private var currentReaderOrder: ReaderOrder? = null
    /**
     * Starts true because init registers right away; onAttachedToWindow uses it to register again
     * only after a detach has cleared it.
     */
    private var eventBusRegistered = true

    /**
     * Set by EventRetainPay and consumed once by a successful EventPayResult, which resets it to
     * 0.
     */
    var mBuiltInVoucherInstanceID = 0

    init {
        EventBusHelper.register(this)
        feeHtmlHelper = activityTxt.feeHtmlHelper
        binding = ReaderOrderV3Binding.inflate(activityTxt.getLayoutInflater(), this)
        binding.layoutActivie.setBackgroundTintList(ColorStateList.valueOf(APP.getResColor(R.color.app_theme_color)))
    }

    /**
     * Ticks once per second; the owner reference lets it update the owner's views and clear the
     * owner's timer field when it ends.
     */
    private class CountDown(private val millis: Long, private val owner: FeeViewInRead) : CountDownTimer(millis, 1000L) {

        override fun onFinish() {
            LOG.E("retain", "FeeViewInRead onFinish()")
            // Clearing the field lets the next startCountDown build a new timer instead of
            // returning early.
            this.owner.countDownTimer = null
            // Views are only touched while the reading activity is the current one; the timer
            // field is cleared either way.
            if (APP.getCurrActivity() == this.owner.activityTxt) {
                this.owner.binding.tvCountDown.setVisibility(View.GONE)
                owner.binding.tvCountDown.setVisibility(View.GONE)
                val items = FloatViewAndBannerManager.Companion.getTitleItems(16)
                if (items != null && items.isNotEmpty()) {
                    if (items[0].title != null) {
                        val recharge_title_format = "<font color='#372D2C'>" + FloatViewAndBannerManager.Companion.getTitleItems(16)?.get(0)!!.title + "</font>" + " <font color='#FF7373'> " + FloatViewAndBannerManager.Companion.getTitleItems(16)?.get(0)!!.sub_title + "</font>"
                        this.owner.binding.tvRechargeTitle.setText(Html.fromHtml(recharge_title_format))
                    } else {
                        owner.binding.tvRechargeTitle.setText((APP.getResources().getText(R.string.label_recharge_amount)))
                    }
                } else {
                    this.owner.binding.tvRechargeTitle.setText((APP.getResources().getText(R.string.label_recharge_amount)))
                }
            }
        }

        override fun onTick(l: Long) {
            this.owner.binding.tvCountDown.setVisibility(View.VISIBLE)
            // Shows the remaining time in brackets, formatted by Util.getCountdownTimeText from
            // the milliseconds left.
            this.owner.binding.tvCountDown.setText("(" + Util.getCountdownTimeText(l) + ")")
        }

    }

    private fun initAutoBuyView() {
        binding.run {
            // The listener is removed before setChecked so restoring the stored value does not
            // write it back through setAutoBuy.
            cbAuto.setOnCheckedChangeListener(null)
            // With no helper the box starts checked.
            cbAuto.setChecked(feeHtmlHelper?.isAutoBuy ?: true)
            cbAuto.setOnCheckedChangeListener { _, isChecked ->
                feeHtmlHelper?.setAutoBuy(isChecked)
            }
            llAutoBuy.setOnClickListener {
                // Toggling the box here fires the change listener above, which saves the new
                // value; the click is then tracked with the state's default value and subtitle.
                cbAuto.setChecked(!cbAuto.isChecked, true)
                feeHtmlHelper?.let { helper ->
                    helper.trackClick(
                        "\u81ea\u52a8\u8d2d\u4e70\u6309\u94ae",
                        type = feeState?.defaultValue ?: 0,
                        extra = feeState?.subtitle ?: ""
                    )
                }
            }
        }
    }

    private fun refreshBalanceText() {
        // A final price of 30 shows as "30 " plus the coin label; 0 or less shows the free label.
        binding.tvPriceValue.setText(if (viewModel.finalPrice > 0) {
            viewModel.finalPrice.toString() + " " + APP.getString(R.string.icoins)
        } else {
            APP.getString(R.string.free)
        })
    }

    override fun refresh() {
        this.feeState?.let { setBgAndTextColor(it) }

        // bookId is parsed with toInt, so a set value must be numeric text; a null id becomes 0.
        readOrder?.let {
            showOrder(it, bookId?.toInt() ?: 0)
        }
    }

    private fun refreshRechargeTitle() {
        // This path drops any countdown text; title and subtitle from the first configured title
        // item go in font tags, else the plain amount label is used.
        binding.tvCountDown.setVisibility(GONE)
        val fristTime = FloatViewAndBannerManager.Companion.getTitleItems(16)
        if (fristTime != null && fristTime.isNotEmpty()) {
            if (fristTime[0].title != null) {
                val recharge_title_format = ("<font color='#372D2C'>" + FloatViewAndBannerManager.Companion.getTitleItems(16)?.get(0)!!.title + "</font>" + " <font color='#FF7373'> " + FloatViewAndBannerManager.Companion.getTitleItems(16)?.get(0)!!.sub_title + "</font>")
                binding.tvRechargeTitle.setText(Html.fromHtml(recharge_title_format))
            } else {
                binding.tvRechargeTitle.setText((APP.getResources().getText(R.string.label_recharge_amount)))
            }
        } else {
            binding.tvRechargeTitle.setText((APP.getResources().getText(R.string.label_recharge_amount)))
        }
        feeState?.let {
            // The buy area is rebuilt from the stored order's balance flag.
            initBuyButton(it, currentReaderOrder!!.isBalanceEnough)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun refreshVoucherBalance() {
        // The Retrofit callback only acts on code 0 with a body; failures leave the voucher text
        // as it is.
        ApiClient().userInfo.enqueue(object : Callback<Result<UserInfo>> {
            override fun onResponse(call: Call<Result<UserInfo>>, response: Response<Result<UserInfo>>) {
                val result = response.body()
                if (result != null && result.code == 0 && result.body != null) {
                    binding.apply {
                        val bean = result.body!!.toPersionalBean()
                        // The voucher text is written 300 ms later through the current handler,
                        // not in the callback itself.
                        APP.getCurrHandler().postDelayed({ showVoucherBalance(this@FeeViewInRead, bean) }, 300)
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            private fun showVoucherBalance(feeViewInRead: FeeViewInRead, bean: PersionalBean) {
                feeViewInRead.binding.tvVoucherBalance.setText(bean.vouncherAmount.toString() + " " + APP.getString(R.string.fee_vouchers))
                feeViewInRead.binding.tvVoucherBalance.invalidate()
            }

            override fun onFailure(call: Call<Result<UserInfo>>, t: Throwable) {

            }
        })
    }

    private fun setBalance(feeInfo: FeeInfoBean) {
        binding.tvCoinBalance.setText(feeInfo.coin_balance.toString() + " " + APP.getString(R.string.icoins))
        binding.tvVoucherBalance.setText(feeInfo.vouchers_balance.toString() + " " + APP.getString(R.string.fee_vouchers))
    }

    private fun setBgAndTextColor(state: FeeViewInReadState) {
        // Colors come from the reader's render config so the panel matches the page background and
        // font.
        val config = activityTxt.layoutCore.getRenderConfig()
        val bgColor = viewModel.getBgColor(activityTxt, config)
        // toHexString gives the color's hex digits; bgStartColor adds a leading '#' while
        // normalTextColor has none, and both go to getColorWithAlpha with a two-digit suffix.
        val bgStartColor = "#" + Integer.toHexString(bgColor)
        val fontColor = config.fontColor
        val normalTextColor = Integer.toHexString(fontColor)

        val loadingBgColor = viewModel.getColorWithAlpha(normalTextColor, "33")
        val pageFontColor = viewModel.getColorWithAlpha(normalTextColor, "A6")
        val batteryColor = viewModel.getColorWithAlpha(normalTextColor, "80")

        binding.ivArrow.setColorFilter(pageFontColor)

        val bgEndColor = viewModel.getColorWithAlpha(bgStartColor, "FF")
        val bgEndColor1 = viewModel.getColorWithAlpha(bgStartColor, "00")
        binding.layoutBg.setBackgroundColor((bgColor))
        (binding.vMask1.getBackground() as GradientDrawable).setColors(intArrayOf(bgEndColor, bgEndColor1))

        // The state gets every derived color and applies them to its own views.
        state.applyColors(binding, viewModel, bgColor, fontColor, batteryColor, pageFontColor, loadingBgColor)
    }

    private fun startCountDown(l: Long) {
        // refresh the buy buttons shortly after the countdown has run out
        APP.postDelay({
            if (!currentReaderOrder!!.isBalanceEnough) {
                feeState?.refreshState()
            }
        }, 100 + l)
        // Only one CountDown runs at a time, so a second call while it runs keeps the first timer
        // and its original length.
        if (countDownTimer != null) {
            LOG.E("retain", "FeeViewInread countDownTimer != null")
            return
        }
        LOG.E("retain", "FeeViewInread createTimer()")
        // Posts no work of its own; the CountDown drives the countdown text until onFinish.
        countDownTimer = CountDown(l, this)
        countDownTimer!!.start()
    }

    private fun setDeletePrice(feeInfo: FeeInfoBean) {
        val tvDeletePrice = binding.tvDeletePrice
        // With finalPrice 24 and price 30 the original "30" plus coin label is shown struck
        // through; equal or higher final prices hide it.
        if (this.viewModel.finalPrice < feeInfo.price) {
            tvDeletePrice.setVisibility(VISIBLE)
            tvDeletePrice.setText("" + feeInfo.price + APP.getString(R.string.icoins))
            tvDeletePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            tvDeletePrice.setVisibility(View.GONE)
        }
    }

    /**
     * The order held in the view model, not the readOrder passed to the constructor.
     */
    val readerOrder: ReaderOrder?
        get() = this.viewModel.feeBundle

    fun getViewContents(): String {
        return this.viewModel.getViewContents(this.viewModel.feeBundle, this.binding)
    }

    /**
     * Delivered on the main thread because it changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventCompleteTask(event: EventCompleteTask) {
        // The state is refreshed first when the balance is short, whatever the event carries.
        if (!currentReaderOrder!!.isBalanceEnough) {
            feeState?.refreshState()
        }
        if (event.receivePrize != null) {
            val receivePrize = event.receivePrize
            val countDownMillis = receivePrize.countDownNum
            val award = receivePrize.personRechargeText
            if (countDownMillis > 0) {
                // With an empty award the plain title is set and the buy area rebuilt first; the
                // retain text below then replaces the title.
                if (TextUtils.isEmpty(award)) {
                    refreshRechargeTitle()
                }
                val recharge_title_format = "<font color='#333333'>" + APP.getAppContext().getResources().getString(R.string.retain_person_text) + "</font>" + " <font color='#FF5050'> " + award.trim() + "</font>"
                binding.tvRechargeTitle.setText(Html.fromHtml(recharge_title_format))
                // countDownNum is taken as seconds: 90 becomes 90000 ms for startCountDown.
                val suitCountDownMillis = countDownMillis * 1000
                startCountDown(suitCountDownMillis)
            } else {
                refreshRechargeTitle()
            }
        } else {
            refreshRechargeTitle()
        }
    }

    fun showOrder(readerOrder: ReaderOrder, i: Int) {
        currentReaderOrder = readerOrder
        // Records in shared preferences that the in-read fee view has been shown.
        SPHelperTemp.getInstance().setBoolean("key_is_show_fee_view_in_read", true)
        this.viewModel.setBookId(i)
        this.viewModel.setReaderOrder(readerOrder)

        // An order without feeInfo throws here.
        val bean = readerOrder.feeInfo!!

        // Binding comes before initBuyButton and setBgAndTextColor, which then use the bound views
        // and state.
        feeState?.let {
            it.bind(binding, activityTxt, viewModel)
            initBuyButton(it, readerOrder.isBalanceEnough)
            setBgAndTextColor(it)
        }
        // setCoupon runs before refreshBalanceText and setDeletePrice because those read
        // viewModel.finalPrice.
        setCoupon(readerOrder.feeResult)
        refreshBalanceText()
        setDeletePrice(bean)
        setBalance(bean)
        initAutoBuyView()
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> })

        // Sets the recharge title from the retention prize and may start the countdown.
        initRetainTitle()

        // The state is told last, after every view has its values.
        feeState?.onReaderOrder(readerOrder)
    }

    private fun initRetainTitle() {
        // Uses the prize info held by PaymentRetentionHelper instead of an event; otherwise
        // follows the same branches as EventCompleteTask, with a different award color.
        val receivePrize = PaymentRetentionHelper.getInstance().prizeInfo
        if (receivePrize.receivePrize != null) {
            val countDownMillis = receivePrize.receivePrize.countDownNum
            val award = receivePrize.receivePrize.personRechargeText
            if (countDownMillis <= 0L) {
                refreshRechargeTitle()
            } else {
                if (TextUtils.isEmpty(award)) {
                    refreshRechargeTitle()
                }
                val recharge_title_format = "<font color='#333333'>" + APP.getAppContext().getResources().getString(R.string.retain_person_text) + "</font>" + " <font color='#FF8564'> " + award.trim() + "</font>"
                binding.tvRechargeTitle.setText(Html.fromHtml(recharge_title_format))
                val suitCountDownMillis = countDownMillis * 1000
                startCountDown(suitCountDownMillis)
            }
        } else {
            refreshRechargeTitle()
        }
    }

    override fun clear() {
        this.feeState?.clear()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The state sees every touch, including ones a child later consumes, and cannot stop
        // normal dispatch.
        this.feeState?.onTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getView(): View {
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only after a detach; a view attached for the first time is already registered by init.
        if (!eventBusRegistered) {
            EventBusHelper.register(this)
            eventBusRegistered = true
            // A detach dropped the timer, so the title and countdown are rebuilt from the current
            // prize info.
            if (currentReaderOrder != null) {
                initRetainTitle()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the timer before unregistering so no tick reaches a detached view; the null lets
        // startCountDown create a new one.
        countDownTimer?.cancel()
        countDownTimer = null
        EventBusHelper.unregister(this)
        eventBusRegistered = false
        super.onDetachedFromWindow()
    }

    /**
     * No thread mode is given, so it runs on the posting thread; the voucher request itself is
     * asynchronous.
     */
    @Subscribe
    fun onAdEvent(event: EventReardedForFeeView?) {
        if (event!!.isReaded) {
            refreshVoucherBalance()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventPayResult) {
        LOG.E("retain", "ActivityRechargeIntermediate onEventPayResult")
        // Acts only on status 0 while a voucher id from EventRetainPay is pending.
        if (event.status == 0 && mBuiltInVoucherInstanceID > 0) {
            mBuiltInVoucherInstanceID = 0
            LOG.E("retain", "onEventRetainPay isBuiltInVoucherInstanceID > 0")
            refreshRechargeTitle()
            EventBusHelper.post(EventHideRetainFloat())
            LOG.E("retain", "onEventRetainPay initTopUpAndRechargeTitleView")

            // After 6100 ms the helper fetches the activity and prize again; 900 ms after that, at
            // 7000 ms, the title is rebuilt from whatever prize info the helper then holds.
            APP.postDelay({
                LOG.E("retain", "onEventRetainPay  APP.postDelay 6100 getActivityAndPrize()")
                PaymentRetentionHelper.getInstance().getActivityAndPrize()
            }, 6100L)

            APP.postDelay({
                initRetainTitle()
            }, 7000L)

            // Stores the current local time as "yyyy-MM-dd HH:mm:ss" as the retain pay time.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val data = simpleDateFormat.format(Date())
            PaymentRetentionHelper.getInstance().saveRetainPayTime(data)
            LOG.E("retain", "onEventRetainPayTest  save simpdata: $data  userName: ${Account.getInstance().userName}")
        }
    }

    @Subscribe
    fun onEventRetainPay(event: EventRetainPay) {
        LOG.E("retain", "FeeviewInRead onEventRetainPay")
        mBuiltInVoucherInstanceID = event.builtInVoucherInstanceID
    }


    fun onRechargeCancel() {
        // Without an order in the view model nothing happens; otherwise its chapter id is passed
        // as the page index for the ad unlock.
        val argument = this@FeeViewInRead.readerOrder ?: return
        this@FeeViewInRead.feeHtmlHelper?.let {
            val pageIndex = argument.chapterId
            it.jalmeFenController?.unlockWithAd(pageIndex, "recharge_cancel_ad")
        }
    }

    fun refreshOrder() {
        this@FeeViewInRead.apply {
            val argument = viewModel
            // Asks the helper to load the order again for the view model's book and chapter,
            // passing false, the fee params and the current bundle; a missing bundle gives chapter
            // 0.
            feeHtmlHelper?.refreshOrder(argument.bookId, argument.feeBundle?.chapterId ?: 0, false, argument.feeParams, argument.feeBundle)
        }
    }

    fun startBuy(i: Int) {
        this@FeeViewInRead.apply {
            // Forwards the buy type together with the current final price and the views to the
            // view model.
            this@FeeViewInRead.viewModel.startBuy(i, this@FeeViewInRead.feeHtmlHelper, viewModel.finalPrice, binding, activityTxt)
        }
    }

    override fun onOffsetChanged(i: Int, i1: Int) {
        feeState?.onOffsetChanged(i, i1)
    }

    private fun setCoupon(bean: FeeResultBean?) {
        // Without a fee info the price is 0.
        val price = bean?.fee_info?.price ?: 0
        viewModel.setFeeType(price)
        binding.tvCoupon.setVisibility(View.GONE)
        // Only the first voucher is used: its text is shown, the price is discounted by
        // getDiscountPrice and its key is kept for the purchase.
        if (bean != null && bean.voucher_list != null && !bean.voucher_list.isEmpty()) {
            val couponBean = bean.voucher_list[0]
            binding.tvCoupon.setVisibility(View.VISIBLE)
            binding.tvCoupon.setText((APP.getString(R.string.label_coupons) + couponBean.discountText))
            viewModel.setFeeType(viewModel.getDiscountPrice(price, couponBean.discount))
            viewModel.setCouponKey(couponBean.key)
        }
    }

    fun initBuyButton(feeState: FeeViewInReadState, balanceEnough: Boolean) {
        // Enough balance shows the plain buy button; on click it passes the chapter id, or -1 with
        // no bundle, and the fee params before the state's onBuy.
        if (balanceEnough) {
            binding.btnBuy.setVisibility(View.VISIBLE)
            binding.layoutActivie.setVisibility(View.GONE)
            binding.btnBuy.setText(feeState.buttonText)
            binding.btnBuy.setOnClickListener {
                feeHtmlHelper?.onBuyClick(viewModel.feeBundle?.chapterId ?: -1, null)
                feeHtmlHelper?.setFeeParams(viewModel.feeParams)
                feeState.onBuy(this@FeeViewInRead)
            }
        } else if (viewModel.canBuyDirectly()) {
            binding.btnBuy.setVisibility(View.VISIBLE)
            binding.layoutActivie.setVisibility(View.GONE)
            binding.btnBuy.setText(feeState.buttonText)
            binding.btnBuy.setOnClickListener {
                feeHtmlHelper?.onBuyClick(viewModel.feeBundle?.chapterId ?: -1, null)
                feeState.onBuy(this@FeeViewInRead)
            }
        } else {
            binding.btnBuy.setVisibility(View.GONE)
            binding.layoutActivie.setVisibility(View.VISIBLE)
            // With button items configured the activity layout is shown with the first item's
            // title, and the subtitle and its divider only when the subtitle is not empty;
            // otherwise the plain buy button is used.
            if (!FloatViewAndBannerManager.Companion.getButtonItems(16).isNullOrEmpty()) {
                binding.tvActivityTitle.setText(FloatViewAndBannerManager.Companion.getButtonItems(16)?.get(0)!!.title)
                if (FloatViewAndBannerManager.Companion.getButtonItems(16)?.get(0)!!.sub_title.isNotEmpty()) {
                    binding.tvActivitySubtitle.setText(FloatViewAndBannerManager.Companion.getButtonItems(16)?.get(0)!!.sub_title)
                    binding.tvActivitySubtitle.setVisibility(View.VISIBLE)
                    binding.activitySubtitleDivider.setVisibility(View.VISIBLE)
                } else {
                    binding.tvActivitySubtitle.setVisibility(View.GONE)
                    binding.activitySubtitleDivider.setVisibility(View.GONE)
                }
                binding.btnBuy.setVisibility(View.GONE)
                binding.layoutActivie.setVisibility(View.VISIBLE)
            } else {
                binding.btnBuy.setVisibility(View.VISIBLE)
                binding.layoutActivie.setVisibility(View.GONE)
                binding.btnBuy.setText(feeState.buttonText)
            }
            // The click action goes on whichever of the two views is visible; both do the same
            // helper calls and onBuy.
            if (binding.btnBuy.getVisibility() == View.VISIBLE) {
                binding.btnBuy.setOnClickListener {
                    feeHtmlHelper?.onBuyClick(viewModel.feeBundle?.chapterId ?: -1, null)
                    feeHtmlHelper?.setFeeParams(viewModel.feeParams)
                    feeState.onBuy(this@FeeViewInRead)
                }
            } else {
                binding.layoutActivie.setOnClickListener {
                    feeHtmlHelper?.onBuyClick(viewModel.feeBundle?.chapterId ?: -1, null)
                    feeHtmlHelper?.setFeeParams(viewModel.feeParams)
                    feeState.onBuy(this@FeeViewInRead)
                }
            }
        }
        binding.tvBatchBuy.setOnClickListener {
            // Opens the batch order from the chapter before the current one, never below 0:
            // chapter 5 gives 4, chapter 0 gives 0; then starts buy type 3.
            activityTxt.showBatchOrder(Math.max(0, (viewModel.feeBundle?.chapterId ?: 0) - 1), 2)
            feeHtmlHelper?.trackClick("\u6279\u91cf\u8d2d\u4e70")
            startBuy(3)
        }
    }
}
