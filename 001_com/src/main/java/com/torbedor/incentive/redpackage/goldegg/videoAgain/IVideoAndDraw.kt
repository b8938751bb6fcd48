package com.torbedor.incentive.redpackage.goldegg.videoAgain

/** What the page that plays the reward video hears of the watch-again flow. */
interface IVideoAndDraw {
    fun onRewardSuccess()

    fun onRewardFail()

    fun onClickClose()
}
