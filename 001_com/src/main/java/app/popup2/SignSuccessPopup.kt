/*
 * Shows a full-screen popup after a sign-in or re-sign succeeds, filled from a SignReq. The
 * isReSign flag picks the layout: the re-sign case shows the voucher amount and how long it stays
 * valid, and the normal case shows a continuous-sign label built from surplusDays and multiple.
 * The show event is sent while the constructor runs, not in showAtLocation. Every click handler
 * receives the same flag, so its tracking event matches the mode. The button reports onConfirm,
 * and the close icon or dimmed area reports onClose, each before dismiss.
 */
package app.popup2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.SigninOkLayoutBinding
import com.torbedor.read.kt.model.SignReq
import com.torbedor.read.kt.statistic.model.ReSignSuccClickEventModel
import com.torbedor.read.kt.statistic.model.ReSignSuccShowEventModel
import com.torbedor.read.kt.statistic.model.SignSuccClickEventModel
import com.torbedor.read.kt.statistic.model.SignSuccShowEventModel
import app.shake2.SpanTextHelper
import pg.EventTracker

class SignSuccessPopup(
    context: Activity,
    private val signReq: SignReq,
    isReSign: Boolean
) : BasePopupWindow() {
    var activity: Activity = context
    val binding = SigninOkLayoutBinding.inflate(activity.layoutInflater, null, false)
    var initialized = false
    private var listener: Listener? = null

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        setupContent(isReSign)
        clearPending()
        initialized = true
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun setupContent(reSign: Boolean) {
        // The lambdas capture reSign, so every handler reports under the mode fixed at
        // construction.
        binding.layout.setOnClickListener { onDismissClick(reSign) }
        binding.rewardedLayout.setOnClickListener { onNoOpClick() }
        binding.imageClose.setOnClickListener { onCloseClick(reSign) }
        binding.btnNewWatchAdVideo.setOnClickListener { onSureClick(reSign) }
        binding.tvTop.text = APP.getString(R.string.sign_gift_title)
        SpanTextHelper.boldText(binding.tvTop)

        if (reSign) {
            binding.tvContinuousSignLabel.visibility = View.GONE
            binding.llSignRewardsTip.visibility = View.VISIBLE
            // For example, a prizeAmount of 5 gives "+5 " followed by the fee_vouchers text.
            binding.tvMid.text = "+${signReq.prizeAmount} ${APP.getString(R.string.fee_vouchers)}"
            // An expireTime of 1 uses the single-day text, a larger value is formatted into the
            // plural text, and 0 or a negative value leaves the bottom text empty.
            binding.tvBottom.text = when {
                signReq.expireTime == 1 -> APP.getString(R.string.welfare_dialog_vaild_one)
                signReq.expireTime > 1 ->
                    String.format(APP.getString(R.string.welfare_dialog_vaild_more), signReq.expireTime)
                else -> ""
            }
        } else {
            binding.tvContinuousSignLabel.visibility = View.VISIBLE
            binding.llSignRewardsTip.visibility = View.GONE
            // A surplusDays above 1 formats both days and multiple into its template, while 1 and
            // 0 each have a template that takes only multiple. For example, surplusDays 3 with
            // multiple 2 fills 3 and 2 into the "other" string.
            binding.tvContinuousSignLabel.text = when {
                signReq.surplusDays > 1 ->
                    String.format(APP.getString(R.string.welfare_sign_complete_label_other), signReq.surplusDays, signReq.multiple)
                signReq.surplusDays == 1 ->
                    String.format(APP.getString(R.string.welfare_sign_complete_label_one), signReq.multiple)
                signReq.surplusDays == 0 ->
                    String.format(APP.getString(R.string.welfare_sign_complete_label_zero), signReq.multiple)
                else -> {
                    // A negative surplusDays hides the label that was made visible just above and
                    // gives it empty text.
                    binding.tvContinuousSignLabel.visibility = View.GONE
                    ""
                }
            }
        }

        // Sent during construction, so it is counted even when the popup is built but never shown.
        if (!reSign) {
            EventTracker.trackEvent(SignSuccShowEventModel())
        } else {
            EventTracker.trackEvent(ReSignSuccShowEventModel())
        }
    }

    private fun onSureClick(reSign: Boolean) {
        if (!reSign) {
            EventTracker.trackEvent(SignSuccClickEventModel("sure"))
        } else {
            EventTracker.trackEvent(ReSignSuccClickEventModel("sure"))
        }
        listener?.onConfirm()
        dismiss()
    }

    private fun onCloseClick(reSign: Boolean) {
        if (!reSign) {
            EventTracker.trackEvent(SignSuccClickEventModel("close"))
        } else {
            EventTracker.trackEvent(ReSignSuccClickEventModel("close"))
        }
        listener?.onClose()
        dismiss()
    }

    /**
     * A tap outside the card reports "close" and onClose, the same as the close icon.
     */
    private fun onDismissClick(reSign: Boolean) {
        if (!reSign) {
            EventTracker.trackEvent(SignSuccClickEventModel("close"))
        } else {
            EventTracker.trackEvent(ReSignSuccClickEventModel("close"))
        }
        listener?.onClose()
        dismiss()
    }

    private fun onNoOpClick() {
        // 空实现，防止事件穿透
    }

    private fun clearPending() {}

    interface Listener {
        fun onConfirm()
        fun onClose()
    }
}
