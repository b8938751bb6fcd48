/*
 * Describes a gift by id, name, type, amount and rmb, plus an is_random flag.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class GiftInfo(val id: String = "",
                    val name: String = "",
                    val type: String = "",
                    val amount: Int = 0,
                    val rmb: Int = 0,
                    val is_random: Boolean = false)
