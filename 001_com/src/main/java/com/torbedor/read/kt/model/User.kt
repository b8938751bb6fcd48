package com.torbedor.read.kt.model

/**
 * Only name may be null; nick and avatar are required, while both flags default to false when
 * absent.
 */
data class User(
    // 用户名
    val name: String?,
    // 昵称
    val nick: String,
    // 头像
    val avatar: String,
    /**
     * 是否是黑钻用户 true 黑钻, false 不是黑钻
     */
    val is_lovel_user: Boolean = false,
    /**
     * 是否是vip true是vip,false不是vip
     */
    val is_vip: Boolean = false
)
