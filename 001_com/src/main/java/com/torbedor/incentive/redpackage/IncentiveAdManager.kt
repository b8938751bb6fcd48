/*
 * Starts a rewarded video ad through the web provider's adTransact and turns the Bundle replies it
 * streams back into reward callbacks. openVideoAd resets two flags. Each reply then updates
 * adRewardStatus and adWatchStatus from reward_action and reward_video_success. A
 * reward_video_finish reply reads those flags to choose the close callback. The class implements
 * IIncentiveAdCallBack itself and forwards every event to the callback set through
 * setIncentiveAdCallBack, doing nothing while none is set.
 */
package com.torbedor.incentive.redpackage

import android.os.Bundle

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.goldegg.utils.Util

import app.common.ToastUtils

import web.ReplyCallback
import web.WebProviderLocator

open class IncentiveAdManager : IIncentiveAdCallBack {
    private var adRewardStatus = false
    private var adWatchStatus = false

    private var callBack: IIncentiveAdCallBack? = null

    fun openVideoAd(adDta: AdData?, adClick: Boolean) {
        // "adClick" or "adShow" is passed to Util.getAdBundle as the transaction type, together
        // with the ad data.
        val adTrans = if (adClick) "adClick" else "adShow"

       if (adClick) ToastUtils.showToast("正在加载...")
        // Both flags are cleared before each request, so the finish handling reflects only replies
        // that arrive after this call.
        adWatchStatus = false
        adRewardStatus = false
        WebProviderLocator.getWebProvider()
            .adTransact(Util.getAdBundle(adTrans, adDta), object : ReplyCallback {
                override fun onReply(reply: Bundle?, vararg obj: Any) {
                // A null reply is ignored and changes no state.
                if (reply == null) {
                    return
                }
                val rewardAction = reply.getString(
                    "reward_action"
                )
                // A reply can report success both through this flag and through reward_action;
                // onRewardSuccess fires only once for such a reply.
                if (reply.getBoolean("reward_video_success")) {

                    adRewardStatus = true
                    //播放奖励成功

                    onRewardSuccess()

                }
                if (rewardAction == "action_draw_reward_success" && !reply.getBoolean("reward_video_success")) {
                    adRewardStatus = true
                    //播放奖励成功
                    onRewardSuccess()

                }
                // A draw failure clears the reward flag, so a later finish reports failure even if
                // success was recorded earlier.
                if (rewardAction == "action_draw_reward_fail") {
                    adRewardStatus = false
                }
                if (rewardAction == "reward_video_watch_fail") { //播放失败
                    adWatchStatus = false
                }

                if (rewardAction == "reward_video_watch_success") { //播完了
                    adWatchStatus = true
                }


                // On close, a recorded reward gives onRewardSuccessAtClose; otherwise
                // onRewardFailAtClose fires whether or not the video was watched to the end.
                if (rewardAction == "reward_video_finish") {
                    //广告被关闭了
                    if (adRewardStatus) {
                        onRewardSuccessAtClose()
                    } else if (!adWatchStatus) {
                        onRewardFailAtClose()
                    } else if (adWatchStatus) {
                         onRewardFailAtClose()

                    }


                }


            }


        })
    }

    /**
     * Only one callback is held, and a new call replaces the previous one.
     */
    fun setIncentiveAdCallBack(callBack: IIncentiveAdCallBack) {
        this.callBack = callBack
    }

    override fun onRewardFailAtClose() {
        callBack?.onRewardFailAtClose()
    }


    override fun onRewardSuccess() {
        callBack?.onRewardSuccess()
    }

    override fun onRewardSuccessAtClose() {
        callBack?.onRewardSuccessAtClose()
    }
}
