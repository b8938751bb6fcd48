/*
 * Shows a full-screen reward popup built from a PrizeInfoBean. The init block inflates the layout,
 * configures the window, wires the click targets, fills the texts and starts the countdown, so the
 * timer runs from construction rather than from showAtLocation. The main button, the close icon,
 * the backdrop and timer expiry each end in dismiss. The main button calls onConfirm, while close
 * and backdrop call onResult(false). Timer expiry calls onResult(true) only when finishActivity is
 * set.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogCouponArrivalBinding
import com.torbedor.read.kt.model.PrizeInfoBean
import com.torbedor.read.kt.statistic.model.CouponArrivalClickEventModel
import com.torbedor.read.kt.statistic.model.CouponArrivalEventModels
import pg.EventTracker

class CouponArrivalPopup constructor(context: Activity, finishActivity: Boolean, receivePrize: PrizeInfoBean) :
    BasePopupWindow() {
    var activity: Activity
    val binding: DialogCouponArrivalBinding
    /**
     * Read only when the countdown finishes: when true, expiry reports onResult(true) to the
     * listener before dismissing.
     */
    var finishActivity = false
    /**
     * Holds the running timer. cancelTimer resets it to null.
     */
    private var countDownTimer: CountDownTimer? = null
    private val prizeInfo: PrizeInfoBean

    init {
        activity = context
        this.finishActivity = finishActivity
        prizeInfo = receivePrize
        binding = DialogCouponArrivalBinding.inflate(context.layoutInflater, null, false)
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
        fillContent()
    }

    var listener: Listener? = null
    /**
     * Installing a touch interceptor stops the countdown, so the popup then stays until a click
     * dismisses it.
     */
    override fun setTouchInterceptor(l: View.OnTouchListener) {
        cancelTimer()
        super.setTouchInterceptor(l)
    }

    /**
     * Gates only the display event in showAtLocation; the popup is shown either way.
     */
    var isInit = true
    fun setVisibleEnabled(enable: Boolean) {
        isInit = enable
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // The event reads tvCouponContent as already set by fillContent: the second line of
        // prizeArrivalText, or the layout's own text if there was none.
        if (isInit) {
            EventTracker.trackEvent(
                CouponArrivalEventModels(
                    binding.tvCouponContent.text.toString(),
                    prizeInfo.taskId.toString(),
                    prizeInfo.activityId.toString()
                )
            )
        }
    }

    private fun initView(context: Context?) {
        binding.layout.setOnClickListener { onCancelClick(it) }
        binding.rewardedLayout.setOnClickListener { onIgnoreClick(it) }
        binding.imageClose.setOnClickListener {
            this.onCloseClick(it)
        }
        binding.btnNewUse.setOnClickListener {
            this.onSureClick(it)
        }
    }

    private fun fillContent() {
        val prizeArrivalText = prizeInfo.prizeArrivalText
        if (prizeArrivalText != null) {
            // Splits on newlines: "A\nB" puts A in the title and B in the content. Text without a
            // newline fills only the title. Lines past the second are ignored.
            val split: MutableList<String> = prizeArrivalText.split("\n").toMutableList()
            if (!split.isEmpty()) {
                binding.tvCouponTitle.text = split[0]
                if (split.size > 1) {
                    binding.tvCouponContent.text = split[1]
                }
            }
        }

        val prizeArrivalRedPacketText = prizeInfo.prizeArrivalRedPacketText
        if (prizeArrivalRedPacketText != null) {
            // Uses the same scheme over up to three lines (number, text, time reminder): "A\nB\nC"
            // fills all three, while "A" fills only the number.
            val split: MutableList<String> = prizeArrivalRedPacketText.split("\n").toMutableList()
            if (!split.isEmpty()) {
                binding.tvCouponNum.text = split[0]
                if (split.size > 1) {
                    binding.tvCouponText.text = split[1]
                }
                if (split.size > 2) {
                    binding.tvTimeRemind.text = split[2]
                }
            }
        }
        binding.btnNewUse.text = prizeInfo.prizeArrivalButtonText
        binding.tvCouponBg.background = AppCompatResources.getDrawable(activity, R.drawable.ic_red_envelope_cover_bg)
        // CountDownTimer takes milliseconds, so a countDownNum of 3 gives 3000 ms with a tick
        // about every second.
        startCountDown(prizeInfo.countDownNum * 1000L)
    }

    /**
     * Can be called repeatedly: after the first call the field is null and later calls do nothing.
     */
    fun cancelTimer() {
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            countDownTimer = null
        }
    }

    private fun startCountDown(millisInFuture: Long) {
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Refreshes the label on each tick with the remaining milliseconds, formatted by
                // Util.getCountdownTimeText.
                binding.tvCountDown.text = Util.getCountdownTimeText(millisUntilFinished).toString()
            }

            override fun onFinish() {
                if (finishActivity) {
                    if (listener != null) {
                        listener!!.onResult(true)
                    }
                }
                dismiss()
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Cancels the timer first so that a later onFinish cannot notify the listener again after this
     * click.
     */
    private fun onSureClick(v: View) {
        cancelTimer()
        EventTracker.trackEvent(
            CouponArrivalClickEventModel(
                true,
                prizeInfo.activityId.toString(),
                prizeInfo.taskId.toString()
            )
        )
        if (listener != null) {
            listener!!.onConfirm()
        }
        dismiss()
    }

    /**
     * Records a click event with false. onCancelClick notifies the listener the same way but
     * records no event.
     */
    private fun onCloseClick(v: View) {
        EventTracker.trackEvent(
            CouponArrivalClickEventModel(
                false,
                prizeInfo.activityId.toString(),
                prizeInfo.taskId.toString()
            )
        )
        cancelTimer()
        if (listener != null) {
            listener!!.onResult(false)
        }
        dismiss()
    }

    private fun onCancelClick(v: View) {
        cancelTimer()
        if (listener != null) {
            listener!!.onResult(false)
        }
        dismiss()
    }

    private fun onIgnoreClick(v: View) {
    }

    /**
     * onConfirm comes only from the main button. onResult(false) comes from close or the backdrop,
     * and onResult(true) from timer expiry when finishActivity is set.
     */
    interface Listener {
        fun onResult(confirm: Boolean)

        fun onConfirm()
    }
}
