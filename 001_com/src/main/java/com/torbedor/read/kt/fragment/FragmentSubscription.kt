/*
 * Shows a subscription screen in one of two modes, chosen by a boolean launch argument. In
 * purchase mode the button pays through FeeGooglePlay. In redemption mode the user types a gift
 * code, the view model checks it, and a success code starts payment with that code attached.
 * setupViews must run after isSubscribed is set; it wires the views for the mode, then observes
 * the view model's subscription info, which fills the banner and prices or shows a retry error,
 * and its redeem result, which starts payment or shows a toast.
 */
package com.torbedor.read.kt.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.account.Login.ui.LoginActivity
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.model.SubscriptionInfoBody
import com.torbedor.read.kt.viewmodel.SubscriptionViewModel
import kotlinx.android.synthetic.main.fragment_subscription.*
import app.bookopen.FragmentNavigator
import app.launch.toPixel
import app.util2.StringUtil
import event.EventPoster
import j9.RechargeTask
import googleplay.FeeGooglePlay

class FragmentSubscription : BaseSingleFragment() {
    private val viewModel by viewModels<SubscriptionViewModel>()

    /**
     * Read from the arguments on each access; a missing Bundle or key yields false, which selects
     * purchase mode.
     */
    private val isRedemption get() = arguments?.getBoolean(KEY_IS_REDEMPTION, false) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_subscription, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // On every resume the progress dialog is hidden after 3000 ms, whether or not loading has
        // finished.
        APP.postDelayed(3000) {
            APP.hideProgressDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This has to come before setupViews, which branches on isSubscribed to build either the
        // redemption or the purchase layout.
        viewModel.isSubscribed = isRedemption
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showNetworkError() {
        nsv_container?.visibility = View.GONE
        tv_net_error?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                APP.showProgressDialog()
                // Retry shows the progress dialog again and repeats the load with the same flag
                // that setupViews uses.
                viewModel.loadSubscriptionInfo(viewModel.subscribedFlag())
            }
        }
    }

    private fun setupTipsDesc() {
        val content = getString(R.string.subscription_tips_desc)
        // The clickable part is marked with '|' on both sides; the markers are removed from the shown text
        val start = content.indexOf("|")
        // Subtracting one accounts for the first bar being removed. Example: for "ab|cd|e", start
        // is 2 and lastIndexOf gives 5, so end is 4; the shown text "abcde" then gets the span
        // over 2 until 4, which is "cd".
        val end = content.lastIndexOf("|") - 1
        val newContent = "\\|".toRegex().replace(content, "")
        val ss = SpannableString(newContent)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                FragmentSubscriptionDesc.launch()
            }

            override fun updateDrawState(ds: TextPaint) {
                context?.let {
                    ds.color = ContextCompat.getColor(it, R.color.md_text_color)
                }
                super.updateDrawState(ds)
            }
        }
        // With no bars in the string, start is -1 and setSpan throws; the catch returns early and
        // leaves the tips view without text or a link.
        try {
            ss.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        tv_subscription_tips_desc?.apply {
            text = ss
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the background that LinkMovementMethod draws while the
            // span is pressed.
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun setupViews() {
        iv_back.setOnClickListener { activity?.finish() }
        // The listener is set on the shared FeeGooglePlay instance. On SUCCESS the input and
        // button are disabled through APP.runOnUiThread and a refresh event is posted; other
        // statuses are ignored here.
        FeeGooglePlay.getInstance().setResultListener { status, _ ->
            if (status == RechargeTask.PayStatus.SUCCESS) {
                APP.runOnUiThread {
                    et_gift_code?.isEnabled = false
                    btn_action?.isEnabled = false
                }

                EventPoster.refresh()
            }
        }

        if (viewModel.isSubscribed) {
            tv_google_gift_code.visibility = View.GONE
            et_gift_code.apply {
                visibility = View.VISIBLE
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // The button is enabled only while the field holds at least one character;
                        // a null Editable counts as empty.
                        btn_action?.isEnabled = s?.let { it.isNotEmpty() } ?: false
                    }
                })
                // fixOffsetAction scrolls the container to this pixel offset only when it is
                // scrolled above it. It runs on focus gain and also on click, because tapping a
                // field that already has focus does not fire the focus listener.
                val height = 100.toPixel()
                // Scrolls the container down so the gift code input stays in view
                val fixOffsetAction = {
                    if (nsv_container.scrollY < height) {
                        nsv_container.smoothScrollTo(0, height)
                    }
                }
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        fixOffsetAction()
                    }
                }
                setOnClickListener {
                    fixOffsetAction()
                }
            }
            btn_action.apply {
                // The button starts disabled, and the TextWatcher above enables it once a code is
                // typed.
                isEnabled = false
                text = getString(R.string.subscription_btn_redeem)
            }
            tv_price_desc.visibility = View.GONE
        } else {
            tv_google_gift_code.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    FragmentSubscriptionDesc.launch()
                }
            }
            et_gift_code.visibility = View.GONE
            tv_price_desc.visibility = View.VISIBLE
        }
        setupTipsDesc()
        APP.showProgressDialog()
        // The dialog shown just above is hidden when a value arrives; a null value is treated as a
        // failed load and switches to the retry error view.
        viewModel.loadSubscriptionInfo(viewModel.subscribedFlag()).observe(viewLifecycleOwner) { details ->
            APP.hideProgressDialog()
            if (details == null){
                showNetworkError()
            } else {
                showSubscriptionInfo(details)
            }
        }
        // Results come from viewModel.redeem, which the action button calls in redemption mode.
        viewModel.redeemResult.observe(viewLifecycleOwner) {
            showRedeemResult(it)
        }
    }

    private fun showRedeemResult(code: Int?) {
        // Code 0 means the gift code was accepted and starts payment with the typed code as the
        // extra argument. Codes 1 and 3 share one message, and null or any other code falls back
        // to the generic message.
        when (code) {
            0 -> FeeGooglePlay.getInstance().pay(
                true,
                viewModel.subscriptionInfo?.fee_id,
                "${viewModel.subscriptionInfo?.amount}",
                et_gift_code?.text?.toString())
            1, 3 -> APP.showToast(R.string.subscription_redeem_error_tips_1)
            2 -> APP.showToast(R.string.subscription_redeem_error_tips_2)
            4 -> APP.showToast(R.string.subscription_redeem_error_tips_3)
            else -> APP.showToast(R.string.subscription_redeem_error_tips)
        }
    }

    private fun showSubscriptionInfo(subscription: SubscriptionInfoBody) {
        nsv_container?.visibility = View.VISIBLE
        tv_net_error?.visibility = View.GONE
        // The banner is shown only when there is at least one image URL.
        subscription.getImageUrls().let {
            if (it.isNotEmpty()) {
                banner.visibility = View.VISIBLE
                banner.setDatas(it)
            } else {
                banner.visibility = View.GONE
            }
        }
        // This listener is replaced each time info arrives. The mode is checked at click time:
        // redemption goes through the view model and returns through showRedeemResult, while
        // purchase pays directly.
        btn_action?.setOnClickListener {
            if (viewModel.isSubscribed) {
                viewModel.redeem(et_gift_code?.text?.toString(), subscription.fee_id)
            } else {
                FeeGooglePlay.getInstance().pay(true, subscription.fee_id, "${subscription.amount}")
            }
        }
        // In redemption mode the button's enabled state is left to the TextWatcher. Purchase mode
        // enables it with the price and shows the base price struck through.
        if (viewModel.isSubscribed) {
            tv_origin_price?.text =
                getString(R.string.subscription_redemption_tips, subscription.base_price_show)
        } else {
            btn_action?.apply {
                isEnabled = true
                text = getString(R.string.subscription_btn_price, subscription.price_show)
            }
            tv_origin_price?.apply {
                text = getString(R.string.subscription_tips_original_price, subscription.base_price_show)
                // OR-ing keeps the paint's existing flags and adds strike-through.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            tv_price_desc?.apply {
                visibility = View.VISIBLE
                text = getString(R.string.subscription_tips_price_desc, subscription.discount, subscription.base_price_show)
            }
        }

        // The first-order texts are filled in both modes.
        tv_subscription_first_order?.text =
            getString(R.string.subscription_label_description_first_order, subscription.discount)
        tv_subscription_first_order_tips?.text =
            getString(R.string.subscription_tips_desc_first_order, subscription.discount)
    }

    companion object {
        private const val KEY_IS_REDEMPTION = "KEY_IS_REDEMPTION"

        @JvmStatic
        fun launch(isRedemption: Boolean) {
            // A user with an empty name or no session is sent to login instead, and the mode flag
            // is dropped.
            if (StringUtil.isEmpty(Account.getInstance().userName) || !Account.getInstance().hasSession()) {
                LoginActivity.launch()
            } else {
                val data = bundleOf(KEY_IS_REDEMPTION to isRedemption)
                FragmentNavigator.getInstance().showFragment(FragmentSubscription::class.java, data)
            }
        }
    }
}
