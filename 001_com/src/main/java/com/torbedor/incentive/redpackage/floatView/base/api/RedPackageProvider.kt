package com.torbedor.incentive.redpackage.floatView.base.api

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.GoldTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.VideoAgainAdViewModel

/**
 * The shared state of the coin tasks: the view models of the page that shows them (a context that
 * owns view models makes them; without one the last made is given) and today's read time.
 */
class RedPackageProvider {

    private val lastModels = HashMap<Class<*>, ViewModel>()

    private var readTime = 0L

    fun setTodayReadTime(time: Long) {
        readTime = time
    }

    fun getTodayReadTime(): Long = readTime

    private fun <T : ViewModel> model(context: Context?, type: Class<T>): T? {
        if (context is ViewModelStoreOwner) {
            val model = ViewModelProvider(context)[type]
            lastModels[type] = model
            return model
        }
        @Suppress("UNCHECKED_CAST")
        return lastModels[type] as T?
    }

    fun createCoinTaskViewModel(context: Context?): CoinTaskViewModel? = model(context, CoinTaskViewModel::class.java)

    fun createGoldTaskViewModel(context: Context?): GoldTaskViewModel? = model(context, GoldTaskViewModel::class.java)

    fun createVideoAgainAdViewModel(context: Context?): VideoAgainAdViewModel? =
        model(context, VideoAgainAdViewModel::class.java)

    /** state 1 shows the gold float on the page of [context]; any other state hides it. */
    fun setGoldFloat(context: Context?, state: Int) {
        val orientation = (context as? Activity)?.resources?.configuration?.orientation ?: 0
        if (state == 1) {
            FloatManagerProxy.show("gold_float_view", orientation)
        } else {
            FloatManagerProxy.forceHide("gold_float_view", orientation)
        }
    }

    companion object {
        val instance = RedPackageProvider()
    }
}

fun redPackageProvider(): RedPackageProvider = RedPackageProvider.instance
