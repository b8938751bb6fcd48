@file:JvmName("Routers")

package com.torbedor.router.api

import kotlin.reflect.KClass

/**
 * The provider bound to path when it is a T, else null.
 */
fun <T : Any> insOrNull(type: KClass<T>, path: String): T? {
    val provider = Router.getInstance().getProvider(path)
    return if (type.java.isInstance(provider)) type.java.cast(provider) else null
}

inline fun <reified T : Any> insOrNull(path: String): T? = insOrNull(T::class, path)
