/*
 * Shows a bottom-anchored dialog whose web view loads a card payment page, then updates the stored
 * card for a token when a payment result event arrives. The companion's show packs the url and
 * token into the arguments, onCreate reads them back into fields, and onCreateView styles the
 * window and loads the url. On every EventPayResult the token is refreshed on success or removed
 * on an expired-card failure, and the dialog then dismisses itself. viewCache memoizes view
 * lookups by id and is cleared whenever the view is destroyed.
 */
package com.torbedor.read.kt.topup.mastcard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.MastCardPopWindowBinding
import com.torbedor.read.kt.model.EventPayResult
import data.mastcard.MastCardManager
import bus.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MastCardDialog : DialogFragment() {
    /**
     * Filled only by findCachedView, and only with lookups that found a view.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    lateinit var binding: MastCardPopWindowBinding
    /**
     * Stays empty when the dialog is created without arguments.
     */
    var token: String? = ""
    var url: String? = ""

    /**
     * Registers with the event bus for payment results; the matching release happens in dismiss
     * and again in onDestroy, so a dialog closed another way is released too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
        EventBusHelper.register(this)
        arguments?.let {
            // Bundle.getString with a default also returns "" when null was stored, so a null url
            // or token passed to show ends up as "".
            url = it.getString(URL_KEY, "")
            token = it.getString(TOKEN_KEY, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window may be null, in which case all the styling below is skipped.
        dialog?.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            attributes.gravity = Gravity.BOTTOM
            attributes.dimAmount = 0.4f
            setBackgroundDrawableResource(R.drawable.transparent)
            setWindowAnimations(R.style.dialog_style)
        }
        binding = MastCardPopWindowBinding.inflate(inflater, container, false)
        binding.webView.loadUrl(url)
        binding.webView.setBackgroundColor(APP.getColor(R.color.transparent))
        // Both the wrapper and its inner web view are made transparent so the dim behind the
        // dialog shows through.
        binding.webView.webView.setBackgroundColor(APP.getColor(R.color.transparent))
        // Only applied when refreshLayout is present.
        binding.webView.refreshLayout?.isEnabled = false

        return binding.root
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss; onDestroy calls dispatch again, so both can run for one
        // dialog.
        EventBusHelper.dispatch(this)
    }

    fun findCachedView(id: Int): View? {
        // The return inside getOrPut exits the method without storing anything, so a failed lookup
        // is retried on the next call.
        return viewCache.getOrPut(id) {
            view?.findViewById<View>(id) ?: return null
        }
    }

    /**
     * Delivered on the main thread, so calling dismiss here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecallFeeTplEvent(event: EventPayResult) {
        if (event.isSuccess()) {
            MastCardManager.refreshCard(token)
        } else {
            // Matches only the whole string, ignoring case: "expired_card" matches, "EXPIRED_CARD:
            // x" does not, and other failures leave the card untouched.
            if ("EXPIRED_CARD".equals(event.infoJson, true)) {
                MastCardManager.removeCard(token)
            }
        }
        dismiss()
    }


    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cached views belong to the old hierarchy and must not be handed out after the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        EventBusHelper.dispatch(this)
        super.onDestroy()
    }

    companion object {
        const val RECHARGE_DIALOG_TAG = "recharge_dialog"
        const val URL_KEY = "url"
        const val TOKEN_KEY = "token"
        /**
         * Does not check whether a dialog with this tag is already showing.
         */
        fun show(activity: FragmentActivity, url: String?, token: String?) {
            val dialog = MastCardDialog()
            val args = Bundle()
            args.putString(URL_KEY, url)
            args.putString(TOKEN_KEY, token)
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, RECHARGE_DIALOG_TAG)
        }
    }
}
