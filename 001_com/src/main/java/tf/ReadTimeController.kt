/*
 * Shows a timed reading task on the reader screen. A task arrives through onInfo and is bound. It
 * then drives a progress bar, an mm:ss label and a step icon. The countdown state lives in
 * countDown and counting, which the nested ReadTimer reads and lowers as it ticks every half
 * second; when it finishes, the task is marked done both on the task object and in the
 * activity-scoped ReadViewModel. The lifecycle hooks stop the timer in onPause and onAttach, and
 * onDetach restarts it from the last recorded second. Tapping the widget logs a click and opens
 * the welfare screen, and a once-per-day retain popup can be shown while a task is bound.
 */
package tf

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.activity.ActivityWelfare
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BrowserTxtBinding
import com.torbedor.read.kt.opt.readtime.ReadTimeTask
import com.torbedor.read.kt.statistic.model.ClickReadTaskContent
import com.torbedor.read.kt.statistic.model.EnterBookDetailEventModel
import com.torbedor.read.kt.statistic.model.EnterBookDetailPage
import com.torbedor.read.kt.statistic.model.EnterReadPage
import com.torbedor.read.kt.statistic.model.GetReadTaskContent
import android.graphics.Color
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.launch.toPixel
import com.torbedor.read.kt.read.viewmode.ReadViewModel
import nf.ReaderComponent
import readtime.ReadTimeTaskRecorder
import readtime.ReadTimeTaskRetainDialog
import pg.EventTracker

/**
 * 阅读限时任务，管理任务状态、倒计时展示及主题
 */
class ReadTimeController(
    activity: Activity_RalvoLia_TXT,
    binding: BrowserTxtBinding
) : ReaderComponent(activity, binding) {

    /**
     * Null until onInfo delivers a ReadTimeTask; the reporting, progress and label steps skip
     * their work while it is null.
     */
    private var task: ReadTimeTask? = null
    private var timer: ReadTimer? = null
    /**
     * Seconds left; each tick lowers it, so restarting the timer resumes from the last whole
     * second shown.
     */
    private var countDown: Int = 0
    /**
     * Starts true, so a freshly bound task starts counting at once unless the detail page is
     * shown; ticks are ignored while it is false.
     */
    private var counting = true

    init {
        // The click event is logged only when a task is bound, but the welfare screen opens on
        // every tap.
        binding.readTime.root.setOnClickListener {
            task?.let {
                EventTracker.trackEvent(
                    ClickReadTaskContent(
                        readActivity.bookId2.toString(),
                        it,
                        if (readActivity.readFragment.isDetailPageShown)
                            EnterBookDetailPage.s_page_arrive_key
                        else
                            EnterReadPage.s_page_arrive_key
                    )
                )
            }
            readActivity.startActivity(
                Intent(
                    readActivity,
                    ActivityWelfare::class.java
                )
            )
            Util.overridePendingTransition(
                readActivity,
                R.anim.push_left_in,
                R.anim.push_left_out
            )
        }
    }

    /**
     * 获取当前剩余倒计时（秒）
     */
    fun getCountDown(): Int = countDown

    /**
     * 获取当前任务是否处于计时阶段
     */
    fun isCounting(): Boolean = counting

    /**
     * 设置当前任务是否处于计时阶段
     */
    fun applyCounting(counting: Boolean) {
        this.counting = counting
    }

    /**
     * 启动倒计时
     */
    fun startTimer() {
        // Cancelling first keeps two timers from updating the same views.
        cancelTimer()
        // The duration is countDown in milliseconds with a 500 ms tick; for 90 seconds the timer
        // runs 90000 ms, and a tick at 89500 ms shows 89 because onTick truncates to whole
        // seconds.
        timer = ReadTimer(this, (1000L * countDown), 500L).apply { start() }
    }

    /**
     * 更新剩余倒计时秒数
     */
    fun applyCountDown(countDown: Int) {
        this.countDown = countDown
    }

    /**
     * 应用阅读限时任务主题样式
     */
    fun applyTheme() {
        binding.readTime.run {
            (root.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 18.toPixel()
            icon.setImageDrawable(getStepDrawable())
            readTimeProgress.setColorBg(APP.getColor(R.color.color_40FFB933))
            readTimeProgress.setColorProgress(APP.getColor(R.color.color_D8FFB933))
            countDownTimeStartA.setTextColor(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.8f)
            )
            countDownTimeEndA.setTextColor(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.8f)
            )
            // Night or dark themes get a translucent mask derived from the reader background
            // colour; other themes clear any mask left from before.
            if (isNightTheme()) {
                val textColor =
                    Integer.toHexString(ConfigMgr.getInstance().getBackgroundColor())
                readTimeProgress.setColorMask(Color.parseColor("#" + Util.colorChangeAlpha(textColor, "50")))
            } else {
                readTimeProgress.clearMask()
            }
        }
    }

    /**
     * 暂停计时
     */
    override fun onPause() {
        // Clearing counting as well as cancelling keeps any late tick from changing the views.
        counting = false
        cancelTimer()
    }

    /**
     * 当日未展示过时弹出阅读任务弹窗，弹出后返回 true
     */
    override fun tryShowRetainPopup(): Boolean {
        // Without a bound task there is nothing to offer, so no popup is shown and the result is
        // false.
        val task = this.task ?: return false
        if (!ReadTimeTaskRecorder.INSTANCE.isRetainShownToday()) {
            // It is marked before showing, so the popup appears at most once per day as tracked by
            // the recorder, even if it is dismissed at once.
            ReadTimeTaskRecorder.INSTANCE.markRetainShown()
            val popup = ReadTimeTaskRetainDialog(
                readActivity,
                getCountDown(),
                task
            ).apply {
                setSource(
                    if (readActivity.readFragment.isDetailPageShown)
                        EnterBookDetailPage.s_page_arrive_key
                    else
                        EnterReadPage.s_page_arrive_key
                )
            }
            popup.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            return true
        }
        return false
    }

    /**
     * 绑定阅读限时任务并应用主题
     */
    override fun onInfo(info: ReaderInfo) {
        val payload = info.payload
        // Payloads of other types are ignored, leaving the widget as it was.
        if (payload is ReadTimeTask) {
            bindTask(payload)
            binding.readTime.root.visibility = View.VISIBLE
            reportReadTask()
            applyTheme()
        }
    }

    /**
     * 隐藏限时任务并停止计时
     */
    override fun onAttach() {
        binding.readTime.run {
            root.visibility = View.GONE
            // Stops the countdown while the widget is hidden; onDetach later starts a new timer
            // from countDown.
            timer?.cancel()
        }
    }

    override fun onDetach() {
        // It restarts only on the reading page with no ad ready. It sets counting back to true
        // first, so the new timer's ticks are applied and the claimable event is reported again.
        if (!readActivity.readFragment.isDetailPageShown && !readActivity.readFragment.adReady) {
            counting = true
            startTimer()
            reportReadTask()
        }
    }

    override fun onThemeChanged() {
        applyTheme()
        // postInvalidate requests a redraw and may be called off the UI thread.
        binding.readTime.root.postInvalidate()
    }

    /**
     * 取消倒计时
     */
    override fun onRelease() {
        cancelTimer()
    }

    override fun getLayoutId(): Int = 1

    /**
     * 上报阅读任务可领取事件
     */
    private fun reportReadTask() {
        // The page key depends on whether the detail page is showing when the event is sent.
        task?.let {
            EventTracker.trackEvent(
                GetReadTaskContent(
                    readActivity.bookId2.toString(),
                    it,
                    if (readActivity.readFragment.isDetailPageShown)
                        EnterBookDetailEventModel.s_page_arrive_key
                    else
                        EnterReadPage.s_page_arrive_key
                )
            )
        }
    }

    /**
     * 绑定任务并刷新倒计时
     */
    private fun bindTask(newTask: ReadTimeTask?) {
        task = newTask
        val mTimer = timer
        mTimer?.cancel()
        binding.readTime.root.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        // A null task resets the count to 0.
        countDown = newTask?.countDown ?: 0
        onThemeChanged()
        // While paused or on the detail page, it draws the task's current state once instead of
        // starting the timer.
        if (counting && !readActivity.readFragment.isDetailPageShown) {
            startTimer()
        } else {
            updateProgress(countDown)
            updateCountdownText(countDown)
        }
    }

    /**
     * 任务完成
     */
    private fun completeTask() {
        task?.isFinished = true
        // The ViewModel is scoped to the activity, so other components sharing it see the finished
        // state.
        ViewModelProvider(readActivity)[ReadViewModel::class.java].setTaskFinished(true)
    }

    /**
     * 更新剩余倒计时视图
     */
    private fun updateTimeView(secondsRemaining: Int) {
        binding.readTime.run {
            // It only reveals the widget; a value of 0 does not hide it.
            if (secondsRemaining > 0) {
                if (root.visibility != View.VISIBLE) {
                    root.visibility = View.VISIBLE
                }
            }
        }
        countDown = secondsRemaining
        // Without a task the count is still stored, but the views are left unchanged.
        if (task != null) {
            updateProgress(secondsRemaining)
            updateCountdownText(secondsRemaining)
        }
    }

    /**
     * 判断当前是否为夜间模式或深色主题
     */
    private fun isNightTheme(): Boolean {
        if (ConfigMgr.getInstance().generalConfig.mEnableNight) {
            return true
        }
        var themeName: String =
            ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeName
        // "@string/" has eight characters, so substring(8) keeps only the theme key for the
        // comparison.
        if (themeName.startsWith("@string/")) {
            themeName = themeName.substring(8)
        }
        return themeName == "cheme5" || themeName == "cheme6"
    }

    /**
     * 更新进度条
     */
    private fun updateProgress(second: Int) {
        task?.run {
            // This is the fraction of the configured time already read; with readTimeConfigSec 600
            // and 150 seconds left it is 450/600 = 0.75.
            binding.readTime.readTimeProgress.progress = (readTimeConfigSec - second) * 1f / readTimeConfigSec
        }
    }

    /**
     * 更新文本信息
     */
    private fun updateCountdownText(second: Int) {
        task?.run {
            // For example, 125 seconds becomes 2 and 5, shown as "02:05" after the task label.
            val minutes = second / 60
            val seconds = second % 60
            val timeStr = String.format("%02d:%02d", minutes, seconds)
            val text = "${APP.getString(R.string.read_time_task_read)} $timeStr"
            // When the label is wider than the progress bar minus one pixel, it moves to the end
            // text view; otherwise it sits in the start view, and the unused view is emptied and
            // hidden.
            if (binding.readTime.countDownTimeStartA.paint.measureText(text) > (binding.readTime.readTimeProgress.width - 1)) {
                binding.readTime.run {
                    countDownTimeEndA.visibility = View.VISIBLE
                    countDownTimeEndA.text = text
                    countDownTimeStartA.visibility = View.GONE
                    countDownTimeStartA.text = ""
                }
                binding.readTime.countDownTimeEndA.text = text
                binding.readTime.countDownTimeStartA.visibility = View.GONE
                binding.readTime.countDownTimeStartA.text = ""
            } else {
                binding.readTime.run {
                    countDownTimeStartA.visibility = View.VISIBLE
                    countDownTimeStartA.text = text
                    countDownTimeEndA.visibility = View.GONE
                    countDownTimeEndA.text = ""
                }
            }
            updateProgress(second)
        }
    }

    /**
     * 根据任务步骤获取对应的图标
     */
    private fun getStepDrawable(): Drawable? {
        // Steps 1 to 3 get their own icon; any other step, or no task, falls back to the step-4
        // icon.
        val drawableRes = when (task?.step) {
            1 -> R.drawable.ic_readtime_task_step_1
            2 -> R.drawable.ic_readtime_task_step_2
            3 -> R.drawable.ic_readtime_task_step_3
            else -> R.drawable.readtime_task_step_4
        }
        val drawableResV21 = when (task?.step) {
            1 -> R.drawable.readtime_task_step_1
            2 -> R.drawable.readtime_task_step_2
            3 -> R.drawable.readtime_task_step_3
            else -> R.drawable.readtime_task_step_4
        }
        // On API 21 and below the alternate resource set is used. mutate gives this drawable its
        // own state, so the night alpha does not change other users of the same resource.
        return (ContextCompat.getDrawable(
            readActivity,
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                drawableResV21
            else drawableRes
        ) ?: return null).mutate().apply {
            if (isNightTheme()) {
                // Alpha runs from 0 to 255, so 127 draws the icon at about half opacity.
                alpha = 127
            }
        }
    }

    /**
     * 取消当前 CountDownTimer
     */
    private fun cancelTimer() {
        timer?.cancel()
        // Nulling the reference lets startTimer and onRelease call this repeatedly without
        // touching a finished timer.
        timer = null
    }

    /**
     * 倒计时器
     */
    class ReadTimer(
        val controller: ReadTimeController,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * It runs when the full duration elapses and does not check counting.
         */
        override fun onFinish() {
            controller.completeTask()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks while counting is false leave countDown and the views untouched.
            if (controller.isCounting()) {
                controller.updateTimeView(
                    (millisUntilFinished / 1000).toInt()
                )
            }
        }
    }
}
