/*
 * Shows recharge price options for a book fee in a bottom dialog, hands the chosen cashier item to
 * a RechargePayHelper to start payment, and sends tracking events. The companion's showDialog sets
 * the public fields before show, because onCreateView reads them when it wires the callbacks and
 * calls setupPriceInfo. The recharge view reports each selection into selectedItem, and the pay
 * callback reads it when pay is tapped. Pay results arrive through an EventBus subscription made
 * in onCreate. They are forwarded to the web view as a JavaScript call, and a success closes the
 * dialog. The JSON in mH5String supplies tracking fields and the web callback name, and parse
 * failures are ignored.
 */
package com.torbedor.read.kt.topup.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bus.EventBusHelper
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.ui.view.AbsDownloadWebView
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargePriceInfoDialogViewBinding
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.read.order.view.FeeViewModel
import com.torbedor.read.kt.statistic.model.ClickReadpageBulkRechargeContent
import com.torbedor.read.kt.statistic.model.ClickReadpageVipContent
import com.torbedor.read.kt.statistic.model.EnterReadPage
import com.torbedor.read.kt.statistic.model.ShowRalvoLiaDialogRechargeGearLimitEventModel
import com.torbedor.read.kt.statistic.model.getReadpageBulkRechargeBlock
import com.torbedor.read.kt.subscribe.model.CashierItemType
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import pay.RechargePayHelper
import kf.SensorsStats
import pg.EventTracker
import app.util.ActivityChecker

class RechargeDialog : DialogFragment() {
    /**
     * Source of the book id and name for the tracking events and the price view; when it is null,
     * the reports are skipped and the book id falls back to "0".
     */
    var feeResult: FeeResultBean? = null
    lateinit var binding: RechargePriceInfoDialogViewBinding
    lateinit var activityBase: FragmentActivity
    var webView: AbsDownloadWebView? = null
    var pageType: String = "reading"
    /**
     * Must be set before pay or any report runs, as showDialog does. An empty string skips JSON
     * parsing; otherwise the keys read are recharge_page, recharge_page_key, source, sub_source,
     * page, actId and CallBack.
     */
    lateinit var mH5String: String
    var source: String = ""
    /**
     * Written only by selectedRechargeItemCallback; while it is null, a pay tap does nothing.
     */
    private var selectedItem: CashierItemType? = null
    /**
     * Passed to the pay helper only when positive, so 0 means no preset voucher.
     */
    var voucherId = 0
    /**
     * Set in onPause so that onResume re-sends the recharge block event only on a return from
     * pause, not on the first resume.
     */
    var paused = false
    lateinit var fileName: String
    /**
     * One helper is reused for every pay tap, and it is reconfigured on each tap before paying.
     */
    val statTracker = RechargePayHelper()
    /**
     * Installs the pay and selection callbacks on the recharge view; called from onCreateView
     * right after the binding is inflated.
     */
    private fun bindCallbacks() {
        binding.rechargeView.apply {
            payOnclick = {
                selectedItem?.let { item ->
                    statTracker.apply {
                        setActivity(this@RechargeDialog.activityBase)
                        setCashierItem(item)
                        setSource(this@RechargeDialog.source)
                        if (this@RechargeDialog.voucherId > 0) {
                            setVoucherId(this@RechargeDialog.voucherId)
                        }
                        // Copies the page and source fields from the H5 JSON into the helper;
                        // malformed JSON is swallowed and payment still goes ahead.
                        if (mH5String.isNotEmpty()) {
                            try {
                                val json = JSONObject(mH5String)
                                setExtraParam(json.optString("recharge_page"))
                                setSourceTag(json.optString("recharge_page_key"))
                                setJsonSource(json.optString("source"))
                                setJsonSubSource(json.optString("sub_source"))
                            } catch (e: Exception) {
                            }
                        }
                        // The pay way is read from the view at tap time, so the report names the
                        // way currently chosen, or "none" when there is none.
                        rechargeWay = binding.rechargeView.getSelectRechargeWay()
                        if (item is ChargeBean) {
                            reportRecharge(item, rechargeWay?.way?.name ?: "none", "purchase")
                            SensorsStats.setSourcePage("orderpluginpopup")
                            SensorsStats.setBookId(feeResult?.fee_info?.book_id ?: "0")
                            // The item's voucher is applied only when the view's voucher option is
                            // selected; otherwise 0 is passed.
                            val useVoucherId =
                                if (binding.rechargeView.isVoucherSelected()) item.mUseVoucherId else 0
                            // While the account is under review, payment waits until the reopen
                            // dialog reports success; otherwise it starts at once.
                            if (CancelAccountViewModel.isUnderReview()) {
                                CancelAccountViewModel.showReopenDialog(
                                    this@RechargeDialog.activityBase,
                                    APP.getString(R.string.reopen_account),
                                    APP.getString(R.string.the_account_is_under_review_tip_by_recharge),
                                    APP.getString(R.string.recharge),
                                    null,
                                    object : CancelAccountViewModel.OnCancelSuccessListener {
                                        override fun onSuccess() {
                                            setPayInfo(
                                                useVoucherId,
                                                "orderpluginpopup",
                                                feeResult?.fee_info?.book_id
                                            )
                                        }

                                    })
                            } else {
                                setPayInfo(
                                    useVoucherId,
                                    "orderpluginpopup",
                                    feeResult?.fee_info?.book_id
                                )
                            }
                        } else if (item is VipProductCashier) {
                            setVipPayInfo("1", "orderpluginpopup", "")
                            reportVipContent(
                                feeResult?.fee_info?.book_id ?: "0",
                                (selectedItem as VipProductCashier).productId
                            )
                        }
                    }
                }
            }
            // Keeps the latest selection for the next pay tap.
            selectedRechargeItemCallback = {
                selectedItem = it
            }
        }
    }

    private fun hasFileName(): Boolean {
        return this::fileName.isInitialized
    }

    /**
     * Sends the exposure event for the recharge block. The page name is taken from the JSON "page"
     * key when mH5String is non-empty, and parse failure blanks it. For example, {"actId":"7"}
     * gives page "" and actId "7".
     */
    private fun reportRechargeBlock() {
        feeResult?.fee_info?.apply {
            var bookName = book_name
            var actId = ""
            if (mH5String.isNotEmpty()) {
                try {
                    val json = JSONObject(mH5String)
                    bookName = json.optString("page")
                    try {
                        actId = json.optString("actId")
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                    bookName = ""
                }
            }
            EventTracker.trackEvent(
                getReadpageBulkRechargeBlock(
                    book_name,
                    book_id,
                    bookName,
                    actId
                ).apply {
                    page_type = pageType
                })
        }
    }

    /**
     * Tags the VIP click with the current time and the read page's arrive key.
     */
    private fun reportVipContent(bookID: String, productID: String) {
        EventTracker.trackEvent(ClickReadpageVipContent(bookID, productID).apply {
            event_time = ActivityChecker.currentTime().toString()
            page_arrive_key = EnterReadPage.s_page_arrive_key
            page_type = pageType
        })
    }

    /**
     * Registering here lets onEventPayResult receive pay results for as long as the dialog lives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
        EventBusHelper.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Styles the window as a full-width sheet pinned to the bottom with 0.4 dim.
        val window: Window? = dialog?.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.attributes.gravity = Gravity.BOTTOM
            window.attributes.dimAmount = 0.4f
            window.setBackgroundDrawableResource(R.drawable.shape_bg_top_corner_white)
            window.setWindowAnimations(R.style.dialog_style)
        }
        binding = RechargePriceInfoDialogViewBinding.inflate(inflater, container, false)
        binding.close.setOnClickListener {
            dismiss()
            // A close is reported with no item and the pay way "none".
            reportRecharge(null, "none", "close")
        }
        bindCallbacks()
        // A dialog not built through showDialog has no fileName and closes at once; the inflated
        // view is still returned.
        if (!hasFileName()) {
            dismiss()
        } else {
            // A null book id sets up the view with 0.
            setupPriceInfo(feeResult?.fee_info?.book_id?.toInt() ?: 0)
        }
        return binding.root
    }

    /**
     * Calls EventBusHelper.dispatch on this dialog and clears the recharge view's state on every
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBusHelper.dispatch(this)
        binding.rechargeView.clear()
    }

    @Subscribe
    fun onEventPayResult(event: EventPayResult) {
        sendPayResultToWeb(event)
        if (event.isSuccess) {
            dismiss()
        } else if (event.payWay == 127) {
            binding.rechargeView.reloadRecharge()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            reportRechargeBlock()
            paused = false
        }
        // The helper is told of every resume, not only those after a pause.
        statTracker.onResume()
    }

    /**
     * Sends the click event for the recharge block. Unlike reportRechargeBlock, book_name is the
     * page name only when mH5String is empty, and a parse failure leaves the page name "".
     */
    private fun reportRecharge(item: ChargeBean?, payWay: String?, action: String?) {
        feeResult?.fee_info?.apply {
            var bookName = ""
            var actId = ""
            if (mH5String.isNotEmpty()) {
                try {
                    val json = JSONObject(mH5String)
                    bookName = json.optString("page")
                    try {
                        actId = json.optString("actId")
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
            } else {
                bookName = book_name
            }
            EventTracker.trackEvent(
                ClickReadpageBulkRechargeContent.getEvent(
                    book_name,
                    book_id,
                    payWay,
                    action,
                    item,
                    bookName,
                    actId
                ).apply {
                    page_type = pageType
                })
        }
    }

    /**
     * Runs the page's CallBack function with the outcome on the app handler. For example, CallBack
     * "onPay" and a success produce javascript:onPay(true).
     */
    fun sendPayResultToWeb(event: EventPayResult) {
        if (webView != null) {
            val success = if (event.isSuccess) "true" else "false"
            var callBackMethod = ""
            try {
                callBackMethod = JSONObject(mH5String).optString("CallBack")
            } catch (e: Exception) {
            }
            APP.getCurrHandler().post {
                webView!!.loadUrl("javascript:${callBackMethod}($success)")
            }
        }
    }

    /**
     * Sends one exposure event per recharge option, with indexes counting from 0. The type is
     * "time_limit" when the option has a running countdown and "normal" otherwise.
     */
    private fun reportRechargeList(it: FeeViewModel<RechargeListBean>) {
        val items = it.itemData.value?.items!!
        items?.size?.let {
            (0 until it).forEach { index ->
                val item = items[index]
                var coin = item.mCoin
                item.mGifts?.let {
                    if (it.isNotEmpty()) {
                        // Only the first gift's coins are added. For example, amount 5, coins 500,
                        // gift coins 50 and voucher 100 give "5_550" plus the coin label, then
                        // "_100" plus the voucher label.
                        coin += it[0].mCoin
                    }
                }
                val productInfo =
                    item.mAmount.toString() + "_" + coin + APP.getString(R.string.icoins) + "_" + item.mDisplayVoucher.toInt() + APP.getString(
                        R.string.fee_vouchers
                    )
                if (item.mCountDown > 0) {
                    EventTracker.trackEvent(
                        ShowRalvoLiaDialogRechargeGearLimitEventModel(
                            pageType,
                            productInfo,
                            index,
                            item.mID,
                            "time_limit"
                        )
                    )
                } else {
                    EventTracker.trackEvent(
                        ShowRalvoLiaDialogRechargeGearLimitEventModel(
                            pageType,
                            productInfo,
                            index,
                            item.mID,
                            "normal"
                        )
                    )
                }
            }
        }
    }

    /**
     * Configures the recharge view for dialog use. If showDialog never set activityBase, it falls
     * back to the fragment's activity, then to the app's current activity.
     */
    fun setupPriceInfo(bookId: Int) {
        binding.rechargeView.apply {
            if (!this@RechargeDialog::activityBase.isInitialized) {
                this@RechargeDialog.activity?.let {
                    this@RechargeDialog.activityBase = it
                } ?: run {
                    this@RechargeDialog.activityBase = APP.getCurrActivity() as FragmentActivity
                }
            }
            activityBase = this@RechargeDialog.activityBase
            inDialogMode = true
            observeViewModel()
            feeInfo = feeResult
            // bookId is set twice: setPriceInfoView runs with the fee info's id, and afterwards
            // the id passed in replaces it.
            this.bookId = feeInfo?.fee_info?.book_id ?: "0"
            fileName = this@RechargeDialog.fileName
            setPriceInfoBack(false)
            hideAutoBuy()
            setPriceInfoView(feeInfo)
            this.bookId = bookId.toString()
            // The view calls these hooks to report the block and list exposures.
            traceShowPaymentCallBack = {
                reportRechargeBlock()
            }
            traceShowLimitEventModel = {
                reportRechargeList(it)
            }
            reloadRecharge()
            // Stores a preference flag recording that the fee view was shown in reading.
            SPHelperTemp.getInstance().setBoolean("key_is_show_fee_view_in_read", true)
        }
    }

    companion object {
        const val TAG = "recharge_dialog"
        /**
         * Every field is assigned before show because onCreateView depends on them. pageType
         * defaults to "reading", and the tag matches TAG.
         */
        fun showDialog(
            activity: FragmentActivity,
            feeResult: FeeResultBean?,
            fileName: String,
            pageType: String = "reading",
            h5String: String,
            web: AbsDownloadWebView?,
            actType: String,
            voucherId: Int
        ) {
            RechargeDialog().apply {
                this@apply.feeResult = feeResult
                activityBase = activity
                this@apply.fileName = fileName
                this@apply.pageType = pageType
                mH5String = h5String
                webView = web
                source = actType
                this@apply.voucherId = voucherId
                show(activity.supportFragmentManager, "recharge_dialog")
            }
        }
    }

}
