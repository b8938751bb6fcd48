@file:JvmName("PostSafely")

package event

/** Posts the event on the app's event bus through EventPoster, which keeps a failure from the caller. */
fun postSafely(event: Any) {
    EventPoster.postSafely(event)
}

@JvmName("postSafelyFrom")
fun Any.postSafely() {
    EventPoster.postSafely(this)
}
