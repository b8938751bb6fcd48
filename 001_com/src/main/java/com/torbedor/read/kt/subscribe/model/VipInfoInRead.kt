/*
 * Mutable VIP state: vipStatus, a nullable expireDays that defaults to 0, and expireTime, which
 * has no default and so must be passed, even as null.
 */
package com.torbedor.read.kt.subscribe.model

data class VipInfoInRead (
        var vipStatus : Int,
        /**
         *  vip 过期剩余时间
         */
        var expireDays : Int? = 0,

        var expireTime : String?
)
