package xe

import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBook

/** A click on a book of the delayed-unlock lists; the first argument is the list's type. */
interface ItemClickListener {
    fun onItemClick(position: Int, book: DelayUnlockBook?)
}
