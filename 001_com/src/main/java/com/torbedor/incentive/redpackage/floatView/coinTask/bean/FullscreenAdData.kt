/*
 * Holds an optional master and sub ad, both null by default.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class FullscreenAdData(var master: AdData?= null, var sub: AdData? = null)
