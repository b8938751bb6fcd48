/*
 * Shows a full-screen notice that automatic renewal failed, with a message rendered from an HTML
 * string resource. The display event is tracked in initView during construction. Only a tap on the
 * backdrop layout reaches the listener, as onConfirm. The close icon and the button only record a
 * ClickRenewFailureEventModel tagged "close" or "sure" and then dismiss.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogVipRenewalFailedBinding
import com.torbedor.read.kt.statistic.model.ClickRenewFailureEventModel
import com.torbedor.read.kt.statistic.model.ShowRenewFailureEventModel
import pg.EventTracker

class RenewalFailedPopup(context: Activity) : BasePopupWindow() {
    var activity: Activity
    val binding: DialogVipRenewalFailedBinding

    init {
        activity = context
        val inflater = context.layoutInflater
        binding = DialogVipRenewalFailedBinding.inflate(inflater, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(
            ColorDrawable(
                Color.parseColor(
                    "#66000000"
                )
            )
        )
        initView(context)
    }

    var listener: Listener? = null

    var isInit = true

    fun setVisibleEnabled(enable: Boolean) {
        isInit = enable
    }

    interface Listener {
        fun onConfirm()

        fun onDismiss()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun initView(context: Context?) {
        EventTracker.trackEvent(ShowRenewFailureEventModel())
        binding.layout.setOnClickListener {
            this.onConfirmClick(it)
        }
        binding.closeImage.setOnClickListener {
            this.onEventCloseClick(it)
        }
        binding.tvBtn.setOnClickListener {
            this.onEventSureClick(it)
        }

        // Above API level N, the tip is formatted with the single argument 0 before HTML parsing;
        // at N and below, the raw resource string is parsed as is. Html.fromHtml turns the markup
        // into styled text for the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            binding.vipInvalidContent.setText(Html.fromHtml(APP.getFormattedString(R.string.vip_auto_renewal_failed_tip, arrayOf<Any?>(0))))
        } else {
            binding.vipInvalidContent.setText(Html.fromHtml(APP.getString(R.string.vip_auto_renewal_failed_tip)))
        }
    }

    private fun onEventSureClick(v: View?) {
        // The event carries a separate event-tip resource, not the displayed HTML message.
        val tip = APP.getString(R.string.vip_auto_renewal_failed_tip_event)
        EventTracker.trackEvent(ClickRenewFailureEventModel(tip, "sure"))
        dismiss()
    }

    private fun onEventCloseClick(v: View?) {
        val tip = APP.getString(R.string.vip_auto_renewal_failed_tip_event)
        EventTracker.trackEvent(ClickRenewFailureEventModel(tip, "close"))
        dismiss()
    }

    /**
     * Calls onConfirm before dismiss, so the listener runs while the popup is still showing.
     */
    private fun onConfirmClick(v: View?) {
        listener?.onConfirm()
        dismiss()
    }
}
