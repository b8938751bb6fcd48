/*
 * Wrapper whose single optional Task field defaults to null.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class VideoAgainAd(val act_a0a1f9d9: Task? = null)
