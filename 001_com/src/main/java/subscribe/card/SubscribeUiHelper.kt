/*
 * Styles the subscription card and runs a small slide-in toast, and records whether a daily prompt
 * has already appeared. The date helpers store a formatted date string in SPHelperTemp and compare
 * it with the current one, and the delay helper gives how long to wait until the next day. The
 * card styling picks one of three palettes by index and tints the card's views with it. showToast
 * and hideToast share the toastAnimating flag and the pendingHide runnable, so only one animation
 * runs at a time and a new show cancels the last auto-hide.
 */
package subscribe.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.animation.doOnEnd
import app.launch.DrawableTinter
import app.launch.DimenUtil
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.SubscribeToastViewBinding
import com.torbedor.read.databinding.UnsubscribeCardViewBinding
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import nb.DateHelper
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object SubscribeUiHelper {

    /**
     * Preference key under which saveRightReceiveShowDate stores its date string and
     * hasShownRightReceiveToday reads it back.
     */
    const val KEY_RIGHT_RECEIVE_SHOW_DATE = "subscribe_right_receive_show_date"

    // Debug switch: minute-based show dates and a short refresh delay
    @JvmField
    var fool: Boolean = false

    /**
     * Each palette list below has exactly this many entries, so a style index must be 0 to 2, and
     * any other index throws IndexOutOfBoundsException in setupCardStyle.
     */
    const val STYLE_COUNT = 3

    val cardBackgroundColors: List<Int> =
        listOf(R.color.color_ffe1ea, R.color.color_dceaff, R.color.color_d7d7ff)

    val cardDecorColors: List<Int> =
        listOf(R.color.color_fbced5, R.color.color_c6daff, R.color.color_ccc8ff)

    val crownColors: List<Int> =
        listOf(R.color.color_b25166, R.color.color_005c9d, R.color.color_4827c3)

    val voucherTipBackgroundColors: List<Int> =
        listOf(R.color.color_f7c4d1, R.color.color_b5dafe, R.color.color_c2baff)

    val voucherTipTextColors: List<Int> =
        listOf(R.color.color_b25166, R.color.color_005c9d, R.color.color_4827c3)

    val highlightColors: List<Int> =
        listOf(R.color.color_d94e6c, R.color.color_189bf8, R.color.color_6f48ff)

    val tipTextColors: List<Int> =
        listOf(R.color.color_7fd94e6c, R.color.color_77b7ea, R.color.color_a38fff)

    val buttonColors: List<Int> =
        listOf(R.color.color_d94e6c, R.color.color_189bf8, R.color.color_6f48ff)

    // Set while the toast is being animated in or out
    val toastAnimating: AtomicBoolean = AtomicBoolean(false)

    // Delayed auto-hide posted by the last show
    private var pendingHide: Runnable? = null

    /**
     * Stores a day-resolution date, or a minute-resolution date when fool is set, so later reads
     * can tell whether the prompt already appeared in that period.
     */
    fun saveRightReceiveShowDate() {
        val today = DateHelper.formatMillis(System.currentTimeMillis(), "yyyyMMdd")
        val value = if (fool) DateHelper.formatMillis(System.currentTimeMillis(), "yyyyMMdd hh:mm") else today
        SPHelperTemp.getInstance().setString(KEY_RIGHT_RECEIVE_SHOW_DATE, value)
    }

    /**
     * With fool set this always returns false. Otherwise it is true only when the stored string
     * equals today's "yyyyMMdd" value, so an empty or missing entry gives false.
     */
    fun hasShownRightReceiveToday(): Boolean {
        val saved = SPHelperTemp.getInstance().getString(KEY_RIGHT_RECEIVE_SHOW_DATE, "")
        var today = DateHelper.formatMillis(System.currentTimeMillis(), "yyyyMMdd")
        if (fool) {
            today = DateHelper.formatMillis(System.currentTimeMillis(), "yyyyMMdd hh:mm")
        }
        if (fool) {
            return false
        }
        return today == saved
    }

    // Time left until midnight, with a few seconds of random jitter
    fun getDelayToNextDay(): Long {
        // Uses the device's default time zone, so "midnight" means local midnight.
        val calendar = Calendar.getInstance()
        val hours = TimeUnit.HOURS.toMillis(calendar.get(Calendar.HOUR_OF_DAY).toLong())
        val minutes = TimeUnit.MINUTES.toMillis(calendar.get(Calendar.MINUTE).toLong())
        val seconds = TimeUnit.SECONDS.toMillis(calendar.get(Calendar.SECOND).toLong())
        // The jitter ranges from 0 to 19 seconds.
        // Milliseconds are ignored, so the result can land up to a second past midnight. Example:
        // at 23:59:50 with jitter 5, the delay is 10s + 5s = 15s.
        val delay = TimeUnit.DAYS.toMillis(1L) - hours - minutes - seconds +
            TimeUnit.SECONDS.toMillis(Random(System.currentTimeMillis()).nextInt(20).toLong())
        // With fool set the day-based result is discarded and a fixed 65 seconds is returned.
        return if (fool) TimeUnit.SECONDS.toMillis(65L) else delay
    }

    /**
     * A null binding is a no-op. The selected flag only switches the card background between the
     * palette colour and white. Every other element takes the palette colour at index either way.
     */
    fun setupCardStyle(binding: UnsubscribeCardViewBinding?, index: Int = 0, selected: Boolean) {
        if (binding == null) {
            return
        }
        binding.root.backgroundTintList = ColorStateList.valueOf(
            APP.getColor(if (selected) cardBackgroundColors[index] else R.color.white)
        )
        binding.backTexture.imageTintList = ColorStateList.valueOf(APP.getColor(cardDecorColors[index]))

        // mutate() gives the drawable its own state, so setting the tint does not recolour other
        // users of the same resource.
        val crown = AppCompatResources.getDrawable(APP.getAppContext(), R.drawable.ic_crown)
        val topVoucherTip = binding.topVoucherTip
        DrawableTinter.setDrawableStart(topVoucherTip, crown?.mutate()?.apply { setTint(APP.getColor(crownColors[index])) })
        binding.flagImg.imageTintList =
            ColorStateList.valueOf(APP.getColor(voucherTipBackgroundColors[index]))
        binding.topVoucherTip.backgroundTintList =
            ColorStateList.valueOf(APP.getColor(voucherTipBackgroundColors[index]))
        binding.topVoucherTip.setTextColor(APP.getColor(voucherTipTextColors[index]))
        // The span helper works on toString(), which drops any existing spans. Styling the same
        // card again therefore rebuilds the spans from plain text instead of stacking them.
        if (!binding.topVoucherTip.text.isNullOrBlank()) {
            val tip = binding.topVoucherTip
            tip.text = VipProductCashier.getNumberInStrSizeSpan(tip.text.toString(), 18)
        }

        // The three star icons all take highlightColors[index]. This is the stronger accent, while
        // their label text gets the lighter tipTextColors entry.
        val star = AppCompatResources.getDrawable(APP.getAppContext(), R.drawable.ic_subscribe_card_star)
        val tipText1 = binding.tipText1
        DrawableTinter.setDrawableStart(tipText1, star?.mutate()?.apply { setTint(APP.getColor(highlightColors[index])) })
        val tipText2 = binding.tipText2
        DrawableTinter.setDrawableStart(tipText2, star?.mutate()?.apply { setTint(APP.getColor(highlightColors[index])) })
        val tipText3 = binding.tipText3
        DrawableTinter.setDrawableStart(tipText3, star?.mutate()?.apply { setTint(APP.getColor(highlightColors[index])) })

        binding.tipText1.setTextColor(APP.getColor(tipTextColors[index]))
        binding.tipText2.setTextColor(APP.getColor(tipTextColors[index]))
        binding.tipText3.setTextColor(APP.getColor(tipTextColors[index]))
        // Numbers in each non-blank tip line are coloured with the highlight colour. Blank lines
        // are left as they are.
        if (!binding.tipText1.text.isNullOrBlank()) {
            val text1 = binding.tipText1
            text1.text = VipProductCashier.getNumberInStrColorSpan(
                text1.text.toString(), APP.getColor(highlightColors[index])
            )
        }
        if (!binding.tipText2.text.isNullOrBlank()) {
            val text2 = binding.tipText2
            text2.text = VipProductCashier.getNumberInStrColorSpan(
                text2.text.toString(), APP.getColor(highlightColors[index])
            )
        }
        if (!binding.tipText3.text.isNullOrBlank()) {
            val text3 = binding.tipText3
            text3.text = VipProductCashier.getNumberInStrColorSpan(
                text3.text.toString(), APP.getColor(highlightColors[index])
            )
        }

        // The button text is white in every style, and only its background follows the palette.
        binding.subscribeBtn.backgroundTintList = ColorStateList.valueOf(APP.getColor(buttonColors[index]))
        binding.subscribeBtn.setTextColor(APP.getColor(R.color.white))
    }

    /**
     * Blank or null text is ignored. If a show or hide animation is already running, compareAndSet
     * fails and the whole call is dropped rather than queued.
     */
    fun showToast(view: ViewGroup, text: String?) {
        if (text.isNullOrBlank()) {
            return
        }
        if (toastAnimating.compareAndSet(false, true)) {
            pendingHide?.let { view.removeCallbacks(it) }
            // The toast layout is inflated into the container only when the container is empty.
            // Later calls reuse that child and only replace its text.
            if (view.childCount <= 0) {
                SubscribeToastViewBinding.inflate(LayoutInflater.from(view.context), view, true)
            }
            view.findViewById<TextView>(R.id.toast_test_id).text = text
            view.visibility = View.VISIBLE
            val set = AnimatorSet()
            // The toast slides up from 30 (converted by DimenUtil.toPixel) to its resting position
            // while fading in, both over 300 ms.
            val translation = ObjectAnimator.ofFloat(view, "translationY", DimenUtil.toPixel(30).toFloat(), 0.0f)
            val alpha: Animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
            // The flag is cleared before the delayed hide is posted, so that hideToast can claim
            // it again. A new show removes this posted hide before it starts.
            alpha.doOnEnd {
                toastAnimating.set(false)
                // Hide the toast automatically after a while
                val hide = Runnable { pendingHide = null; hideToast(view) }
                pendingHide = hide
                view.postDelayed(hide, TimeUnit.SECONDS.toMillis(5L))
            }
            set.play(translation).with(alpha)
            set.duration = 300L
            set.start()
            // The listener is set again on every show. A tap during an animation cancels it and
            // hides the toast at once. Otherwise it starts the fade-out.
            view.setOnClickListener {
                if (toastAnimating.get()) {
                    toastAnimating.set(false)
                    set.cancel()
                    view.visibility = View.GONE
                } else {
                    // The flag is cleared first because hideToast only runs when it can switch the
                    // flag from false to true.
                    toastAnimating.set(false)
                    hideToast(it)
                }
            }
        }
    }

    /**
     * This does nothing while another animation holds the flag. When it does run, it mirrors the
     * show animation: it slides down 30 and fades out, then marks the view GONE and releases the
     * flag.
     */
    private fun hideToast(view: View) {
        if (toastAnimating.compareAndSet(false, true)) {
            val set = AnimatorSet()
            val translation = ObjectAnimator.ofFloat(view, "translationY", 0.0f, DimenUtil.toPixel(30).toFloat())
            val alpha: Animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
            alpha.doOnEnd {
                toastAnimating.set(false)
                view.visibility = View.GONE
            }
            set.play(translation).with(alpha)
            set.duration = 300L
            set.start()
        }
    }
}
