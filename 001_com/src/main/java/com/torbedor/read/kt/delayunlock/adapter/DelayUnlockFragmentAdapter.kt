/*
 * Pages a fixed list of DelayUnlockBookListFragment instances and titles each tab from its
 * fragment's type.
 */
package com.torbedor.read.kt.delayunlock.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.delayunlock.fragment.DelayUnlockActivity
import com.torbedor.read.kt.delayunlock.fragment.DelayUnlockBookListFragment

class DelayUnlockFragmentAdapter(
    val list: MutableList<DelayUnlockBookListFragment>,
    val fm: FragmentManager
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the list's own fragment instance for that position rather than creating a new one.
     */
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    /** The tab's word: what its rows' status says (DelayUnlockBookListAdapter). */
    override fun getPageTitle(position: Int): CharSequence =
        APP.getString(if (list[position].type == DelayUnlockActivity.TYPE_WAIT_READ) R.string.unlocked else R.string.to_unlock)

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
