package com.torbedor.incentive.redpackage.floatView.coinTask.bean

/**
 * 激励看广告 红包
 */
data class ActTask(
    val act_695b64f1: Task? = null
) {

}
