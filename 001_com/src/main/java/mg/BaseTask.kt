package mg

/** Base of the store's background tasks: the store API they call. */
open class BaseTask {
    fun storeApiService(): StoreApiService = StoreBaseRepository().getService()
}
