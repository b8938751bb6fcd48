/*
 * Shows a banner on the reading page built from a luckDrawActivity payload. When a ReadPageEvent
 * of type 2 arrives with data, the handler fills the banner views, makes the layout visible and
 * logs a show event. It also sets a click listener that logs a click event and opens the payload's
 * link. onAttach hides the layout, so it stays hidden until a matching event arrives.
 */
package app.reader.luckdraw

import android.view.View

import androidx.core.content.ContextCompat

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.R
import com.torbedor.read.databinding.BrowserTxtBinding
import com.torbedor.read.kt.model.luckDrawActivity
import com.torbedor.read.kt.statistic.model.ReadpageActivityClickEventModel
import com.torbedor.read.kt.statistic.model.ReadpageActivityShowEventModel

import EventBus.EventTracker

import readpage.ReadPageHandler

import router.DeepLinkRouter

import readevent.ReadPageEvent

class LuckDrawRainHandler(activity: Activity_RalvoLia_TXT, binding: BrowserTxtBinding) :
    ReadPageHandler(activity, binding) {
    override fun onEvent(info: ReadPageEvent) {
        // Events with null data or any other type are ignored, leaving the banner as it was.
        if (info.data != null && info.type == layoutId) {
            val luckDrawActivity = info.data as luckDrawActivity
            val rbinding = this.binding
            rbinding.readH5Layout.visibility = View.VISIBLE
            // Each matching event replaces the previous listener, so a click always uses the
            // latest payload.
            rbinding.readH5Layout.setOnClickListener {
                EventTracker.trackEvent(
                    ReadpageActivityClickEventModel(
                        luckDrawActivity.id,
                        luckDrawActivity.content,
                        readActivity.bookId2
                    )
                )
                DeepLinkRouter.openDeepLinkWithFlag(luckDrawActivity.linkUrl, "reading", true, null)
            }
            rbinding.readH5Text.text = luckDrawActivity.name
            // The text colour comes from the current render config, so the label matches the
            // page's font colour.
            rbinding.readH5Text.setTextColor(readActivity.configChanger.renderConfig.fontColor)
            rbinding.imageH5.setImageDrawable(
                ContextCompat.getDrawable(
                    readActivity,
                    R.drawable.h5_trun
                )
            )
            // A show event is logged for every matching event, even if the banner was already
            // visible.
            EventTracker.trackEvent(
                ReadpageActivityShowEventModel(
                    readActivity.bookId2,
                    luckDrawActivity.id,
                    luckDrawActivity.content
                )
            )
        }
    }

    override fun onAttach() {
        // The banner starts hidden and only appears once onEvent handles a matching event.
        binding.readH5Layout.visibility = View.GONE
    }

    // type of event info this handler reacts to
    override val layoutId: Int
        get() = 2
}
