/*
 * Drives a reward-box progress widget on the reading screen as a reader plugin. Activity data is
 * fetched on the activity's lifecycle scope, passed to the UI thread, and bound into a view
 * inflated lazily from a stub. Progress reports and reward claims each end by refetching the
 * activity, so the widget redraws from fresh server state. The fields boxId, activityId and
 * pendingBoxId carry the current box between binding, claiming and the bonus claim. The activity's
 * handler schedules a delayed reveal of the reset tip and a refresh after the countdown ends.
 */
package box

import android.animation.Animator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Core.RenderConfig
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BoxProgressLayoutBinding
import com.torbedor.read.databinding.BrowserTxtBinding
import com.torbedor.read.kt.opt.activity.model.OptActivityBody
import com.torbedor.read.kt.opt.activity.model.OptActivityItemBean
import com.torbedor.read.kt.opt.activity.model.OptActivityPopupBean
import com.torbedor.read.kt.opt.activity.model.OptActivityRewardBody
import com.torbedor.read.kt.view.AnimBoxImageView
import device.ScreenUtils
import dialog.BoxDialog
import plugin.ReaderPlugin
import repository.OptActivityRepository
import kf.SensorsStats
import util.dpToPx
import util.launchSafely

/**
 * 阅读页福利箱子进度控制器：通过 ViewStub 懒加载箱子进度视图，
 * 拉取活动数据、上报阅读进度并处理箱子奖励的领取。
 */
class BoxProgressController(
    activity: Activity_RalvoLia_TXT,
    viewBinding: BrowserTxtBinding,
) : ReaderPlugin(activity, viewBinding) {

    // ============== 状态 ==============

    var hidden = false
    /** 上次已播放揭晓动效的箱子 id。 */
    private var lastShownIndex = 0

    /**
     * Stays null until the stub is inflated; showBox uses it to choose between rebinding and
     * inflating, and applyColors does nothing while it is null.
     */
    private var boxBinding: BoxProgressLayoutBinding? = null
    /**
     * Set by bindBox from the latest box and read later by the popup dialog and by claimItem.
     */
    private var boxId = 0
    private var activityId = 0
    private var rewardDialog: BoxDialog? = null

    /** 进度上报请求进行中，防止请求重叠。 */
    @Volatile private var requesting = false

    /** 领取箱子奖励时记录的箱子 id，领取加成奖励时上报。 */
    private var pendingBoxId = 0

    /**
     * May be null; the countdown reveal and the automatic refresh are then never scheduled.
     */
    private val handler: Handler? = readActivity.mHandler
    private val refreshRunnable = Runnable { refreshActivity() }
    private val showRunnable = Runnable { showBoxView() }

    private val repository = OptActivityRepository()

    // ============== ReaderPlugin 钩子 ==============

    override fun getLayoutId(): Int = 4

    override fun onAttach() {
        hideBox()
    }

    override fun onDetach() {
        fetchActivity()
    }

    override fun onInit() {
        applyColors()
    }

    override fun onDestroy() {
        // Cancels the pending post-countdown refresh so it cannot start a fetch after the plugin
        // is destroyed.
        handler?.removeCallbacks(refreshRunnable)
    }

    // ============== 状态展示 ==============

    fun hideBox() {
        hidden = true
        boxBinding?.let { layout ->
            layout.root.visibility = View.GONE
            layout.root.visibility = View.GONE
        }
    }

    private fun showBox(bean: OptActivityItemBean) {
        // The inflate listener is set before inflating, so the new binding is captured, bound and
        // colored in one place. Colors are applied there because an earlier applyColors returned
        // early with no binding.
        boxBinding?.let { bindBox(it, bean) } ?: run {
            val stub = binding.boxStub
            stub.setOnInflateListener { _, view ->
                val layout = BoxProgressLayoutBinding.bind(view)
                boxBinding = layout
                bindBox(layout, bean)
                applyColors()
            }
            // A stub loses its parent once it has inflated, so this check prevents inflating it a
            // second time.
            if (boxBinding == null && stub.parent != null) {
                stub.inflate()
            }
        }
    }

    private fun handleActivity(body: OptActivityBody) {
        // This runs through runOnUi after a network call, when the activity may already be
        // closing.
        if (readActivity.isFinishing || readActivity.isDestroyed) return
        activityId = body.id

        // With no items the widget is hidden, but activityId is still updated; only the first item
        // is ever shown.
        if (body.itemList.isNullOrEmpty()) {
            boxBinding?.root?.visibility = View.GONE
            return
        }
        showBox(body.itemList[0])
    }

    private fun handleReward(body: OptActivityRewardBody, payId: Int) {
        rewardDialog = BoxDialog(readActivity, this, payId).also {
            it.showReward(body)
        }
    }

    private fun handlePopup(bean: OptActivityPopupBean?) {
        bean?.let { BoxDialog(readActivity, this, boxId).showPopup(it) }
    }

    @Volatile private var lastKey: String = ""

    // 领取加成奖励，成功后关闭奖励弹窗并刷新活动。
    fun claimReward() {
        launchSafely(readActivity.lifecycleScope) {
            // pendingBoxId was recorded by claimItem when the box reward was claimed.
            val resp = repository.claimReward(activityId.toString(), pendingBoxId.toString())
            val tips = if (resp.isOk) {
                APP.runOnUi { rewardDialog?.dismiss() }
                refreshActivity()
                R.string.get_2_bonus_success_tips
            } else {
                R.string.claim_failed
            }
            APP.showToast(tips)
        }
    }

    fun requestProgress(scene: Int, progress: Int) {
        // For example, scene 2 at progress 35 gives "2_35". lastKey is set only after a successful
        // response, so a failed report can be retried with the same key.
        val key = "${scene}_$progress"
        // 同一进度已上报成功或请求进行中时不再重复上报。
        if (requesting || lastKey == key) return
        requesting = true
        // requesting is cleared both in the extra block handed to launchSafely and after the
        // response arrives.
        launchSafely(readActivity.lifecycleScope, { requesting = false }) {
            val resp = repository.loadProgress(scene, progress)
            requesting = false
            if (!readActivity.isFinishing && !readActivity.isDestroyed && resp.isOk) {
                lastKey = key
                refreshActivity()
            }
        }
    }

    // ============== 数据获取 ==============

    @JvmOverloads
    fun fetchActivity(fromReward: Boolean = false) {
        // Without a book id above zero nothing is fetched.
        val bookId = readActivity.bookHolder?.book?.mBookID ?: 0
        if (bookId <= 0) return

        launchSafely(readActivity.lifecycleScope) {
            val resp = repository.fetchActivity()
            if (resp.isOk) {
                resp.body?.let { body ->
                    APP.runOnUi { handleActivity(body) }
                    // 刷新触发的请求不上报 event_ids。
                    if (!fromReward) {
                        // refreshActivity passes true, so only direct calls such as the one from
                        // onDetach record the event ids.
                        SensorsStats.trackProperty("event_ids", listOf(body.id.toString()))
                    }
                }
            } else {
                SensorsStats.track(
                    "event_box_expose",
                    "is_normal_expose", false, "error_code", resp.code
                )
            }
        }
    }

    // ============== 私有工具 ==============

    private fun refreshActivity() = fetchActivity(true)

    private fun showBoxView() { boxBinding?.tvResetTips?.visibility = View.VISIBLE }

    private fun bindBox(layout: BoxProgressLayoutBinding, bean: OptActivityItemBean) {
        // Every rebind honours hidden, so once hideBox has run the view stays gone while the flag
        // is true.
        layout.root.visibility = if (hidden) View.GONE else View.VISIBLE
        val box = bean.box ?: return
        // The exposure event fires only when the box id changes. Because boxId starts at 0, the
        // first bind of a box with a non-zero id also fires it.
        if (boxId != box.id) {
            SensorsStats.track(
                "event_box_expose",
                "is_normal_expose", true, "error_code", 0, "box_stage", "Lv." + box.id
            )
        }
        boxId = box.id
        // For example, userAmount 30 of amount 60 gives 0.5; bindBoxImage treats 1.0 or more as
        // full.
        val progress = box.userAmount.toFloat() / box.amount
        layout.progressView.setProgress(progress)
        showCountdown(layout.tvResetTips, bean)
        // realBoxId is the level that bindBoxImage compares with lastShownIndex to decide whether
        // to play the reveal.
        bindBoxImage(layout.ivBox, layout.vDot, bean, progress, bean.realBoxId)
        layout.tvBoxLevel.text = "Lv.$boxId"
    }

    fun applyColors() {
        val layout = boxBinding ?: return
        val config = readActivity.configChanger.renderConfig
        val selectionColor = resolveTextColor(config)
        // The ARGB ints become hex strings, their alpha is replaced through Util.colorChangeAlpha,
        // and the results are parsed back with a leading '#'.
        val hex = Integer.toHexString(selectionColor)
        val fgHex = Integer.toHexString(config.textColor)
        val bgColor = Color.parseColor("#" + Util.colorChangeAlpha(hex, "77"))
        val progressBgColor = Color.parseColor("#" + Util.colorChangeAlpha(fgHex, "1A"))
        val reminderColor = Color.parseColor("#" + Util.colorChangeAlpha(fgHex, "4D"))

        // The selection-based color tints the box, the dot stroke and the level badge, while
        // text-based variants color the progress bar and the tip.
        layout.ivBox.setColorFilter(bgColor)
        (layout.vDot.background as GradientDrawable).setStroke(
            APP.getResources().getDimensionPixelOffset(R.dimen.dp_1_5),
            selectionColor,
        )
        layout.tvBoxLevel.setTextColor(config.textColor)
        (layout.tvBoxLevel.background as GradientDrawable).setColor(ColorStateList.valueOf(selectionColor))
        layout.progressView.setColorBg(progressBgColor)
        layout.progressView.setColorProgress(progressBgColor)
        layout.tvResetTips.setTextColor(reminderColor)
    }

    private fun resolveTextColor(config: RenderConfig): Int {
        var textColor = config.selection
        // In background-image mode, a non-zero helper state replaces the selection color. A zero
        // state triggers refreshBgColor and keeps the selection color.
        if (config.isBgImageMode()) {
            if (readActivity.mReaderHelper.getHelperState() != 0) {
                textColor = readActivity.mReaderHelper.getHelperState()
            } else {
                readActivity.mReaderHelper.refreshBgColor()
            }
        }
        return textColor
    }

    /** 倒计时显示：clearCountdown<=0 隐藏；<=30min 立显；>30min 定时显；倒计时结束后刷新活动。 */
    private fun showCountdown(view: AppCompatTextView, bean: OptActivityItemBean) {
        view.visibility = View.GONE
        // The countdown is in seconds, since it is multiplied by 1000 for postDelayed. For
        // example, 3600 shows the tip after 1,800,000 ms and refreshes after 3,601,000 ms; 1200
        // shows it at once.
        if (bean.clearCountdown <= 0) return
        if (bean.clearCountdown <= 1800) {
            view.visibility = View.VISIBLE
        } else {
            handler?.let {
                // Earlier posts are removed first, so repeated binds do not stack delayed
                // callbacks.
                it.removeCallbacks(showRunnable)
                it.postDelayed(
                    showRunnable,
                    1000 * (bean.clearCountdown - 1800L),
                )
            }
        }
        handler?.let {
            it.removeCallbacks(refreshRunnable)
            it.postDelayed(refreshRunnable, 1000 * (bean.clearCountdown + 1L))
        }
    }

    /** 绑定箱子动画 + 点击事件。进度满后同一箱子只播放一次揭晓动画。 */
    private fun bindBoxImage(view: AnimBoxImageView, view1: View, bean: OptActivityItemBean, f: Float, level: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = dpToPx(if (ScreenUtils.isLargeScreen()) 30 else 15)
            view.layoutParams = this
        }
        when {
            // A box that is not full hides the dot. A full box at a new level plays the reveal and
            // then shows the dot. A full box already revealed shows the dot at once.
            f < 1.0f -> view1.visibility = View.GONE
            lastShownIndex != level -> {
                view1.visibility = View.GONE
                // If startIfVisible returns null, no listener is added, so the dot stays hidden
                // and lastShownIndex is unchanged; the next bind tries again.
                view.startIfVisible()?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Recording the level only when the animation ends keeps a cancelled or
                    // unfinished reveal eligible to replay.
                    override fun onAnimationEnd(animation: Animator) { view1.visibility = View.VISIBLE; lastShownIndex = level }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            else -> view1.visibility = View.VISIBLE
        }
        view.setOnClickListener {
            // Clicks rejected by the double-click filter are ignored.
            if (Util.doubleClickFilter(0L)) return@setOnClickListener
            when {
                // f is the progress captured at bind time, so the click acts on the state shown
                // when the view was last bound.
                f < 1.0f -> handlePopup(bean.popup)
                else -> claimItem(bean)
            }
        }
    }

    /** 领取当前箱子的奖励，成功后展示奖励弹窗并刷新活动。 */
    private fun claimItem(bean: OptActivityItemBean) {
        // Saved so that a later claimReward can report which box the bonus belongs to.
        pendingBoxId = boxId
        launchSafely(readActivity.lifecycleScope) {
            val resp = repository.claimItem(activityId.toString(), bean.itemKey, boxId.toString())
            if (resp.isOk && resp.body != null) {
                APP.runOnUi { handleReward(resp.body!!, boxId) }
                // Marks this box as already revealed, so the refresh that follows does not replay
                // its animation.
                lastShownIndex = boxId
                refreshActivity()
            } else {
                APP.showToast(R.string.claim_failed)
            }
        }
    }

}
