/*
 * Shows a full-window popup recommending one book, with its cover, title, name and a description
 * trimmed to fit the screen. Construction inflates the layout, binds the clicks and fills the
 * content. Tapping the cover, title, name, description or start button leads to startReading,
 * which opens the trial-read deep link, notifies the Listener, logs a startreading click and
 * dismisses. The close icon and the outer area both log a close click, call onDismiss and dismiss,
 * while the inner rewardedLayout swallows taps.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.model.RecommendBook
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogHomePageRecommendBinding
import com.torbedor.read.kt.statistic.model.ClickRecommendBookEventModel
import nb.ImageUtil
import pg.EventTracker
import router.DeepLinkRouter

class RecommendPopup(context: Activity, val recommendBook: RecommendBook) : BasePopupWindow() {

    /**
     * onStartReading fires after the deep link is opened; onDismiss fires for the close icon and
     * for outer taps.
     */
    interface Listener {
        fun onStartReading()
        fun onDismiss()
    }

    var activity: Activity = context

    val binding: DialogHomePageRecommendBinding

    var listener: Listener? = null
    var ready: Boolean = false

    init {
        binding =
            DialogHomePageRecommendBinding.inflate(activity.layoutInflater, null, false)

        // MATCH_PARENT, so the popup and its dimmed background cover the whole window.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = binding.getRoot()
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))

        bindListeners(activity)
        bindContent()
        ready = true
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun startReading() {
        // The router's pending flag is cleared before the link is opened.
        DeepLinkRouter.pending.set(false)
        val myAdapter: DBAdapter = DBAdapter.getInstance()

        // Books already on the shelf open without a chapter and others open at chapter 1. For
        // example, bookId 42 off the shelf yields the query id=42&chapterid=1.
        val onShelf: Boolean = myAdapter.isBookOnShelf(recommendBook.bookId.toInt())

        val posId = "strongly_recommend"
        val deepLink: String = "native://trialread?id=" + recommendBook.bookId + (
            if (onShelf) "" else
            "&chapterid=1"
            )

        // The order is open the link, notify the listener, log, then dismiss, so the listener runs
        // while the popup is still showing.
        DeepLinkRouter.openDeepLink(deepLink, posId)
        listener?.onStartReading()
        EventTracker.trackEvent(
            ClickRecommendBookEventModel(recommendBook.bookId, "startreading", "freq")
        )
        dismiss()
    }

    private fun bindContent() {
        this.binding.btnStartReading.text = APP.getString(R.string.start_reading)
        ImageUtil.loadImage(this.binding.bookImage, recommendBook.pic)
        this.binding.tvTitle.text = recommendBook.recommendTitle
        this.binding.tvName.text = recommendBook.bookName
        this.binding.bookText.text = recommendBook.recommendContent
        val desc: TextView = this.binding.bookText
        // Mode 0 is MeasureSpec.UNSPECIFIED, so the description is measured at its natural size
        // with no width or height limit.
        val makeMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
        val makeMeasureSpec2: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
        desc.measure(makeMeasureSpec, makeMeasureSpec2)
        val measuredHeight: Int = this.binding.bookText.measuredHeight
        // The space left for the description is the display height minus 372dp for the rest of the
        // card. maxLines is that space divided by the measured height per line. For example, 600px
        // free with 10 lines measuring 400px gives 15 lines.
        val DisplayHeight: Int =
            DeviceInfor.DisplayHeight() - Util.dipToPixel(APP.getAppContext(), 372)
        // Limit the description to as many lines as fit into the remaining screen height
        this.binding.bookText.setMaxLines((DisplayHeight * this.binding.bookText.lineCount) / measuredHeight)
    }

    private fun bindListeners(context: Context) {
        this.binding.layout.setOnClickListener { v -> onCloseClick(v) }
        // The empty listener on rewardedLayout consumes taps inside the card, so only taps on the
        // outer layout reach onCloseClick.
        this.binding.rewardedLayout.setOnClickListener(View.OnClickListener { v -> onNoOpClick(v) })
        this.binding.imageClose.setOnClickListener { v -> onDismissClick(v) }
        this.binding.btnStartReading.setOnClickListener { v -> onStartReadingClick(v) }
        // Title, name, description and cover are extra tap targets that all lead to startReading.
        this.binding.tvTitle.setOnClickListener { v -> onTitleClick(v) }
        this.binding.tvName.setOnClickListener { v -> onBookNameClick(v) }
        this.binding.bookText.setOnClickListener { v -> onBookTextClick(v) }
        this.binding.bookImage.setOnClickListener { v -> onBookImageClick(v) }
    }

    private fun onBookImageClick(v: View) {
        startReading()
    }

    private fun onBookTextClick(v: View) {
        startReading()
    }

    private fun onBookNameClick(v: View) {
        startReading()
    }

    private fun onTitleClick(v: View) {
        startReading()
    }

    private fun onStartReadingClick(v: View) {
        startReading()
    }

    private fun onDismissClick(v: View) {
        EventTracker.trackEvent(
            ClickRecommendBookEventModel(recommendBook.bookId, "close", "freq")
        )
        listener?.onDismiss()
        dismiss()
    }

    /**
     * Outer taps are logged as close, exactly like the close icon.
     */
    private fun onCloseClick(v: View) {
        EventTracker.trackEvent(
            ClickRecommendBookEventModel(recommendBook.bookId, "close", "freq")
        )
        listener?.onDismiss()
        dismiss()
    }

    private fun onNoOpClick(v: View) {
    }
}
