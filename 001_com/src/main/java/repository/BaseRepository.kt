package repository

import network2.ApiClient

/**
 * Base of the Kotlin repositories: api<T>() gives the Retrofit proxy of the service interface T,
 * made once per repository and interface.
 */
open class BaseRepository {
    val services = HashMap<Class<*>, Any>()

    inline fun <reified T : Any> api(): T =
        services.getOrPut(T::class.java) { ApiClient.getService().create(T::class.java) } as T
}
