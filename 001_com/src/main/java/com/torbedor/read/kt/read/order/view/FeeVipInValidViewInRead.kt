/*
 * Shows a reading-page panel whose body is the auto_renewal_failed_tip string rendered as HTML,
 * and returns itself as the ReadOrderHost view. The reader drives it through the host callbacks.
 * onChapterEnd and refreshTheme both end in reportPanelContent, which sends a tracking event only
 * when the reader's order state says the page is on the current chapter. Before that, refreshTheme
 * repaints the lock icon and the fade masks from the current render config.
 */
package com.torbedor.read.kt.read.order.view

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.feeview.ReadOrderHost
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeVipInvalidInReadViewBinding
import com.torbedor.read.kt.statistic.model.GetReadingVipPanelContent
import readorder.ReadOrder
import pg.EventTracker

class FeeVipInValidViewInRead @JvmOverloads constructor(
    override var activityTxt: Activity_RalvoLia_TXT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    override var bookId: String? = null,
    override var chapterId: Int = 0,
    override var readOrder: ReadOrder? = null
) : ConstraintLayout(activityTxt, attrs, defStyleAttr, defStyleRes), ReadOrderHost {

    var binding: RechargeVipInvalidInReadViewBinding

    init {
        binding = RechargeVipInvalidInReadViewBinding.inflate(LayoutInflater.from(context), this)

        // Above API N the two-argument fromHtml overload is used with flag 0; otherwise the
        // single-argument form parses the same resource.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            binding.invalidContentText.text = Html.fromHtml(APP.getString(R.string.auto_renewal_failed_tip, 0))
        } else {
            binding.invalidContentText.text = Html.fromHtml(APP.getString(R.string.auto_renewal_failed_tip))
        }
    }

    override val view: View
        get() = this

    override fun clear() {
    }

    override fun onChapterEnd(firstChapterIndex: Int, lastChapterIndex: Int) {
        reportPanelContent()
    }

    private fun reportPanelContent() {
        // A null activity, order state or result counts as not current; a missing readOrder checks
        // page type 0.
        val isCurrentChapter = activityTxt?.readOrderState()?.isCurrentChapter(readOrder?.pageType ?: 0) ?: false
        if (isCurrentChapter) {
            EventTracker.trackEvent(GetReadingVipPanelContent(
                activityTxt.bookId2.toString(),
                binding.panelText.text.toString(),
                true
            ))
        }
    }


    override fun refreshTheme() {
        activityTxt?.let { activity ->
            activity.configChanger.run {
                val renderConfig = renderConfig
                val accurateHelper = activity.accurateHelper
                // The background key gets a leading # while the text colour stays bare hex; for a
                // textColor of 0xFF333333, toHexString yields "ff333333".
                val bgKey = "#" + Integer.toHexString(accurateHelper.colorKey(renderConfig))
                val fontColor = Integer.toHexString(renderConfig.textColor)
                val lockColor = accurateHelper.toColorWithAlpha(fontColor, "A6")
                // Failures here, such as mask1's background not being a GradientDrawable, are
                // swallowed, so theming stops partway and the report below still runs.
                try {
                    binding.lockIcon.setColorFilter(lockColor)
                    val ff = accurateHelper.toColorWithAlpha(bgKey, "FF")
                    val transparent = accurateHelper.toColorWithAlpha(bgKey, "00")
                    // mask0 is filled opaque, and mask1 fades from that opaque colour to fully
                    // transparent; both come from the same background key.
                    binding.mask0.setBackgroundColor(ff)
                    (binding.mask1.background as GradientDrawable).colors = intArrayOf(ff, transparent)
                } catch (e: Exception) {
                }
            }
        }
        reportPanelContent()
    }
}
