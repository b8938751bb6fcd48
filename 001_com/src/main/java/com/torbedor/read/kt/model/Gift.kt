package com.torbedor.read.kt.model

/**
 * 礼品的实体
 */
data class Gift(
    val amount: String,
    val gift_id: Int,
    val pic_url: String,
    val type_id: Int,
    val type_name: String
)
