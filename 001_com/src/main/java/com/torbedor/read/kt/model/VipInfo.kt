/*
 * Holds a user's VIP status code, its expiry, and the rights, titles and button text to show.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

/**
 * Keeps this class and its members from being removed or renamed when the app is shrunk.
 */
@Keep
data class VipInfo(
    val user: String,
    val productId: String,
    var vipStatus: Int,
    var expireTime: String,
    var pkRightShow: List<PkRightShow>,
    var pkMineTitleShow: List<PkMineTitleShow>,
    var pkMineButtonShow: String
)
