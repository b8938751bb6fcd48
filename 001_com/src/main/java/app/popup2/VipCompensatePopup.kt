/*
 * Shows a full-screen voucher compensation notice built from a CompensateInfo. initView sends the
 * same show event as the renewal-failure popup, fills in the voucher amount and a fixed validity
 * text, and wires only the button. The window is not focusable, and the button handler does not
 * dismiss it, so closing is left to the caller, for example from onActionClick.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogVipCompensateBinding
import com.torbedor.read.kt.model.CompensateInfo
import com.torbedor.read.kt.statistic.model.ClickRenewFailureEventModel
import com.torbedor.read.kt.statistic.model.ShowRenewFailureEventModel
import pg.EventTracker

class VipCompensatePopup(context: Activity, compensateInfo: CompensateInfo) :
    BasePopupWindow() {
    var activity: Activity
    var compensateInfo: CompensateInfo
    val binding: DialogVipCompensateBinding

    init {
        activity = context
        this.compensateInfo = compensateInfo
        val inflater = context.layoutInflater
        binding = DialogVipCompensateBinding.inflate(inflater, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = binding.root
        isFocusable = false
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
        fun onActionClick()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun initView(context: Context?) {
        EventTracker.trackEvent(ShowRenewFailureEventModel())
        val amount = compensateInfo.amount
        // Displays the result of toInt, so the label holds a whole number.
        binding.tvVouchers.text = "${amount.toInt()}"
        // Fixed text in code, independent of compensateInfo.
        binding.tvDateValid.text = "代金券有效期：90天"

        binding.tvBtn.setOnClickListener {
            onSureClick(it)
        }
    }

    private fun onSureClick(v: View?) {
        // Notifies the listener before recording the click. The event uses the displayed-tip
        // resource, whereas RenewalFailedPopup uses the event-tip resource.
        listener?.onActionClick()
        val tip = APP.getString(R.string.vip_auto_renewal_failed_tip)
        EventTracker.trackEvent(ClickRenewFailureEventModel(tip, "sure"))
    }

}
