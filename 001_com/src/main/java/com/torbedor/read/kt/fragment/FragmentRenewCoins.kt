/*
 * Shows the renew-gift subscription page: after the view is created it shows a progress dialog,
 * observes the view model's load result, and renders either a retry button or the plan cards. When
 * the body has no userRenewInfo, each coin in renewCoinList gets a purchasable card; otherwise one
 * card for the current plan and one for the next plan are added. Pay results arriving over
 * EventBus are forwarded to the view model, and plan clicks go straight to PayManager. The push
 * switch keeps its state in the "push" MMKV store, and a view tag marks whether a change came from
 * the user or from code.
 */
package com.torbedor.read.kt.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.tencent.mmkv.MMKV
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.account.Login.ui.LoginActivity
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.ui.extension.view.ZYSwitch
import com.torbedor.read.R
import com.torbedor.read.databinding.FragmentSubscribeV2Binding
import com.torbedor.read.databinding.FragmentSubscribeV2ItemChangePlanBinding
import com.torbedor.read.databinding.FragmentSubscribeV2ItemSubscribedBinding
import com.torbedor.read.databinding.FragmentSubscribeV2ItemUnsubscribeBinding
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.RenewCoinV2
import com.torbedor.read.kt.model.RenewCoinsBody
import com.torbedor.read.kt.viewmodel.RenewCoinsViewModel
import bus.EventBusHelper
import evaluator.ColorEvaluator
import app.launch.toPixel
import app.bookopen.FragmentNavigator
import app.util.NotificationGuide
import pay.PayManager
import app.util2.StringUtil
import org.greenrobot.eventbus.Subscribe

/**
 * 续期赠礼页面
 */
class FragmentRenewCoins : BaseSingleFragment() {
    companion object {

        /**
         * JvmStatic lets Java callers use FragmentRenewCoins.launch() without going through
         * Companion.
         */
        @JvmStatic
        fun launch() {
            // The page opens only when the account has a non-empty user name and a session; in any
            // other case the login screen is started.
            if (!StringUtil.isEmpty(Account.getInstance().userName)
                && Account.getInstance().hasSession()
            ) {
                FragmentNavigator.getInstance().startFragment(FragmentRenewCoins::class.java, null)
            } else {
                LoginActivity.startLogin()
            }
        }
    }

    private val viewModel by viewModels<RenewCoinsViewModel>()
    /**
     * Shared "push" MMKV store that holds KEY_PUSH_SWITCH_BIG_BUNDLE; every access uses ?., so a
     * null store just skips reads and writes.
     */
    private val mmkv: MMKV? = MMKV.mmkvWithID("push")
    lateinit var binding:FragmentSubscribeV2Binding
    /**
     * Stays null until a subscribed card is rendered, so onResume does nothing for users who are
     * not subscribed.
     */
    var pushSwitch: ZYSwitch? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentSubscribeV2Binding.inflate(inflater)
        binding.container.apply {
            // Sets the minimum height to DeviceInfor.DisplayHeight() plus the container's own top
            // padding, so the content stays at least that tall however few cards are added.
            minHeight = DeviceInfor.DisplayHeight() + paddingTop
        }

        rootView = binding.root

        // Registration here is paired with unregister in onDestroy, so pay events are delivered
        // for as long as the fragment exists.
        EventBusHelper.register(this)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * With no threadMode given, EventBus uses POSTING, so the view model is called on whatever
     * thread posted the pay result.
     */
    @Subscribe
    fun onEventPayCallback(event: EventPayResult) {
        viewModel.onPayResult(event)
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the switch, for example after the user returns from the system notification
        // settings. The tag is set to false around the programmatic isChecked so the change
        // listener neither opens settings nor calls setPendingRenew; the switch counts as on only
        // when system notifications are enabled and the stored value is 1.
        pushSwitch?.apply {
            setTag(R.id.tag_is_report_to_server, false)
            isChecked = NotificationGuide.areNotificationsEnabled2()
                    && mmkv?.decodeInt("KEY_PUSH_SWITCH_BIG_BUNDLE", -1) == 1
            setTag(R.id.tag_is_report_to_server, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()

        // Each emission hides the dialog again in onCoinsLoaded, whether it succeeded or failed.
        APP.showProgressDialog()
        viewModel.loadRenewCoins().observe(viewLifecycleOwner) {
            onCoinsLoaded(it)
        }
    }

    private fun onCoinsLoaded(coinsBody: RenewCoinsBody?) {
        // A null body is treated as a failed load.
        if (coinsBody == null) {
            showRetryButton()
        } else {
            renderCoins(coinsBody)
        }
        APP.hideProgressDialog()
    }

    private fun showRetryButton() {
        binding.retryButton.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                onRetryClick(it)
            }
        }
    }

    private fun onRetryClick(view: View) {
        viewModel.reloadCoins()
    }

    private fun bindClicks() {
        binding.apply {
            backButton.setOnClickListener {
                onCloseClick(it)
            }
            bindScrollTitle()
        }
    }

    private fun bindScrollTitle() {
        binding.apply {
            // The fade is finished once scrollY reaches 88 converted by toPixel.
            val scrollYThreshold = 88.toPixel()
            val colorEvaluator = ColorEvaluator.instance
            val whiteColor = APP.getColor(R.color.public_white)
            val blackColor = APP.getColor(R.color.public_black)

            // mutate() gives this view its own drawable state, so setting alpha does not change
            // other users of the same background resource.
            val drawable = flTitleContainer.background.mutate()
            drawable.alpha = 0
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                // fade in the title bar while scrolling down
                val fraction = (scrollY / scrollYThreshold.toFloat()).coerceAtMost(1f)
                drawable.alpha = (fraction * 255).toInt()

                val evaluate =
                    colorEvaluator.evaluate(fraction, whiteColor, blackColor) as Int
                titleText.setTextColor(evaluate)
                backButton.setColorFilter(evaluate)
            })
        }
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    private fun renderCoins(coinsBody: RenewCoinsBody) {
        binding.apply {
            // A successful load hides any retry button shown by an earlier failure.
            retryButton.visibility = View.GONE
            labelNoteText.visibility = View.VISIBLE

            // Clearing first stops a second emission from stacking duplicate cards on top of the
            // old ones.
            planContainer.removeAllViews()

            viewModel.let { vm ->
                if (coinsBody.userRenewInfo == null) {
                    // The top discount from the view model fills the header discount text for
                    // users who are not subscribed.
                    renderUnsubscribed(coinsBody, vm.getTopDiscount())
                } else {
                    renderSubscribedState(coinsBody, vm.getCurrentCoin(), vm.getNextCoin())
                }

                // The five view model values are passed in the order the subscribe_desc_notes
                // placeholders expect.
                notesText.text = APP.formatString(
                    R.string.subscribe_desc_notes,
                    vm.getCurrentGiftAmount(),
                    vm.getTotalGiftAmount(),
                    vm.getEverydayGiftAmount(),
                    vm.getGiftDays(),
                    vm.getVoucherValidDays()
                )
            }

            // Posting defers the scroll until the current main-thread work that added the cards
            // has finished.
            APP.postOnMain {
                scrollToTop()
            }
        }
    }

    private fun scrollToTop() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    private fun renderUnsubscribed(coinsBody: RenewCoinsBody, wishCount: Int) {
        binding.apply {
            topGroup.visibility = View.VISIBLE
            nickText.text = APP.formatString(
                R.string.subscribe_hi_nick,
                coinsBody.userInfo.nick
            )
            discountText.text = APP.formatString(
                R.string.subscribe_desc_discount_top,
                wishCount
            )

            coinsBody.renewCoinList?.forEach { coin ->
                val renewBinding = FragmentSubscribeV2ItemUnsubscribeBinding.inflate(
                    layoutInflater, planContainer, false
                )
                // Type 0 is styled as weekly and type 1 as monthly; any other type sets only the
                // weekly price text and leaves the icon and rule text as inflated.
                when (coin.productType) {
                    0 -> {
                        renewBinding.apply {
                            bundleIcon.setImageResource(R.drawable.icon_subscribe_weekly)
                            priceText.text = APP.formatString(
                                R.string.subscribe_price_per_week, coin.showAmount
                            )
                            originalPriceText.text = APP.formatString(
                                R.string.subscribe_price_per_week, coin.baseShowAmount ?: ""
                            )
                            ruleText.text = APP.formatString(
                                R.string.subscribe_desc_pack_rule_weekly,
                                coin.discount.toString(),
                                coin.baseShowAmount
                            )
                        }
                    }
                    1 -> {
                        renewBinding.apply {
                            bundleIcon.setImageResource(R.drawable.icon_subscribe_monthly)
                            priceText.text = APP.formatString(
                                R.string.subscribe_price_per_monthly, coin.showAmount
                            )
                            originalPriceText.text = APP.formatString(
                                R.string.subscribe_price_per_monthly, coin.baseShowAmount ?: ""
                            )
                            ruleText.text = APP.formatString(
                                R.string.subscribe_desc_pack_rule_monthly,
                                coin.discount.toString(),
                                coin.baseShowAmount
                            )
                        }
                    }
                    else -> {
                        // other product types only get the weekly price text
                        renewBinding.priceText.text = APP.formatString(
                            R.string.subscribe_price_per_week, coin.showAmount
                        )
                    }
                }

                renewBinding.originalPriceText.apply {
                    // The struck-through original price shows only when it differs from the
                    // current price, for example when the price is shown as 4.99 and the base
                    // price as 9.99.
                    visibility = if (coin.showAmount == coin.baseShowAmount) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    // The strike-through flag is set on every card, even when the view ends up
                    // hidden.
                    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                renewBinding.bundleValueText.text = APP.formatString(
                    R.string.subscribe_bundle_value, coin.showTotalGiftAmount
                )
                renewBinding.coinsText.text = APP.formatString(
                    R.string.subscribe_desc_coins, coin.showCurrentGiftAmount
                )
                renewBinding.vouchersText.text = APP.formatString(
                    R.string.subscribe_desc_vouchers, coin.showEverydayGiftAmount
                )

                // Each card captures its own coin, so a click buys the plan it shows.
                renewBinding.actionButtonLayout.apply {
                    setOnClickListener {
                        onUnsubscribedPlanClick(coin, it)
                    }
                }

                planContainer.addView(renewBinding.root)
            }
        }
    }

    private fun onUnsubscribedPlanClick(coin: RenewCoinV2, view: View) {
        // Starts a new subscription for the coin's feeId, passing actualDolar converted to a
        // string.
        PayManager.getInstance().startSubscribe(true, coin.feeId, coin.actualDolar.toString())
    }

    private fun renderSubscribedState(coinsBody: RenewCoinsBody, current: RenewCoinV2?, next: RenewCoinV2?) {
        // Hides the greeting and discount header, which belongs only to the unsubscribed layout.
        binding.topGroup.visibility = View.GONE
        addSubscribedItem(current, coinsBody)
        addChangePlanItem(next)
    }

    private fun addSubscribedItem(current: RenewCoinV2?, coinsBody: RenewCoinsBody) {
        // Without a current coin no subscribed card is added, pushSwitch stays null, and only the
        // change-plan card can appear.
        current ?: return
        val subscribedBinding = FragmentSubscribeV2ItemSubscribedBinding.inflate(
            layoutInflater, binding.planContainer, false
        )
        // Types other than 0 and 1 keep the icon from the layout.
        when (current.productType) {
            0 -> {
                subscribedBinding.bundleIcon.setImageResource(R.drawable.icon_subscribe_weekly)
            }
            1 -> {
                subscribedBinding.bundleIcon.setImageResource(R.drawable.icon_subscribe_monthly)
            }
        }

        subscribedBinding.apply {
            coinsText.text = "${current.showCurrentGiftAmount} ${APP.getString(R.string.icoins)}"
            receiveTimeText.text = APP.formatString(
                R.string.subscribe_receive_on,
                coinsBody.userRenewInfo?.buyTimeShow ?: ""
            )

            userInfoText.text = "${current.showEverydayGiftAmount} ${APP.getString(R.string.fee_vouchers)}"
            expireTimeText.text = APP.formatString(
                R.string.subscribe_expire_time,
                coinsBody.userRenewInfo?.expireTimeShow ?: ""
            )

            val switch = notifySwitch
            // Kept in a field so onResume can re-sync this switch later.
            pushSwitch = switch

            val areEnabled = NotificationGuide.areNotificationsEnabled2()
            // -1 means the key has never been written.
            var isPositive = mmkv?.decodeInt("KEY_PUSH_SWITCH_BIG_BUNDLE", -1)

            // first visit: turn the push switch on by default
            if (isPositive == -1) {
                isPositive = 1
                mmkv?.encode("KEY_PUSH_SWITCH_BIG_BUNDLE", true)

                viewModel.setPendingRenew(true)
            }

            switch.apply {
                // The listener is removed before setting isChecked, so this initial state triggers
                // no write or report.
                setOnCheckedChangeListener(null)
                setTag(R.id.tag_is_report_to_server, true)
                isChecked = areEnabled
                        && isPositive == 1

                setOnCheckedChangeListener { buttonView, isChecked ->
                    onPushSwitchChanged(buttonView, isChecked)
                }
            }

            binding.planContainer.addView(subscribedBinding.root)
        }
    }

    private fun onPushSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // true only when the tag holds the Boolean true; a missing tag or any other value counts
        // as not user-initiated.
        val isReport =
            buttonView.getTag(R.id.tag_is_report_to_server)?.let {
                (it is Boolean) && it
            } ?: false
        // With system notifications enabled, the stored value follows the switch (1 or 0).
        // Otherwise 1 is stored whatever the switch shows, and only a user-initiated change opens
        // the system settings.
        if (NotificationGuide.areNotificationsEnabled2()) {
            mmkv?.encode(
                "KEY_PUSH_SWITCH_BIG_BUNDLE",
                if (isChecked) 1 else 0
            )
        } else {
            mmkv?.encode("KEY_PUSH_SWITCH_BIG_BUNDLE", 1)
            if (isReport) {
                NotificationGuide.openNotificationSettings(activity)
            }
        }
        // Only user-initiated changes are passed to the view model, so the programmatic sync in
        // onResume never reaches it.
        if (isReport) {
            viewModel.setPendingRenew(isChecked)
        }
        // Re-arms the tag after the current callback, so the next change counts as user-initiated
        // unless code clears the tag again.
        APP.postOnMain {
            markReported(buttonView)
        }
    }

    private fun markReported(buttonView: CompoundButton) {
        buttonView.setTag(R.id.tag_is_report_to_server, true)
    }

    private fun addChangePlanItem(next: RenewCoinV2?) {
        // No next coin means no change-plan card.
        val coin = next ?: return
        val changePlanBinding = FragmentSubscribeV2ItemChangePlanBinding.inflate(
            layoutInflater, binding.planContainer, false
        )
        // For types other than 0 and 1, the action button keeps its layout text and the icon stays
        // as inflated.
        when (coin.productType) {
            0 -> {
                changePlanBinding.bundleIcon.setImageResource(R.drawable.icon_subscribe_weekly)
                changePlanBinding.actionButton.text = APP.formatString(
                    R.string.subscribe_price_per_week, coin.showAmount
                )
            }
            1 -> {
                changePlanBinding.bundleIcon.setImageResource(R.drawable.icon_subscribe_monthly)
                changePlanBinding.actionButton.text = APP.formatString(
                    R.string.subscribe_price_per_monthly, coin.showAmount
                )
            }
        }

        changePlanBinding.apply {
            coinDescText.text = APP.formatString(
                R.string.subscribe_desc_coins, coin.showCurrentGiftAmount
            )
            vouchersText.text = APP.formatString(
                R.string.subscribe_desc_vouchers, coin.showEverydayGiftAmount
            )

            changePlanBinding.actionButton.apply {
                setOnClickListener {
                    onChangePlanClick(coin, it)
                }
            }

            binding.planContainer.addView(changePlanBinding.root)
        }
    }

    private fun onChangePlanClick(coin: RenewCoinV2, view: View) {
        // Switches the existing subscription to this coin's feeId instead of starting a new one,
        // passing the same feeId and actualDolar pair.
        PayManager.getInstance().changeSubscribe(coin.feeId, coin.actualDolar.toString())
    }
}
