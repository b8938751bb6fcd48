package app.util

/**
 * Drops taps that come too soon after the previous one (by default within 500 ms), so one
 * action does not run twice.
 */
class ClickGuard {
    private var lastClick = 0L

    @JvmOverloads
    fun isFastClick(interval: Long = DEFAULT_INTERVAL): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClick in 0 until interval) {
            return true
        }
        lastClick = now
        return false
    }

    /** True when the tap may go through (it is not too soon). */
    fun check(): Boolean = !isFastClick()

    companion object {
        const val DEFAULT_INTERVAL = 500L

        @JvmField
        val instance = ClickGuard()

        @JvmField
        val INSTANCE = instance

        @JvmField
        val guard = instance

        fun isFastClick(): Boolean = instance.isFastClick()

        fun isFastClick(interval: Long): Boolean = instance.isFastClick(interval)
    }
}
