/*
 * Groups a renewal coin list, user info and renewal info; only userInfo is non-null.
 */
package com.torbedor.read.kt.model

data class RenewCoinsBody(
        val renewCoinList:List<RenewCoinV2>?,
        val userInfo:UserInfo,
        val userRenewInfo:UserRenewInfo?
)
