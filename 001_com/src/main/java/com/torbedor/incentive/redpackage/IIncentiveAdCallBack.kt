package com.torbedor.incentive.redpackage

/** Outcome of one rewarded-video flow run by IncentiveAdManager. */
interface IIncentiveAdCallBack {
    fun onRewardSuccess()

    fun onRewardSuccessAtClose()

    fun onRewardFailAtClose()
}
