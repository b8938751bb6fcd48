/*
 * Holds one reward's id, integer type, nullable picture and value strings, and the integer
 * hasDoubleGift field.
 */
package com.torbedor.read.kt.opt.activity.model

data class OptActivityRewardBody(val hasDoubleGift: Int,
                                 val id: Int,
                                 val pic: String?,
                                 val rewardType: Int,
                                 val rewardValue: String?)
