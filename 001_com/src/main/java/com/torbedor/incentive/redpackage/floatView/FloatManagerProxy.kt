package com.torbedor.incentive.redpackage.floatView

import com.torbedor.incentive.redpackage.floatView.floatManager.FloatManager

/**
 * The float managers on screen, by float name ("coin_float_view", "gold_float_view").
 */
object FloatManagerProxy {

    private val managers = HashMap<String, FloatManager>()

    fun isShowing(name: String): Boolean = managers[name]?.isShowing() ?: false

    fun show(name: String, orientation: Int) {
        managers[name]?.show(orientation)
    }

    /** Hides the float in any orientation, keeping its manager for a later show. */
    fun forceHide(name: String, orientation: Int) {
        managers[name]?.tempForceHide()
    }

    fun removeFloatManager(name: String) {
        managers.remove(name)
    }
}
