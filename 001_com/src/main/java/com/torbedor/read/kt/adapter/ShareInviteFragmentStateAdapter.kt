/*
 * Supplies exactly three ViewPager2 pages, with the tab position passed as key_parameter_id.
 * Without a body, every page is a user list fragment given null data. With a body, every page is a
 * user fragment given a list from the body: position 0 gets user_list, 1 gets read_user_list, and
 * any other position gets charge_user_list.
 */
package com.torbedor.read.kt.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torbedor.read.kt.fragment.ShareInviteTabUserFragment
import com.torbedor.read.kt.fragment.ShareInviteTabUserListFragment
import com.torbedor.read.kt.model.ShareInviteBody

class ShareInviteFragmentStateAdapter(
    fragment: Fragment,
    private val body: ShareInviteBody? = null
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment = if (body == null) {
            ShareInviteTabUserListFragment()
        } else {
            ShareInviteTabUserFragment()
        }
        fragment.arguments = Bundle().apply {
            putInt("key_parameter_id", position)
            putSerializable(
                "key_parameter_datas", if (body == null) {
                    null
                } else {
                    when (position) {
                        0 -> {
                            body.user_list
                        }

                        1 -> {
                            body.read_user_list
                        }

                        else -> {
                            body.charge_user_list
                        }
                    }
                }
            )
        }
        return fragment
    }
}
