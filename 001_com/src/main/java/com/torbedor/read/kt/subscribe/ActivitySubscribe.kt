/*
 * Builds and refreshes the voucher-bundle subscription screen from a SubscriptionVipBody that
 * SubscribeViewModel publishes through itemData. Each load runs reload(), then the observer calls
 * showBody(), which restyles the title bar and background, rebuilds the subscribed-plan cards and
 * recommended books as views referenced by ConstraintLayout Flow helpers, fills the horizontal
 * cashier list and sets the tip text. Tapping a cashier item starts a purchase through PayHelper,
 * and the EventPayResult delivered on the event bus reloads the page and may show a success
 * dialog. Exposure and click analytics go to EventTracker, and the shared reported flag decides
 * whether onResume sends the exposure events again.
 */
package com.torbedor.read.kt.subscribe

import app.launch.dipToPixel
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.helper.widget.Flow
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.app.ui.IMenu
import com.torbedor.iReader.nativeBookStore.model.BookEntity
import com.torbedor.iReader.nativeBookStore.model.BaseEntity
import com.torbedor.read.R
import com.torbedor.read.databinding.ActSubscribeBinding
import com.torbedor.read.databinding.SubscribeBookItemBinding
import com.torbedor.read.databinding.SubscribeItemViewBinding
import com.torbedor.read.kt.helper.LeftSnapHelper
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.statistic.model.ClickSubscribeContent
import com.torbedor.read.kt.statistic.model.EnterSubscribePage
import com.torbedor.read.kt.statistic.model.GetSubscribeContent
import com.torbedor.read.kt.subscribe.adapter.SubscribeUnSubscribeItemDecoration
import com.torbedor.read.kt.subscribe.adapter.UnSubscribeItemViewHorScrollAdapter
import com.torbedor.read.kt.subscribe.dialog.SubscribeSuccessTip
import com.torbedor.read.kt.subscribe.model.OperationRecPosition
import com.torbedor.read.kt.subscribe.model.SubscribeTip
import com.torbedor.read.kt.subscribe.model.SubscriptionVipBody
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import com.torbedor.read.kt.subscribe.model.VipSubscriptionInfo
import router.BookRouter
import app.util.ActivityChecker
import app.launch.DrawableTinter
import android.animation.ArgbEvaluator
import bus.EventBusHelper
import nb.StoreNavigator
import nb.ImageUtil
import nb.DateHelper
import pg.EventTracker
import router.DeepLinkRouter
import pay.PayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订购产品接入页面
 */
class ActivitySubscribe : FragmentActivityBase() {

    /**
     * Assigned in onCreate before anything reads it, so every helper here must run after
     * setContentView.
     */
    lateinit var binding: ActSubscribeBinding
    /**
     * Activity-scoped view model; its itemData LiveData is the only source showBody renders from,
     * and onResume reads its latest value again for analytics.
     */
    val viewModel: SubscribeViewModel by viewModels()
    /**
     * Holds the cashier item picked in the list, which startSubscription then uses for the
     * purchase.
     */
    private val tracker = PayHelper()
    var successTip: SubscribeSuccessTip? = null

    /**
     * Set by either exposure report; once true, every onResume repeats both reports from the view
     * model's current data.
     */
    var reported: Boolean = false

    private fun showProgress() {
        binding.mdProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.mdProgress.visibility = View.GONE
    }

    /**
     * Switches between two looks: a white page with grey 5dp dividers when subscription info is
     * shown, or a gradient page with transparent dividers, the voucher banner and background icon
     * otherwise.
     */
    private fun updateBackground(showSubscribedInfo: Boolean) {
        if(showSubscribedInfo) {
            binding.root.setBackgroundColor(APP.getColor(R.color.white))
        } else {
            binding.root.setBackgroundResource(R.drawable.bg_gradient_ffe1ea_dceaff_angle_90)
        }
        binding.voucherBundle.visibility = if(showSubscribedInfo) View.GONE else View.VISIBLE
        binding.unSubscribeBgIcon.visibility = if(showSubscribedInfo) View.GONE else View.VISIBLE
        binding.subscribeDivider.setBackgroundColor(APP.getColor(if (showSubscribedInfo) R.color.book_list_F3F3F3 else R.color.transparent))
        val lp = binding.subscribeDivider.layoutParams as ViewGroup.MarginLayoutParams
        // The 122dp top margin in the gradient look leaves room for the voucher banner above the
        // cashier cards; the subscribed look uses 5dp.
        lp.topMargin = if(showSubscribedInfo) dipToPixel(5) else dipToPixel(122)

        binding.recommendBookDivider.setBackgroundColor(APP.getColor(if (showSubscribedInfo) R.color.book_list_F3F3F3 else R.color.transparent))
        binding.recommendBookDivider.layoutParams.height = if(showSubscribedInfo) dipToPixel(5) else dipToPixel(0)

        binding.tipDivider.setBackgroundColor(APP.getColor(if(showSubscribedInfo) R.color.book_list_F3F3F3 else R.color.transparent))
        binding.tipDivider.layoutParams.height = if(showSubscribedInfo)  dipToPixel(5) else dipToPixel(15)
        // The divider layout params were changed in place, so a new layout pass is requested for
        // them to take effect.
        binding.subscribeDivider.requestLayout()

        // In day mode the banner text is forced to the black font colour; in night mode it keeps
        // whatever colour the layout sets.
        if(!APP.isNightMode()) {
            binding.voucherBundle.setTextColor(APP.getColor(R.color.font_black))
        }

    }

    /**
     * Shows the spinner and asks the view model to fetch again; the result comes back
     * asynchronously through the itemData observer, which hides the spinner.
     */
    private fun reload() {
        showProgress()
        viewModel.loadSubscriptionBody()
    }

    private fun hideNoData() {
        binding.noDataView.visibility = View.GONE
    }

    /**
     * Pushes the title bar below the status bar by IMenu.MENU_HEAD_HEI and, for the gradient look,
     * fades the title in while scrolling; called again on every showBody, so its scroll listener
     * replaces the previous one.
     */
    private fun setupTitleBar(showSubscribedInfo: Boolean) {
        val titleBar = binding.publicTop
        titleBar.setTitleText(APP.getString(R.string.vouchers_bundle))
        val lp1 = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        lp1.topMargin = IMenu.MENU_HEAD_HEI
        binding.statusBarBack.layoutParams.height = IMenu.MENU_HEAD_HEI

        // The spacer is sized to status bar height plus the title bar's current height, so content
        // starts below the overlaid title.
        binding.spaceTitleId.layoutParams.height = IMenu.MENU_HEAD_HEI + binding.publicTop.height

        val evaluator = ArgbEvaluator.getInstance()
        val transparent = APP.getColor(R.color.transparent)
        val white = APP.getColor(R.color.white)
        if(!showSubscribedInfo) {
            titleBar.setBackgroundColor(transparent)
            binding.statusBarBack.setBackgroundColor(transparent)
            titleBar.titleView.alpha = 0f
            // Fraction is scroll distance over title height, capped at 1: with a 120px bar,
            // scrollY 60 gives alpha 0.5 and a colour halfway from transparent to white, and
            // scrollY 240 gives 2, capped to fully opaque white.
            binding.scrollId.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val fraction = (scrollY / titleBar.height.toFloat()).coerceAtMost(1f)
                titleBar.titleView.alpha = fraction
                val color = evaluator.evaluate(fraction, transparent, white) as Int
                titleBar.setBackgroundColor(color)
                binding.statusBarBack.setBackgroundColor(color)
            })
        } else {
            titleBar.setBackgroundColor(white)
            binding.statusBarBack.setBackgroundColor(white)
            titleBar.titleView.alpha = 1f
            // An empty listener replaces the fading one so the opaque white title is not changed
            // by scrolling.
            binding.scrollId.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            })
        }

    }

    /**
     * Sends one GetSubscribeContent event per subscription entry with the subscribed flag true and
     * a running index (0, 1, 2 for three entries), including null entries, whose product id is
     * then null.
     */
    private fun reportSubscriptionExposure(vipSubscriptionInfo: List<VipSubscriptionInfo>?) {
        if(vipSubscriptionInfo.isNullOrEmpty()) return
        var index = 0
        for(it in vipSubscriptionInfo) {
            val element = GetSubscribeContent(it?.productId,true, index++)
            element.event_time = ActivityChecker.currentTime().toString()
            element.page_arrive_key = EnterSubscribePage.s_page_arrive_key
            EventTracker.trackEvent(element)
        }
        reported = true
    }


    /**
     * Clears the card container and hides it with its divider when the list is null or empty;
     * otherwise installs a new adapter and reports exposure.
     */
    private fun showCashierList(cashierList: List<VipProductCashier>?, showSubscribed: Boolean) {

        binding.subscribeCardContainer.removeAllViews()
        val isEmpty = cashierList.isNullOrEmpty()
        binding.subscribeDivider.visibility = if(isEmpty) View.GONE else View.VISIBLE
        binding.subscribeCardContainer.visibility = if(isEmpty) View.GONE else View.VISIBLE
        if (!cashierList.isNullOrEmpty()) {
            // Copied into a mutable list of nullable items, as the adapter's constructor requires.
            val adapter = UnSubscribeItemViewHorScrollAdapter(cashierList.toMutableList<VipProductCashier?>(), showSubscribed)
            // Logs the click with the item's position in the original list, shows the spinner and
            // starts the purchase; the spinner is hidden when EventPayResult arrives or on back
            // press.
            adapter.itemClickListener = {
                val element = ClickSubscribeContent(it?.productId, cashierList.indexOf(it))
                element.event_time = ActivityChecker.currentTime().toString()
                element.page_arrive_key = EnterSubscribePage.s_page_arrive_key
                EventTracker.trackEvent(element)
                showProgress()
                tracker.cashierItem = it
                tracker.startSubscription("3", "subscribe", "")
            }
            val realView = binding.subscribeCardContainer
            // The binding's view is only used as a RecyclerView after this type check.
            if (realView is RecyclerView) {
                realView.adapter = adapter
                realView.layoutManager =  LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
                // Only one decoration is expected, so removing index 0 before adding keeps
                // repeated loads from stacking spacing.
                if(realView.itemDecorationCount>0) {
                    realView.removeItemDecorationAt(0) //防止重复add
                }
                realView.addItemDecoration(SubscribeUnSubscribeItemDecoration())
            }

            // Each time the list is shown, exposure is reported with the subscribed flag false.
            reportCashierExposure(cashierList)
        }
    }

    /**
     * The load-failed view offers a retry that calls reload(), and the content is hidden until a
     * later body arrives.
     */
    private fun showNoData() {
        binding.noDataView.let {
            it.visibility = View.VISIBLE
            it.showLoadFailed {
                reload()
            }
        }
        binding.contentRoot.visibility = View.GONE
    }

    /**
     * Clears any app-wide progress dialog and this screen's spinner after the default back
     * handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        APP.hideProgressDialog()
        if(binding.mdProgress.visibility == View.VISIBLE) {
            hideProgress()
        }
    }

    /**
     * Order matters: the binding must be inflated before the observer, snap helper and title bar
     * touch it, and reload() runs last so its result has somewhere to render.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onEventPayResult receive purchase results; it is undone in onDestroy.
        EventBusHelper.register(this)
        setGuestureEnable(false)
        SystemBarUtil.initBaseStatusBar(this, APP.getColor(R.color.transparent), false)
        binding = ActSubscribeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.itemData.observe(this) {
            showBody(it)
        }
        // The snap helper is attached once here, not on every reload.
        LeftSnapHelper().attachToRecyclerView(binding.subscribeCardContainer)
        // Starts in the gradient look until the first body decides which look to use.
        setupTitleBar(false)
        reload()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * Delivered on the main thread by EventBus after a purchase attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(eventPayResult: EventPayResult) {
        hideProgress()
        // Only a successful result while the screen is not stopped reloads the page and may show
        // the dialog; otherwise only the spinner is hidden.
        if (eventPayResult.isSuccess() && !mIsStoped) {
            reload()
            val successInfo = eventPayResult.vipSuccessTip
            // The success dialog is shown only when the result carries non-blank voucher text,
            // which the dialog displays.
            if(!successInfo.isNullOrBlank()) {
                runOnUiThread {
                    val tip = SubscribeSuccessTip()
                    tip.receivedVouchers = successInfo
                    tip.show(supportFragmentManager, "subscribe")
                }

            }
        }
    }

    /**
     * Logs page entry on every resume; the exposure reports repeat only after a first report has
     * happened, using the last loaded body.
     */
    override fun onResume() {
        super.onResume()
        val enterSubscribePage = EnterSubscribePage()
        enterSubscribePage.event_time = ActivityChecker.currentTime().toString()
        EventTracker.trackEvent(enterSubscribePage)
        if (reported) {
            reportCashierExposure(viewModel.itemData.value?.vip_product_cashier_list?.list)
            reportSubscriptionExposure(viewModel.itemData.value?.vip_subscription_info)
        }
    }

    /**
     * Rebuilds one card per available subscription and places them through the subscribed Flow; a
     * null or empty list just removes the old cards.
     */
    private fun showSubscribedInfo(subscriptionInfo: List<VipSubscriptionInfo>?) {
        if (subscriptionInfo.isNullOrEmpty()) {
            clearFlow(binding.subscribedFlow)
            return
        }
        // Sized to the full list, so slots of skipped entries stay 0 in the ids handed to the
        // Flow.
        val subscribedArray = IntArray(subscriptionInfo.size)
        val flow = binding.subscribedFlow
        clearFlow(flow)
        var index = 0
        subscriptionInfo.forEach {
            if (it != null && it.isAvailable()) {
                // Inflated against contentRoot for layout params but not attached, then added by
                // hand so the Flow can position it.
                val viewDataBinding = SubscribeItemViewBinding.inflate(layoutInflater, binding.contentRoot, false)
                // A fresh id is needed because the Flow references views by id and clearFlow later
                // finds them by id.
                viewDataBinding.root.id = View.generateViewId()
                subscribedArray[index] = viewDataBinding.root.id
                viewDataBinding.subscribedIdTitle.text = VipProductCashier.getNumberInStrSizeSpan(it.nameShow,18)
                viewDataBinding.subscribedExpire.text = "${
                    DateHelper.formatMillis(it.periodExpireTime, "MM-dd-yyyy")
                } ${APP.getString(R.string.expired)}"
                viewDataBinding.subscribedAvailableVoucher.text = String.format(APP.getString(R.string.available_before_expiration), it.remainAmount.toString())
                viewDataBinding.subscribedHasGetVoucher.text =
                    when (it.cycleType) {
                        1 -> String.format(APP.getString(R.string.received_this_week), it.receivedAmount.toString())
                        2 -> String.format(APP.getString(R.string.received_this_month), it.receivedAmount.toString())
                        3 ->String.format(APP.getString(R.string.received_this_year), it.receivedAmount.toString())
                        else ->String.format(APP.getString(R.string.received_this_week), it.receivedAmount.toString())
                    }
                if (!APP.isNightMode()) {
                    viewDataBinding.subscribedIdTitle.setTextColor(APP.getColor(R.color.font_black))
                    viewDataBinding.subscribedExpire.setTextColor(APP.getColor(R.color.font_black))
                    viewDataBinding.subscribedAvailableVoucher.setTextColor(APP.getColor(R.color.font_black))
                    viewDataBinding.subscribedHasGetVoucher.setTextColor(APP.getColor(R.color.font_black))
                    viewDataBinding.subscribedDivider.setBackgroundColor(APP.getColor(R.color.color_0D000000))
                }
                binding.contentRoot.addView(viewDataBinding.root)
            }
            // the slot follows the item's position in the list, available or not
            ++index
        }
        // Exposure is reported for the whole list, unavailable entries included.
        reportSubscriptionExposure(subscriptionInfo)
        flow.referencedIds = subscribedArray
    }


    /**
     * A null body shows the failure view; otherwise every section is redrawn from this body, with
     * the look chosen by isShowSubscribed.
     */
    private fun showBody(body: SubscriptionVipBody?) {
        hideProgress()
        if (body == null) {
            showNoData()
        } else {
            hideNoData()
            binding.contentRoot.visibility = View.VISIBLE

            val showSubscribedInfo = body.isShowSubscribed()
            setupTitleBar(showSubscribedInfo)
            updateBackground(showSubscribedInfo)
            showSubscribedInfo(body.vip_subscription_info)
            // Reads vip_product_cashier_list without a null check, while its inner list and tip
            // may be null.
            showCashierList(body.vip_product_cashier_list.list, showSubscribedInfo)
            showRecommendBooks(body.operation_rec_position)
            showTip(body.vip_product_cashier_list.tip)
        }
    }

    /**
     * Same event as reportSubscriptionExposure but with the subscribed flag false and indices over
     * the cashier list.
     */
    private fun reportCashierExposure(cashierList: List<VipProductCashier>?) {
        if (cashierList.isNullOrEmpty()) return
        var index = 0
        cashierList.forEach {
            val element = GetSubscribeContent(it?.productId, false,index++)
            element.event_time = ActivityChecker.currentTime().toString()
            element.page_arrive_key = EnterSubscribePage.s_page_arrive_key
            EventTracker.trackEvent(element)
        }
        reported = true
    }

    /**
     * Removes from contentRoot every view the Flow referenced, then empties the Flow so the next
     * build starts clean.
     */
    private fun clearFlow(flow : Flow) {
        for(id in flow.referencedIds) {
            binding.contentRoot.findViewById<View>(id)?.let {
                binding.contentRoot.removeView(it)
            }
        }
        flow.referencedIds = IntArray(0)
    }

    /**
     * Old book views are always removed; new ones and the more button are set up only when the
     * position is available.
     */
    private fun showRecommendBooks(operationRecPosition: OperationRecPosition?) {
        val flow = binding.recommendBookFlow
        clearFlow(flow)
        if (operationRecPosition != null && operationRecPosition.isAvailable()) {
            binding.recommendBookTitle.text = operationRecPosition.name
            binding.moreId.apply {
                text = APP.getString(R.string.public_more)
                DrawableTinter.setDrawableEnd(this, AppCompatResources.getDrawable(this@ActivitySubscribe, R.drawable.ic_right_arrow_12))
                setOnClickListener {
                    val id = operationRecPosition.id.toString()
                    val storeItemBarBean = BaseEntity()
                    // The more link opens the popular section using the resource id of the first
                    // section entry.
                    val recommendStorePublicRankingSection = operationRecPosition.sectionList.get(0)
                    storeItemBarBean.value = recommendStorePublicRankingSection.resourceId
                    storeItemBarBean.mRankName = operationRecPosition.name
                    StoreNavigator.openPopularSection(id, storeItemBarBean)
                }
            }

            // One slot per section entry, each given a new view id for the Flow.
            val array = IntArray(operationRecPosition.sectionList.size)
            var index = 0
            operationRecPosition.sectionList.forEach {
                val viewDataBinding = SubscribeBookItemBinding.inflate(layoutInflater, binding.contentRoot, false)
                viewDataBinding.root.id = View.generateViewId()
                array[index] = viewDataBinding.root.id
                ++index
                ImageUtil.loadImage(viewDataBinding.bookCover,it.book.picUrl)
                viewDataBinding.bookName.text = it.book.bookName

                viewDataBinding.root.setOnClickListener { _ ->
                    BookRouter.navigator.openBookDetail(it.book.bookName, -1, it.book.bookId.toString()) {
                        val list = arrayListOf(BookCover(it.book.bookId.toString(),it.book.picUrl))
                        val bookEntity = BookEntity().apply {
                            value = it.book.bookId.toString()
                        }
                        StoreNavigator.openBookList(list, bookEntity)
                    }
                }
                binding.contentRoot.addView(viewDataBinding.root)
            }
            // Assigned after all views are added to contentRoot, since the Flow lays out the views
            // it references.
            binding.recommendBookFlow.referencedIds = array
        }

    }

    /**
     * Shows the tip only when its description is non-blank, making the first occurrence of the
     * highlight text clickable.
     */
    private fun showTip(tip: SubscribeTip?) {

        if(tip!=null && !tip.desc.isNullOrBlank()) {
            val spannableString = SpannableString(tip.desc)
            if(!tip.highLight.isNullOrBlank()) {
                val str = tip.desc
                // For desc "Read the rules here" and highlight "rules", start is 9 and end is 14;
                // if the highlight is missing from desc, no span is set.
                val start = str.indexOf(tip.highLight)
                if(start>=0) {
                    val end = start + tip.highLight.length
                    spannableString.setSpan(TipLinkSpan(tip),start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }

            binding.tipContent.text = spannableString
            // LinkMovementMethod makes the ClickableSpan receive taps, and the transparent
            // highlight hides the tap tint.
            binding.tipContent.movementMethod = LinkMovementMethod.getInstance()
            binding.tipContent.highlightColor = Color.TRANSPARENT
            binding.tipTitle.visibility = View.VISIBLE
            binding.tipContent.visibility = View.VISIBLE
            binding.tipDivider.visibility = View.VISIBLE
        } else {
            // The tip views are hidden here and shown again when a later load brings a tip.
            binding.tipTitle.visibility = View.GONE
            binding.tipContent.visibility = View.GONE
            binding.tipDivider.visibility = View.GONE
        }
    }

    /**
     * Launches the screen from a given activity; a null activity does nothing.
     */
    companion object {
        fun start(activity: Activity?) {
            if(activity!=null) {
                activity.startActivity(Intent(activity, ActivitySubscribe::class.java))
            }
        }
    }

    /**
     * Clickable span over the tip's highlighted text that opens the tip URL as a deep link.
     */
    class TipLinkSpan(private val tip : SubscribeTip) : ClickableSpan() {

        override fun onClick(widget: View) {
            // A null or blank URL makes the tap do nothing.
            if(!tip.url.isNullOrBlank()) {
                DeepLinkRouter.openDeepLink(tip.url, "")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the underline and the link colour, so the colour is set after it.
            super.updateDrawState(ds)
            ds.color = APP.getColor(R.color.md_text_color)
        }
    }


}
