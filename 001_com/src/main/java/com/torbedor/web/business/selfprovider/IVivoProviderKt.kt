/*
 * Fetches the IVivoProvider at IVivoProvider.PATH from the Router, throwing NullPointerException
 * if it is missing or of another type.
 */
@file:JvmName("IVivoProviderKt")

package com.torbedor.web.business.selfprovider

import com.torbedor.router.api.Router

fun oppoProvider(): IVivoProvider {
    val oppoProvider = Router.getInstance().getProvider(IVivoProvider.PATH) as? IVivoProvider
    return oppoProvider ?: throw NullPointerException("通过路由【${IVivoProvider.PATH}】获取IWebProvider失败")
}
