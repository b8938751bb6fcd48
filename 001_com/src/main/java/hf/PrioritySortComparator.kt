/*
 * Gives ascending priority order for the (9, 6) group. Each argument is cast to
 * FloatViewAndBannerLocalDataItem, which throws for other types.
 */
package hf

import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem

class PrioritySortComparator<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((lhs as FloatViewAndBannerLocalDataItem).priority,
            (rhs as FloatViewAndBannerLocalDataItem).priority)
    }

}
