package cache

enum class CacheMode {
    /**
     * Caches entries in an [android.util.SparseArray].
     */
    SPARSE_ARRAY,

    /**
     * Caches entries in a [java.util.HashMap]. This is the default mode.
     */
    HASH_MAP,

    /**
     * No caching.
     */
    NO_CACHE;

    companion object {
        /**
         * Changing this value changes the mode every caller of getDefault receives.
         */
        private val DEFAULT = HASH_MAP

        fun getDefault(): CacheMode {
            return DEFAULT
        }
    }
}
