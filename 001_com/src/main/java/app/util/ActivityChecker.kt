package app.util

import com.torbedor.iReader.tools.DATE

/**
 * The clock of the statistics events: the time of an event is the phone's clock corrected by the
 * server's (DATE.getFixedTimeStamp), in milliseconds.
 */
class ActivityChecker {
    fun currentTime(): Long = DATE.getFixedTimeStamp()

    fun getCurrentTime(): Long = currentTime()

    companion object {
        @JvmField
        val instance = ActivityChecker()

        @JvmField
        val INSTANCE = instance

        fun currentTime(): Long = DATE.getFixedTimeStamp()

        fun getCurrentTime(): Long = currentTime()

        fun getEventTime(): Long = currentTime()

        fun currentTimeMillis(): Long = currentTime()

        fun now(): Long = currentTime()

        /** The time again, read anew for an event that is sent later. */
        fun reload(): Long = currentTime()

        /** The event time for an event of the given type; all types share the one clock. */
        fun currentTimeOfType(type: Int): Long = currentTime()

        fun timeByMode(mode: Int): Long = currentTime()

        /** Memory the app uses now, in bytes, to compare before and after a job. */
        @JvmStatic
        fun snapshot(): Long {
            val rt = Runtime.getRuntime()
            return rt.totalMemory() - rt.freeMemory()
        }
    }
}
