/*
 * Mutable pair holding a float progress and a coin count stored as text.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class AllVideoTaskFloatViewInfo(
    var progress: Float = 0f,
    var coinNum: String = ""
)
