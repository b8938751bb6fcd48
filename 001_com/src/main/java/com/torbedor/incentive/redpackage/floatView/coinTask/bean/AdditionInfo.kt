/*
 * Holds a countdown and a consecutive-times count, both defaulting to zero.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class AdditionInfo(var countdown: Int = 0,var consecutive_times:Int=0)
