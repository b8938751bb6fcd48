/*
 * Orders MastCardItem entries by ascending time, and throws if either side is null.
 */
package recharge

import com.torbedor.read.kt.topup.model.MastCardItem

internal class MastCardTimeComparator : Comparator<MastCardItem> {
    override fun compare(lhs: MastCardItem?, rhs: MastCardItem?): Int {
        return lhs!!.time.compareTo(rhs!!.time)
    }
}
