/*
 * Shows a reward dialog after a rewarded video ad and offers either another ad or a plain dismiss
 * button. A click on the main button calls openVideoAd, which sends an ad transaction through the
 * web provider. Its replies set two status flags; when the video finishes, adRewardSuccess picks
 * the gold or video-again path from adPosition. Those paths update counters in VideoTaskKVStorage
 * and call setData, which refreshes the texts, starts the main-looper countdown that opens the
 * next ad on its own, and reports that the ad button was shown. The host activity's lifecycle
 * pauses that countdown, and dismiss cancels it.
 */
package com.torbedor.incentive.redpackage.goldegg.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.FitWindowsLinearLayout
import androidx.core.view.get
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.dialog.BaseDialog
import com.torbedor.incentive.redpackage.base.dialog.BaseDialogView
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldRewardViewInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.utils.ResoursUtil
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.incentive.redpackage.goldegg.videoAgain.CountDownHelper
import com.torbedor.incentive.redpackage.goldegg.view.RoundMaterialButton
import com.torbedor.incentive.redpackage.goldegg.viewmodel.GoldTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.VideoAgainAdViewModel
import com.torbedor.iReader.tools.LOG
import app.common.ToastUtils
import web.ReplyCallback
import web.WebProviderLocator

/**
 * The constructor casts the context to AppCompatActivity, so any other kind of context throws a
 * ClassCastException when the view is built. The view observes that activity's lifecycle until
 * dismiss removes it.
 */
class GoldRewardView(context: Context) : BaseDialogView(context), LifecycleEventObserver {
    private var rewardTips: TextView? = null
    private var rewardAmount: TextView? = null
    private var watchAd: RoundMaterialButton? = null
    /**
     * Set true by a reward_video_success flag or a draw-success action, and false by a draw-fail
     * action. It is reset at each openVideoAd, so it only describes the current ad.
     */
    private var adRewardStatus = false
    /**
     * True once a watch-success action has arrived for the current ad. It separates "watched but
     * not rewarded" from "not watched" when the video finishes.
     */
    private var adWatchStatus = false
    private var exit: ImageView? = null
    /**
     * Chooses which stored ad data getAdBundle reads and which success path runs. An empty value
     * marks the dismiss-only state, in which setData sends no show report.
     */
    private var adPosition = GOLD_AD_POSITION
    private lateinit var mActivity: AppCompatActivity
    private var rewardTips2: TextView? = null

    private var goldRewardViewInfo: GoldRewardViewInfo = GoldRewardViewInfo()
    private var mHandler: Handler? = null
    /**
     * Seconds left on the running countdown. setData loads it and the handler counts it down to 0.
     */
    var currentTime = 0
    /**
     * Kept in step with ON_RESUME/ON_PAUSE so the handler freezes the count while the host is
     * paused.
     */
    private var mOnResume = true
    /**
     * Parsed from the reply just before a reward is handled. A null value makes the amount text
     * "+0".
     */
    var mGiftInfo: GiftInfo? = null

    /**
     * Countdown length from the stored video-again config; 0 turns off the automatic ad start.
     */
    var countDownTime = 0

    /**
     * Counts video-again rewards in this dialog and is only ever incremented. Once it reaches
     * perShowCount, canShow stops offering another ad.
     */
    var hasShowCount = 0
    var perShowCount = 0

    private fun adRewardSuccess() {
        Log.e("GoldRewardView", "adRewardSuccess")
        // Any position other than the gold one, including VIDEO_AGAIN, takes the video-again path.
        if (adPosition == GOLD_AD_POSITION) {
            //金币广告奖励
            goldRewardSuccess()
        } else {
            //再看一次
            videoAgainRewardSuccess()
        }
    }

    /**
     * Offers another ad only if all three hold: the stored limit is above 0, the stored rewarded
     * count is under that limit, and hasShowCount is under perShowCount. Example: limit 5,
     * rewarded 2, perShowCount 3, hasShowCount 3 gives false. If no video-again data is stored,
     * the result is false.
     */
    private fun canShow(): Boolean {
        val videoAgainAdData = VideoTaskKVStorage.getVideoAgainAdData()
        videoAgainAdData?.let {
            LOG.d("Z_VIDEO_AGAIN", "是否能显示再看一次弹窗:rewardLimitCoun=${it.rewardLimitCount},rewardedCount=${it.rewardedCount}")
            if (it.rewardLimitCount > 0 && it.rewardedCount < it.rewardLimitCount) {
                LOG.d("Z_VIDEO_AGAIN", "hasShowCount=$hasShowCount")
                LOG.d("Z_VIDEO_AGAIN", "perShowCount=$perShowCount")
                //连续显示次数未达到配置次数
                if ((hasShowCount < perShowCount)
                ) {
                    LOG.d("Z_VIDEO_AGAIN", "是否能显示再看一次弹窗:true")
                    return true
                }
            }
        }
        LOG.d("Z_VIDEO_AGAIN", "是否能显示再看一次弹窗:false")
        return false
    }

    private fun getAdBundle(toDo: String): Bundle {
        val bundle = Bundle()
        val goldVideoAdData = if (adPosition == GOLD_AD_POSITION) {
            VideoTaskKVStorage.getGoldVideoAdData()
        } else {
            VideoTaskKVStorage.getVideoAgainAdData()
        }
        bundle.putString("adPos", goldVideoAdData?.adPostion)
        bundle.putString("actionId", goldVideoAdData?.actionId)
        bundle.putString("taskId", goldVideoAdData?.taskId)

        when (toDo) {
            "adClick" -> {
                bundle.putString(
                    "transact_command",
                    "COMMAND_DRAW_REWARD_BUTTON_CLICK",
                )
            }
            "adShow" -> {
                bundle.putString("transact_command", "COMMAND_CLIENT_REWARD_BUTTON_SHOW")
            }
        }
        return bundle
    }

    /**
     * Handles a reward from the gold ad. It updates the stored gold-task counters, stops the gold
     * task loop, swaps the floats, and then either offers a video-again ad or falls back to the
     * dismiss button.
     */
    private fun goldRewardSuccess() {
        var showAgain = 0
        val videoTaskKVStorage = VideoTaskKVStorage
        videoTaskKVStorage.getGoldAdData()?.let { it.rewardedCount++ }

        val goldTaskData = videoTaskKVStorage.getGoldTaskData()
        goldTaskData?.let {
            // Reaching the limit ends the gold task. goldFloatRemainder is set to -1 before the
            // data is saved.
            it.rewardedCount++
            if (it.rewardedCount >= it.rewardLimitCount) {
                //金币任务奖励达标
                it.hasTask = false
            }
            it.goldFloatRemainder = -1
            videoTaskKVStorage.saveGoldTaskData(it)
        }
        val goldTaskViewModel = GoldTaskViewModel.getViewModel(context)
        goldTaskViewModel?.stopLoop()
        goldTaskData?.let {
            it.coinTotal
            val coinTaskViewModel = CoinTaskViewModel.getViewModel(context)
            val durationTime = coinTaskViewModel?.durationTime ?: 0L
            // Each 30000 ms of watch time counts as one coin slot already used. Example: duration
            // 95000 gives 3; with 10 entries in perCircleLottieCoinNum, 7 slots remain. If
            // coinTotal is 8, the task is turned off because the remaining slots are fewer than
            // coinTotal.
            val coinTotalCount = (durationTime / 30000)
            val size = videoTaskKVStorage.getAllVideoTaskData()?.perCircleLottieCoinNum?.size ?: 0
            if ((size - coinTotalCount) < it.coinTotal) {
                //看视频没有足够任务
                it.hasTask = false
                videoTaskKVStorage.saveGoldTaskData(it)
            }
        }
        //隐藏金币任务悬浮窗，显示金币悬浮窗
        val proxy = FloatManagerProxy
        // The floats are switched only when the context is an Activity, using its current
        // orientation.
        if (context is Activity) {
            // The current orientation is passed to both calls so the floats are hidden and shown
            // for the layout in use.
            val oir = (context as Activity).resources.configuration.orientation
            proxy.forceHide("gold_float_view", oir)
            proxy.show("coin_float_view", oir)
        }

        val videoAgainAdData = videoTaskKVStorage.getVideoAgainAdData()
        videoAgainAdData?.let {
            if (canShow()) {
                showAgain = 1
                if (goldRewardViewInfo == null) {
                    goldRewardViewInfo = GoldRewardViewInfo()
                }

                goldRewardViewInfo.rewardAmount = "+" + (mGiftInfo?.amount ?: 0)
                goldRewardViewInfo.rewardTips = "恭喜获得"
                goldRewardViewInfo.watchAdText = it.subTitle
                goldRewardViewInfo.adPosition = VIDEO_AGAIN_AD_POSITION
                goldRewardViewInfo.countDown = countDownTime
                CountDownHelper.addCountPos (4)

                // When countDownTime is 0, rewardTips2 keeps whatever the shared info object
                // already held.
                if (countDownTime != 0) {
                    goldRewardViewInfo.rewardTips2 = countDownTime.toString() + "秒后进入广告"
                }
                setData(goldRewardViewInfo)
            }
        }
        // showAgain is 1 only if the video-again branch ran; otherwise the dialog switches to the
        // dismiss button.
        setIknow(showAgain != 0)
    }

    /**
     * Cancels any pending tick so a manual click cannot be followed by a second automatic
     * openVideoAd.
     */
    private fun removeCountDown() {
        mHandler?.removeMessages(0)
        rewardTips2?.text = ""
        rewardTips2?.visibility = View.GONE

    }

    /**
     * Puts the tips_I_konw string on the button. The click listener compares the button text with
     * that string to dismiss instead of opening an ad, so both must stay the same. The empty
     * adPosition skips the show report and clears goldRewardViewShowing.
     */
    private fun setIknow(canShow: Boolean) {
        if (!canShow) {
            if (goldRewardViewInfo == null) {
                goldRewardViewInfo = GoldRewardViewInfo()
            }
            goldRewardViewInfo.rewardAmount = "+" + (mGiftInfo?.amount ?: 0)
            goldRewardViewInfo.rewardTips = "恭喜获得"
            goldRewardViewInfo.watchAdText = ResoursUtil.getString(R.string.tips_I_konw)
            goldRewardViewInfo.adPosition = ""
            goldRewardViewInfo.rewardTips2 = ""

            setData(goldRewardViewInfo)
        }
    }

    /**
     * Both counters are raised before canShow runs, so this reward counts toward the stored limit
     * and the consecutive limit. Example: with perShowCount 2, the first video-again reward gives
     * hasShowCount 1 and another offer; the second gives 2 and the dismiss button.
     */
    private fun videoAgainRewardSuccess() {
        var showAgain = 0
        val videoTaskKVStorage = VideoTaskKVStorage
        val videoAgainAdData = videoTaskKVStorage.getVideoAgainAdData()
        videoAgainAdData?.let {
            it.rewardedCount++
            hasShowCount++
        }

        videoAgainAdData?.let {
            if (canShow()) {
                showAgain = 1
                if (goldRewardViewInfo == null) {
                    goldRewardViewInfo = GoldRewardViewInfo()
                }

                goldRewardViewInfo.rewardAmount = "+" + (mGiftInfo?.amount ?: 0)
                goldRewardViewInfo.rewardTips = "恭喜获得"
                goldRewardViewInfo.watchAdText = it.subTitle
                goldRewardViewInfo.adPosition = VIDEO_AGAIN_AD_POSITION
                goldRewardViewInfo.countDown = countDownTime

                if (countDownTime != 0) {
                    goldRewardViewInfo.rewardTips2 = countDownTime.toString() + "秒后进入广告"
                }

                setData(goldRewardViewInfo)
            }
        }
        setIknow(showAgain != 0)
    }

    /**
     * A watched ad that was not rewarded closes the dialog, while an unwatched one leaves it open.
     */
    private fun watchCompleteAndRewardFail() {
        Log.e("GoldRewardView", "watchCompleteAndRewardFail")
        dismiss()
    }

    private fun watchUncomplete() {
        Log.e("GoldRewardView", "watchUncomplete")
    }

    /**
     * Removes the pending tick so the countdown cannot open an ad after the dialog is gone. It
     * also clears the showing flag and stops lifecycle callbacks to this view.
     */
    override fun dismiss() {
        super.dismiss()
        mHandler?.removeMessages(0)
        VideoTaskKVStorage.getGoldTaskData()?.let { it.goldRewardViewShowing = false }

        CountDownHelper.removeCurPos()
        mActivity?.let {
            it.lifecycle.removeObserver(this@GoldRewardView)
        }
    }

    override fun getLayoutId(): Int {
        // orientation comes from the base view; portrait and landscape use separate layouts.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.gold_reward_dialog
        } else {
            return R.layout.gold_reward_h_dialog
        }
    }

    /**
     * Loads the consecutive-show limit and countdown from the stored config. A missing additional
     * block leaves both at 0, which disables the countdown and makes canShow false.
     */
    fun initData() {
        VideoTaskKVStorage.getVideoAgainAdData()?.let {
            perShowCount = it.additional?.consecutive_times ?: 0
            countDownTime = it.additional?.countdown ?: 0
        }
    }

    override fun initView(contentView: View?) {

        // The views may be missing, so every later use goes through a safe call.
        watchAd = contentView?.findViewById<RoundMaterialButton?>(R.id.watch_ad)

        rewardTips = contentView?.findViewById<TextView?>(R.id.reward_tips)
        rewardTips?.let { it.paint?.isFakeBoldText = true }

        watchAd?.let { it.paint?.isFakeBoldText = true }

        rewardAmount = contentView?.findViewById<TextView?>(R.id.reward_amount)

        rewardTips2 = contentView?.findViewById<TextView?>(R.id.reward_tips2)

        exit = contentView?.findViewById<ImageView?>(R.id.exit)
        exit?.setOnClickListener { dismiss() }

        val goldTaskViewModel = VideoAgainAdViewModel.getViewModel(context)

        watchAd?.setOnClickListener {
            // The action depends only on the current label, which setData or setIknow set.
            if (ResoursUtil.getString(R.string.tips_I_konw) == watchAd?.text) {
                dismiss()
            } else {
                openVideoAd()
            }
        }

        // Runs last, after the views are bound, so the config limits are read each time the
        // content is built.
        initData()

    }

    override fun onDialogSet(dialog: BaseDialog?) {
        try {
            // Hides every TextView that is a direct child of the grandparent, but only when that
            // grandparent is a FitWindowsLinearLayout. Any exception is logged rather than thrown.
            if (parent.parent is FitWindowsLinearLayout) {
                (parent.parent as ViewGroup).apply {
                    for (i in 0..childCount - 1) {
                        if (this[i] is TextView) {
                            this[i].visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                mOnResume = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                mOnResume = false
            }
            else -> {}
        }
    }

    fun openVideoAd() {
        // Stops the countdown first, because this is reached both by a click and by the countdown
        // itself.
        removeCountDown()
        ToastUtils.showToast("正在加载...")
        adRewardStatus = false
        adWatchStatus = false

        WebProviderLocator.getWebProvider().adTransact(
            getAdBundle(
                "adClick",
            ),
            object : ReplyCallback {
                // The callback may receive several replies for one ad, and the flags build up
                // across them. A null reply is ignored.
                override fun onReply(reply: Bundle?, vararg obj: Any) {
                    if (reply == null) {
                        return
                    }
                    Log.e("GoldRewardView", "reply : $reply")
                    val reward_action = reply.getString("reward_action")
                    val reward_video_success = reply.getBoolean("reward_video_success")

                    // Checks run in order, so within one reply a draw-fail action overrides the
                    // reward_video_success flag.
                    if (reward_video_success == true) {
                        adRewardStatus = true
                    }
                    if (reward_action == "action_draw_reward_success") {
                        adRewardStatus = true
                    }
                    if (reward_action == "action_draw_reward_fail") {
                        adRewardStatus = false
                    }
                    if (reward_action == "reward_video_watch_fail") {
                        adWatchStatus = false
                    }

                    if (reward_action == "reward_video_watch_success") {
                        adWatchStatus = true
                    }

                    // Only the finish action decides the outcome: a reward goes to the success
                    // path, an unwatched video only logs, and a watched but unrewarded video
                    // dismisses.
                    if (reward_action == "reward_video_finish") {
                        if (adRewardStatus) {
                            mGiftInfo = Util.string2GiftInfo(reply)
                            adRewardSuccess()

                        } else if (!adWatchStatus) {
                            watchUncomplete()
                        } else if (adWatchStatus) {
                            watchCompleteAndRewardFail()
                        }
                    }
                }
            },
        )
    }

    /**
     * Clears any pending tick before loading new data, so an old countdown cannot keep running.
     * Null data falls back to the gold position with null texts.
     */
    fun setData(data: GoldRewardViewInfo?) {
        mHandler?.removeMessages(0)
        adPosition = data?.adPosition ?: GOLD_AD_POSITION
        rewardTips?.text = data?.rewardTips
        rewardAmount?.text = data?.rewardAmount
        watchAd?.text = data?.watchAdText
        if (TextUtils.isEmpty(data?.rewardTips2)) {
            rewardTips2?.visibility = View.GONE
        } else {
            rewardTips2?.visibility = View.VISIBLE
            rewardTips2?.text = data?.rewardTips2
            // The countdown starts only when rewardTips2 is non-empty and countDown is non-zero.
            currentTime = data?.countDown ?: 0
            CountDownHelper.addCountPos (4)
            if (currentTime != 0) {
                mHandler?.sendEmptyMessage(0)
            }
        }

        VideoTaskKVStorage.getGoldTaskData()?.let {
            // The showing flag is true only while the gold ad is being offered.
            it.goldRewardViewShowing = (adPosition == GOLD_AD_POSITION)
        }

        // The show report is sent for any non-empty position, and its reply is ignored.
        if (!TextUtils.isEmpty(adPosition)) {
            WebProviderLocator.getWebProvider().adTransact(
                getAdBundle(
                    "adShow",
                ),
                object : ReplyCallback {
                    override fun onReply(reply: Bundle?, vararg obj: Any) {
                    }
                },
            )
        }
    }

    override fun show() {
        super.show()
        // Back is handled on ACTION_UP only. Returning false still lets the dialog's default key
        // handling run.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onClickClose()
            }
            return@setOnKeyListener false
        }
    }

    fun onClickClose() {
        dismiss()
    }


    companion object {
        /**
         * These values are stored in adPosition and compared by adRewardSuccess, getAdBundle and
         * setData.
         */
        const val GOLD_AD_POSITION = "VIDEO_PLAYER_GOLD"
        const val VIDEO_AGAIN_AD_POSITION = "VIDEO_AGAIN"
    }

    init {
        mActivity = context as AppCompatActivity
        mActivity?.let {
            it.lifecycle.addObserver(this@GoldRewardView)
        }

        mHandler = @SuppressLint("HandlerLeak")
        // Runs the one-second auto-play countdown on the main looper. While the host is paused
        // (mOnResume false) the count is frozen but the tick keeps rescheduling, so the countdown
        // resumes where it left off. When currentTime reaches 0 the ad opens automatically.
        // Example: countDown 3 shows "3", "2", "1", then opens the ad about 3 s after the first
        // tick.
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // At 0 the tick opens the ad and does not reschedule, so the countdown stops until
                // setData starts it again.
                if (currentTime == 0) {
                    rewardTips2?.text = ""
                    openVideoAd()
                } else {
                    if (mOnResume) {
                        rewardTips2?.text = currentTime.toString() + "秒后进入广告"
                        currentTime--
                    }
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }
}
