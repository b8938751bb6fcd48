package com.torbedor.incentive.redpackage.goldegg.videoAgain

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData

/** The buttons of the watch-again reward view. */
interface IAgainUiClick {
    fun onClose()

    fun onIKnow()

    fun openVideoAd(isFirst: Boolean, adDta: AdData?)
}
