/*
 * Full-screen popup built from an InvitationResultEntry that shows a reward, the recharge amount
 * needed to claim it and a live countdown. The countdown runs in a ChargeCountDownTimer that the
 * dialog owns and cancels on every dismissal. Closing, tapping outside the card and confirming all
 * end in dismiss. The confirmed flag then decides whether the listener hears onConfirm or
 * onDismiss.
 */
package ui.invite

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogCompleteFillInvitationCodeBinding
import com.torbedor.read.kt.model.InvitationResultEntry

class RechargeDialog2(var context: Context, private val invitationResult: InvitationResultEntry?) : BasePopupWindow() {
    private var listener: Listener? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set before dismiss on confirm, so onDismissed can tell a confirmation from any other close.
     */
    private var confirmed = false


    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    val binding: DialogCompleteFillInvitationCodeBinding = DialogCompleteFillInvitationCodeBinding.inflate(
        LayoutInflater.from(context), null, false
    )

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false

        // Semi-transparent black backdrop behind the card. With MATCH_PARENT size and clipping
        // off, it covers the whole screen.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))

        bindContent(context)
    }

    private fun bindContent(context: Context) {
        // With a null result the labels and countdown are left unset, but the touch and click
        // handlers below are still attached.
        invitationResult?.let {

            binding.tvRewardAmount.text = it.prizeAmount.toString()
            binding.tvRechargeLabel.text = String.format(
                APP.getString(R.string.label_recharge_to_claim),
                it.rechargeAmount
            )

            // countDown is in seconds: a value of 90 gives 90000 ms, shown as 90 one-second ticks.
            val countDownMills = (it.countDown * 1000).toLong()
            startCountDown(countDownMills, binding.tvRechargeCountDown)

        }
        binding.dialogRootView.setOnTouchListener { view, event -> onTouch(view, event) }
        binding.ivDialogClose.setOnClickListener { onCloseClick(it) }
        binding.btnToCharge.setOnClickListener { onConfirmClick(it) }
        setOnDismissListener { onDismissed() }
    }

    private fun startCountDown(milliSecond: Long, view: TextView) {
        LOG.E("countDown", "toChargeDialog createTimer: $milliSecond")
        // Cancels any running timer first, so two timers never write to the same TextView.
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
        countDownTimer = ChargeCountDownTimer(milliSecond, view)
        countDownTimer?.start()
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A press above the top section, below the bottom section, or to the left or right of
            // the top section's edges counts as outside the card. Such a press dismisses and
            // consumes the event; other touches pass through.
            if (event.y < binding.clDialogPartTop.getTop() || event.y > binding.llDialogPartBottom.getBottom()
                || event.x < binding.clDialogPartTop.getLeft() || event.x > binding.clDialogPartTop.getRight()
            ) {
                dismiss()
                return true
            }
        }
        return false
    }

    private fun onCloseClick(view: View) {
        if (Util.doubleClickFilter(0L)) return
        dismiss()
    }

    /**
     * The order matters: set the flag, then dismiss, which runs onDismissed and skips onDismiss,
     * then call onConfirm.
     */
    private fun onConfirmClick(view: View) {
        if (Util.doubleClickFilter(0L)) return
        confirmed = true
        dismiss()
        listener?.onConfirm()
    }

    private fun onDismissed() {
        // Stopping the timer here ends the ticks that would keep updating the TextView after the
        // popup is gone.
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
        if (!confirmed) {
            listener?.onDismiss()
        }
    }

    /**
     * When the dialog closes, the listener gets onConfirm if the confirm button caused it and
     * onDismiss for any other close, never both.
     */
    interface Listener {
        fun onConfirm()
        fun onDismiss()
    }
}
