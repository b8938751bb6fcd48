/*
 * Runs a chain of rewarded video ads: openVideoAd starts an ad through the web provider and, once
 * the reply reports a finished video with a reward, shows the reward in a GoldAndAgainView whose
 * button can start another ad. The first reward creates and stores the view, and later rewards
 * update that same view, so onRewardSuccess must run before onRewardAgainSuccess. hasShowCount
 * counts repeat rewards in the current chain, and canShow compares it with the per-chain cap and
 * with the stored overall reward limit. Closing, confirming or a failed reward resets the chain
 * count and reports to the IVideoAndDraw listener.
 */
package com.torbedor.incentive.redpackage.goldegg.videoAgain

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.ToastUtils
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldRewardViewInfo
import com.torbedor.incentive.redpackage.goldegg.dialog.GoldAndAgainView
import com.torbedor.incentive.redpackage.goldegg.utils.ResoursUtil
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.iReader.tools.LOG
import web.WebProviderLocator

class VideoAgainManager(activity: AppCompatActivity) : IAgainUiClick{
    private lateinit var goldAndAgainView: GoldAndAgainView
    private var mIVideoAndDraw: IVideoAndDraw? = null
    private var mActivity: AppCompatActivity = activity
    /**
     * Counts repeat rewards earned in the current chain and is reset to 0 when the chain ends by
     * close, confirm or reward failure.
     */
    private var hasShowCount = 0
    /**
     * The per-chain cap is read once from consecutive_times at construction; it is 0 when no ad
     * data is stored, which makes canShow always false.
     */
    private var perShowCount = 0
    private var adRewardStatus = false
    private var adWatchStatus = false
    private var mGiftInfo: GiftInfo? = null
    private var mIsFirst = true

    init {
        val data = VideoTaskKVStorage.getVideoAgainAdData()
        data?.let {
            perShowCount = it.additional?.consecutive_times ?: 0
        }
    }


    private fun onRewardSuccess(gift: GiftInfo?) {
        val againView = GoldAndAgainView(mActivity)
        val data = VideoTaskKVStorage.getVideoAgainAdData()
        // With ad data the view offers another ad; with null it shows only the plain confirm text
        // and no countdown.
        val rewardViewInfo = if (canShow(hasShowCount)) {
            buildRewardInfo(data, gift)
        } else {
            buildRewardInfo(null, gift)
        }
        againView.setIAgainUiClick(this)
        againView.setData(rewardViewInfo)
        againView.show()
        goldAndAgainView = againView
    }

    fun onRewardAgainSuccess(gift: GiftInfo?) {
        val data = VideoTaskKVStorage.getVideoAgainAdData()

        data?.let {
            // Both counters rise only when ad data is stored; rewardedCount is changed on the
            // object just read.
            it.rewardedCount++
            hasShowCount++
        }
        var showAgain = false
        var rewardViewInfo: GoldRewardViewInfo
        data?.let {
            if (canShow(hasShowCount)) {
                rewardViewInfo = buildRewardInfo(data, gift)
                goldAndAgainView.setData(rewardViewInfo)
                showAgain = true
            }
        }
        // Falls back to the confirm-only view when no data is stored or a limit has been reached.
        if (!showAgain) {
            rewardViewInfo = buildRewardInfo(null, gift)
            goldAndAgainView.setData(rewardViewInfo)
        }
    }

    private fun watchUncomplete() {
    }

    private fun watchCompleteAndRewardFail() {
        hasShowCount = 0
        mIVideoAndDraw?.onRewardFail()
    }


    private fun buildRewardInfo(dta: AdData?,gift: GiftInfo?): GoldRewardViewInfo {
        // For example, a countdown of 5 gives the bottom text 5秒后进入广告 and an auto-close of 5,
        // while a missing countdown gives 0 and an empty bottom line.
        val autoCloseTime = dta?.additional?.countdown ?: 0
        val content = "+${gift?.amount}"
        val button = dta?.subTitle ?: ResoursUtil.getString(R.string.tips_I_konw)
        val bottom = if (autoCloseTime == 0) "" else "${autoCloseTime}秒后进入广告"
        return GoldRewardViewInfo(
            "恭喜获得",
            content,
            button,
            -1,
            autoCloseTime,
            bottom,
            "VIDEO_AGAIN"
        )
    }

    override fun onClose() {
        mIVideoAndDraw?.onClickClose()
        hasShowCount = 0

    }

    override fun onIKnow() {
        mIVideoAndDraw?.onRewardSuccess()
        hasShowCount = 0
    }

    fun setIVideoAndDraw(iVideoAndDraw: IVideoAndDraw) {
        mIVideoAndDraw = iVideoAndDraw
    }

    override fun openVideoAd(isFirst: Boolean, adDta: AdData?) {
        mIsFirst = isFirst
        ToastUtils.showToast("正在加载...")

        // Both flags are cleared before every request so that results from an earlier ad do not
        // carry into this one.
        adRewardStatus = false
        adWatchStatus = false
        val nativeBundle = Util.getAdBundle("adClick", adDta)
        WebProviderLocator.getWebProvider().adTransact(
            nativeBundle
        ) { reply, args ->
            if (reply == null) return@adTransact
            // Each reply sets flags by its action, the flags accumulate across replies, and only
            // reward_video_finish acts on them.
            val action = reply.getString("reward_action")
            if (reply.getBoolean("reward_video_success")) {
                adRewardStatus = true
            }
            if (action == "action_draw_reward_success") {
                adRewardStatus = true
            }
            if (action == "action_draw_reward_fail") {
                adRewardStatus = false
            }
            if (action == "reward_video_watch_fail") {
                adWatchStatus = false
            }
            if (action == "reward_video_watch_success") {
                adWatchStatus = true
            }
            if (action == "reward_video_finish") {
                LOG.d(
                    "Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK",
                    "看视频服务端返回领奖结果数据:${reply}"
                )
                // A reward takes precedence over watch status; with no reward, a completed watch
                // counts as a reward failure, while an incomplete watch does nothing.
                if (adRewardStatus) {
                    mGiftInfo = Util.string2GiftInfo(reply)
                    if (isFirst) {
                        onRewardSuccess(mGiftInfo)
                    } else {
                        onRewardAgainSuccess(mGiftInfo)
                    }
                } else if (!adWatchStatus) {
                    watchUncomplete()
                } else if (adWatchStatus) {
                    watchCompleteAndRewardFail()
                }
            }
        }
    }

    /**
     * Example: with limit 3, rewarded 1 and perShowCount 2, a hasShowCount of 1 passes and 2
     * fails; a limit of 0 or less turns repeats off.
     */
    fun canShow(hasShowCount: Int): Boolean {
        val data = VideoTaskKVStorage.getVideoAgainAdData()
        var canShow = false
        data?.let {
            LOG.d(
                "Z_VIDEO_AGAIN",
                "是否能显示再看一次弹窗:rewardLimitCoun=${data.rewardLimitCount},rewardedCount=${data.rewardedCount}"
            )
            if (data.rewardLimitCount > 0
                && data.rewardedCount < data.rewardLimitCount
            ) {
                LOG.d("Z_VIDEO_AGAIN", "hasShowCount=${hasShowCount}")
                LOG.d("Z_VIDEO_AGAIN", "perShowCount=${perShowCount}")
                if (hasShowCount < perShowCount) {
                    canShow = true
                }
            }
        }
        LOG.d("Z_VIDEO_AGAIN", "是否能显示再看一次弹窗:${canShow}")
        return canShow
    }
}
