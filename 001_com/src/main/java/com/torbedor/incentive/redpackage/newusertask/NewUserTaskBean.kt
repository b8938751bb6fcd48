/*
 * Immutable holder for the reward amounts and rewarded flag used by the new-user dialog.
 */
package com.torbedor.incentive.redpackage.newusertask

data class NewUserTaskBean(
    val is_rewarded: Boolean,
    val month_total_money: String,
    val new_user_total_money: String
)
