/*
 * Shows a full-screen retention popup built from a ReceivePrize, with a countdown that closes it
 * on its own. Construction splits retainText into a title and a body, sets the button label, and
 * starts a one-second CountDownTimer sized from the remaining seconds PaymentRetentionHelper gives
 * for the task. Each tick rewrites the time text, and when the timer ends it reports onClose and
 * dismisses. The receive button reports onRead, while the close icon and the dimmed area report
 * onClose. Each of those three cancels the timer first, so the timer cannot later fire onClose a
 * second time.
 */
package app.popup2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogExpireRetentionBinding
import com.torbedor.read.kt.model.ReceivePrize
import com.torbedor.read.kt.statistic.model.ExpireRetentionClickEventModel
import com.torbedor.read.kt.statistic.model.ExpireRetentionEventModels
import pg.EventTracker

class ExpireRetentionPopup(
    context: Activity,
    private val prizeInfo: ReceivePrize
) : BasePopupWindow() {
    var activity: Activity = context
    val binding = DialogExpireRetentionBinding.inflate(activity.layoutInflater, null, false)
    private var lottieView: LottieAnimationView? = null
    /**
     * Set only as the last step of init, and showAtLocation checks it before sending the show
     * event.
     */
    var initialized = false
    private var listener: Listener? = null
    /**
     * Kept so cancelCountdown can stop it; it becomes null once cancelled.
     */
    private var countdownTimer: CountDownTimer? = null

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        lottieView = contentView.findViewById(R.id.recharege_lottie_anim)
        setupClicks()
        bindContent()
        initialized = true
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The show event is sent only after init has completed, and it carries whatever couponContentText
     * holds at that moment, which may be empty when retainText has no second line.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        if (initialized) {
            EventTracker.trackEvent(
                ExpireRetentionEventModels(
                    binding.couponContentText.text.toString(),
                    prizeInfo.taskId.toString(),
                    prizeInfo.activityId.toString()
                )
            )
        }
    }

    private fun setupClicks() {
        binding.contentLayout.setOnClickListener { onContentClick() }
        binding.adLayout.setOnClickListener { onNoOpClick() }
        binding.closeImage.setOnClickListener { onCloseClick() }
        binding.newUseButton.setOnClickListener { onReceiveClick() }
    }

    private fun bindContent() {
        // split returns at least one element, so for any non-null text the title is set. For
        // example, text A, newline, B, newline, C sets title A and body B and drops C, while a
        // null retainText leaves both texts as the layout had them.
        prizeInfo.retainText?.split("\n")?.takeIf { it.isNotEmpty() }?.let { parts ->
            binding.couponTitleText.text = parts[0]
            if (parts.size > 1) {
                binding.couponContentText.text = parts[1]
            }
        }
        binding.newUseButton.text = prizeInfo.retainButtonText
        // The countdown runs for the seconds left until the task's stored deadline; a deadline
        // already passed finishes at once.
        startCountdown(PaymentRetentionHelper.getRemainingSeconds(prizeInfo.taskId) * 1000) // 转换为毫秒
    }

    private fun startCountdown(endTime: Long) {
        countdownTimer = ExpireRetentionCountdown(endTime)
        countdownTimer?.start()
    }

    /**
     * Calling this twice does nothing the second time, because the field is already null.
     */
    fun cancelCountdown() {
        countdownTimer?.let {
            it.cancel()
            countdownTimer = null
        }
    }

    /**
     * endTime is the length of the countdown in milliseconds, passed as CountDownTimer's duration,
     * not a clock time; ticks arrive every 1000 ms.
     */
    private inner class ExpireRetentionCountdown(endTime: Long) : CountDownTimer(endTime, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            binding.timeContentText.text = Util.getCountdownTimeText(millisUntilFinished).toString()
        }

        /**
         * countdownTimer is not cleared here, so a later cancelCountdown still calls cancel on the
         * finished timer.
         */
        override fun onFinish() {
            listener?.onClose()
            dismiss()
        }
    }

    /**
     * Unlike onCloseClick, a tap on the dimmed area sends no click event before closing.
     */
    private fun onContentClick() {
        cancelCountdown()
        listener?.onClose()
        dismiss()
    }

    private fun onNoOpClick() {
        // 空实现，防止事件穿透
    }

    private fun onCloseClick() {
        EventTracker.trackEvent(
            ExpireRetentionClickEventModel(
                false,
                prizeInfo.activityId.toString(),
                prizeInfo.taskId.toString()
            )
        )
        cancelCountdown()
        listener?.onClose()
        dismiss()
    }

    private fun onReceiveClick() {
        EventTracker.trackEvent(
            ExpireRetentionClickEventModel(
                true,
                prizeInfo.activityId.toString(),
                prizeInfo.taskId.toString()
            )
        )
        cancelCountdown()
        // Reports onRead rather than onClose; the true flag in the event above marks the receive
        // choice, and the close icon sends false.
        listener?.onRead()
        dismiss()
    }

    interface Listener {
        fun onRead()
        fun onClose()
    }
}
