package signread

/** Remembers that the sign-in book sheet sent the user to a trial read. */
object SignReadTracker {
    @Volatile
    var trialRead = false
        private set

    fun markTrialRead(read: Boolean) {
        trialRead = read
    }
}
