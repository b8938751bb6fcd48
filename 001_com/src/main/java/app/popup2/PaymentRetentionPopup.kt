/*
 * Shows a full-window popup that tells the reader how many sections remain before a payment
 * section and offers a rewarded action from a Task. The constructor inflates the layout, wires the
 * clicks and fills the text from the task and the section numbers. It also marks the task's dialog
 * as shown through PaymentRetentionHelper, which happens when the popup is built rather than when
 * it is displayed. Showing the popup logs an exposure event that carries the rendered count text.
 * The continue button and the close icon each log a click with a true or false flag, then call the
 * Listener and dismiss.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogPaymentRetentionBinding
import com.torbedor.read.kt.model.Task
import com.torbedor.read.kt.statistic.model.RewardedActionClickEventModel
import com.torbedor.read.kt.statistic.model.RewardedActionEventModels
import pg.EventTracker

class PaymentRetentionPopup(context: Activity, val currentSection: Int,
                            val paymentSection: Int, val taskInfo: Task) : BasePopupWindow() {

    /**
     * Callbacks for the host: onReward fires for the continue button, and onDismiss fires for the
     * close icon and for taps on the outer layout.
     */
    interface Listener {
        fun onReward()
        fun onDismiss()
    }

    var activity: Activity = context

    val binding: DialogPaymentRetentionBinding

    var listener: Listener? = null
    /**
     * Set true at the end of init; showAtLocation logs the exposure event only while it is true.
     */
    var firstShow : Boolean = false

    init {
        binding = DialogPaymentRetentionBinding.inflate(activity.getLayoutInflater(), null, false)

        // -1 is MATCH_PARENT for both sizes, so the dimmed background fills the window, and
        // clipping is off so the window may extend past the screen bounds.
        width = -1
        height = -1
        contentView = binding.getRoot()
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))

        // bindContent needs the inflated binding because it writes into tvTitle, tvAccount and the
        // button.
        bindListeners(activity)
        bindContent()
        firstShow = true
    }

    private fun bindContent() {
        var title: String? = ""
        var subtitle: String? = ""
        // The first line of readMotivationWindowText becomes the title and the second line, if
        // any, the subtitle. Lines past the second are ignored. With null text the title keeps its
        // layout value and the subtitle stays empty.
        if (taskInfo.readMotivationWindowText != null) {
            val texts = taskInfo.readMotivationWindowText!!.split("\n")
            if (texts.isNotEmpty()) {
                if (texts.size > 1) {
                    subtitle = texts[1]
                }
                title = texts[0]
                binding.tvTitle.setText(title)
            }
        }

        // Counts the sections left before the payment section, not counting the current one,
        // clamped at zero. For example, paymentSection 10 with currentSection 7 gives 2 (the more
        // string), 8 gives 1, and 9 or higher gives 0.
        var residual = paymentSection - currentSection - 1
        if (residual < 0) {
            residual = 0
        }
        val content: String = when(residual) {
            0 ->
                APP.getString(
                    R.string.payment_retention_finish_text,
                    residual.toString()
                )

            1 ->
                APP.getString(
                    R.string.payment_retention_one_text,
                    residual.toString()
                )

            else ->
                APP.getString(
                    R.string.payment_retention_more_text,
                    residual.toString()
                )
        }
        // Highlight the remaining count and the subtitle
        if (residual == 0) {
            // The span from the end of content to the end of the text, covering the joining space
            // plus the subtitle, is colored and set to 18dp.
            val text = "$content $subtitle"
            val builder = SpannableStringBuilder(text)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5050")),
                content.length,
                text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                AbsoluteSizeSpan(Util.dipToPixel(activity, 18F)),
                content.length,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvAccount.text = builder
        } else {
            // Splits the localized string on the number so it can be highlighted; if the number is
            // absent from the text, only one segment results and tvAccount keeps its layout text.
            val segments = content.split(residual.toString())
            if (segments.size > 1) {
                val prefix = segments[0]
                // mid adds a space after the number. The first span colors the number and that
                // space, and the next two color and enlarge everything after suffix, which is the
                // joining space plus the subtitle. Only segments 0 and 1 are used, so any text
                // after a second occurrence of the number is dropped.
                val mid = "$residual "
                val suffix = segments[1]
                val text = "$prefix$mid$suffix $subtitle"
                val builder = SpannableStringBuilder(text)
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5050")),
                    prefix.length,
                    prefix.length + mid.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5050")),
                    prefix.length + mid.length + suffix.length,
                    text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    AbsoluteSizeSpan(Util.dipToPixel(activity, 18F)),
                    prefix.length + mid.length + suffix.length,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvAccount.text = builder
            }
        }

        // The button label comes straight from the task; a null value leaves the button empty.
        binding.btnNextContinue.text = taskInfo.readMotivationButtonText


        // Runs during construction, so the task is recorded as shown even if showAtLocation is
        // never called.
        PaymentRetentionHelper.setRetentionDialogShown(taskInfo.id)
    }

    private fun bindListeners(context: Context) {
        binding.layout.setOnClickListener { v -> onCloseClick(v) }
        // The empty listener makes adLayout clickable, so taps on the card are consumed there
        // instead of reaching layout and closing the popup.
        binding.adLayout.setOnClickListener { v -> onNoOpClick(v) }
        binding.imageClose.setOnClickListener { v -> onSkipClick(v) }
        binding.btnNextContinue.setOnClickListener { v -> onRewardClick(v) }
    }

    /**
     * The true flag in the click event marks acceptance, and the listener is notified before
     * dismiss.
     */
    private fun onRewardClick(v: View) {
        EventTracker.trackEvent(RewardedActionClickEventModel(
            true, taskInfo.activityId.toString(), taskInfo.id.toString() ))
        listener?.onReward()
        dismiss()
    }

    private fun onSkipClick(v: View) {
        EventTracker.trackEvent(RewardedActionClickEventModel(
            false, taskInfo.activityId.toString(), taskInfo.id.toString() ))
        listener?.onDismiss()
        dismiss()
    }

    /**
     * Taps on the outer area dismiss without logging a click event, unlike the close icon.
     */
    private fun onCloseClick(v: View) {
        listener?.onDismiss()
        dismiss()
    }

    private fun onNoOpClick(v: View) {
    }

    override fun showAtLocation(
        parent: View, gravity: Int, x: Int, y: Int
    ) {
        // The event is sent after the window is shown. It uses the rendered tvAccount text, so it
        // reflects the count and subtitle built in bindContent.
        super.showAtLocation(parent, gravity, x, y)
        if (firstShow) {
            EventTracker.trackEvent(
                RewardedActionEventModels(
                    binding.tvAccount.text.toString(),
                    taskInfo.id.toString(),
                    taskInfo.activityId.toString()
                )
            )
        }
    }

}
