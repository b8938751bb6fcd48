package com.torbedor.read.kt.opt.activity.model

//status	boolean	是否有新人充值活动
//url	string	活动Url，用于新用户页面运营位
//amount	int	最高充值金额
data class NewUserReChargeActivity(
    val status: Boolean = true,
    val url: String = "",
    val amount: Int = 10
)
