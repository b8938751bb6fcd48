/*
 * A reward dialog that shows gold reward text and offers a follow-up video ad, which can open by
 * itself after a per-second countdown. It watches the host activity's lifecycle: show() waits
 * until the activity is resumed, and the countdown pauses while the activity is paused.
 * setIAgainUiClick must be called before any click, close or countdown end, because the listener
 * is lateinit. setData fills the views, reports an ad show and starts the countdown. dismiss stops
 * the ticks and removes the lifecycle observer.
 */
package com.torbedor.incentive.redpackage.goldegg.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.dialog.BaseDialogView
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldRewardViewInfo
import com.torbedor.incentive.redpackage.goldegg.utils.ResoursUtil
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.incentive.redpackage.goldegg.videoAgain.CountDownHelper
import com.torbedor.incentive.redpackage.goldegg.videoAgain.IAgainUiClick
import com.torbedor.incentive.redpackage.goldegg.view.RoundMaterialButton
import web.ReplyCallback
import web.WebProviderLocator

class GoldAndAgainView(activity: AppCompatActivity) : BaseDialogView(activity), LifecycleEventObserver {
    private lateinit var mIAgainUiClick: IAgainUiClick

    private var rewardTips: TextView? = null

    private var rewardAmount: TextView? = null

    private var watchAd: RoundMaterialButton? = null

    private var exit: ImageView? = null

    private var rewardTips2: TextView? = null

    /**
     * True between ON_RESUME and ON_PAUSE, and gates both showing and ticking; addObserver replays
     * events up to the current state, so an already resumed activity sets this at once.
     */
    private var mOnResume = false

    /**
     * Set when show() runs while the activity is not resumed; the next ON_RESUME clears it and
     * shows the dialog.
     */
    private var wentoShow = false

    private var countDownTime = 0

    /**
     * Seconds left before the ad opens, taken from the data's countDown.
     */
    private var currentTime = 0

    private var goldRewardViewInfo: GoldRewardViewInfo? = null

    private var mActivity: AppCompatActivity
    private var adPosition = VIDEO_AGAIN_AD_POSITION

    companion object {
        const val VIDEO_AGAIN_AD_POSITION = "VIDEO_AGAIN"
    }

    init {
        mActivity = activity

        activity.lifecycle.addObserver(this)

    }


    // Ticks once per second; the countdown only advances while the activity is resumed,
    // and the video ad opens when it reaches zero.
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // At zero the ad opens and no further tick is scheduled. With countDown 3, the first
            // tick shows 3, then 2, then 1, and the fourth tick opens the ad about three seconds
            // later.
            if (currentTime == 0) {
                openVideo()
            } else {
                if (mOnResume) {
                    rewardTips2?.text = "${currentTime}秒后进入广告"
                    currentTime--
                }

                // This reschedules even while paused, so the count stays frozen and resumes from
                // the same value.
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    private fun openVideo() {
        // Drops any pending tick and hides the label, so opening the ad by button cannot be
        // followed by a second open from the countdown.
        removeCountDown()
        mIAgainUiClick.openVideoAd(false, VideoTaskKVStorage.getVideoAgainAdData())
    }

    private fun removeCountDown() {
        mHandler.removeMessages(0)
        rewardTips2?.text = ""
        rewardTips2?.visibility = View.GONE
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the handler and unregisters the observer, so a later ON_RESUME cannot reshow a
        // dismissed dialog.
        CountDownHelper.removeCurPos()
        mActivity.lifecycle.removeObserver(this@GoldAndAgainView)
        mHandler.removeMessages(0)
    }

    override fun getLayoutId(): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            R.layout.gold_reward_dialog
        } else R.layout.gold_reward_h_dialog
    }

    fun initData() {
        var videoAgainAdData = VideoTaskKVStorage.getVideoAgainAdData()
        videoAgainAdData?.let {
            countDownTime = videoAgainAdData?.additional?.countdown ?: 0
        }
    }

    override fun initView(contentView: View?) {
        watchAd = contentView?.findViewById(R.id.watch_ad)
        var paint = watchAd?.paint
        paint?.isFakeBoldText = true
        rewardTips = contentView?.findViewById(R.id.reward_tips)
        rewardAmount = contentView?.findViewById(R.id.reward_amount)
        rewardTips2 = contentView?.findViewById(R.id.reward_tips2)
        exit = contentView?.findViewById(R.id.exit)
        exit?.setOnClickListener {
            onClickClose()
        }

        watchAd?.setOnClickListener {
            val ikonw = ResoursUtil.getString(R.string.tips_I_konw)
            if (ikonw == watchAd?.getText()) {
                dismiss()
                mIAgainUiClick.onIKnow()
            } else {
                openVideo()
            }
        }
        initData()
    }

    fun onClickClose() {
        dismiss()
        mIAgainUiClick.onClose()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                mOnResume = true
                if (wentoShow) {
                    wentoShow = false
                    show()
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                mOnResume = false
            }

            else -> {

            }
        }
    }

    fun setData(data: GoldRewardViewInfo?) {
        // Cancels any earlier countdown, so calling setData again never runs two tick chains at
        // once.
        mHandler.removeMessages(0)
        // A null argument throws here.
        goldRewardViewInfo = data!!
        adPosition = VIDEO_AGAIN_AD_POSITION
        rewardTips?.text = data.rewardTips
        rewardAmount?.text = data.rewardAmount
        watchAd?.setText(data.watchAdText)
        // The countdown runs only when rewardTips2 is non-empty and countDown is non-zero; a zero
        // value shows the label without ticking.
        if (TextUtils.isEmpty(data.rewardTips2)) {
            rewardTips2?.visibility = View.GONE
        } else {
            rewardTips2?.visibility = View.VISIBLE
            rewardTips2?.text = data.rewardTips2
            currentTime = data.countDown
            CountDownHelper.addCountPos(4)
            if (currentTime != 0) {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Reports an ad show through the web provider; the reply is ignored.
        var bundle =
                Util.getAdBundle("adShow", VideoTaskKVStorage.getVideoAgainAdData())
        WebProviderLocator.getWebProvider().adTransact(bundle, object : ReplyCallback {
            override fun onReply(reply: Bundle?, vararg obj: Any) {
            }
        })
    }

    fun setIAgainUiClick(iAgainUiClick: IAgainUiClick) {
        mIAgainUiClick = iAgainUiClick
    }

    override fun show() {
        wentoShow = true
        if (mOnResume) {
            wentoShow = false
            super.show()

            // Back released on key-up closes the dialog as the exit icon does; returning false
            // leaves the key to the default handling too.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onClickClose()
                }
                false
            }
        }
    }

}
