/*
 * Wraps an optional list of coin task beans, which is null by default.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class Task(
    val task_list: List<OriginCoinTaskBean>? = null
)
