/*
 * One activity: its id, an optional name and description, start and end strings, and a nullable
 * list of recharge items.
 */
package com.torbedor.read.kt.opt.activity.model

data class NewUserRechargeActivityBody(
    val desc: String?,
    val endTime: String?,
    val id: Int,
    val itemList: List<NewUserRechargeItem>?,
    val name: String?,
    val startTime: String?
)
