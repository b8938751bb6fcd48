package reading

/** Whether the user is in the reader; a screen that sends the user on to a book clears it first. */
class ReadingRecorder {
    @Volatile
    var isReading = false

    companion object {
        @JvmField
        val recorder = ReadingRecorder()
    }
}
