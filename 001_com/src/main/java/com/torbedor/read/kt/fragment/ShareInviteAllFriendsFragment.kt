/*
 * Shows a back button and a tab row over a ViewPager2 whose pages come from
 * ShareInviteFragmentStateAdapter. Tabs are built from the share_invite_user_tabs string array,
 * and selecting one sets the pager's current item to that tab's position. Swiping is turned off,
 * so the pager moves only when a tab is selected.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.adapter.ShareInviteFragmentStateAdapter
import app.bookopen.FragmentNavigator

class ShareInviteAllFriendsFragment : BaseSingleFragment() {

    companion object {

        @JvmStatic
        fun launch() {
            // Opens the screen through FragmentNavigator with no arguments.
            FragmentNavigator.getInstance().startFragment(ShareInviteAllFriendsFragment::class.java, null)
        }

    }

    private var pagerAdapter: ShareInviteFragmentStateAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_invite_friend_all, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<AppCompatImageView?>(R.id.iv_back)?.setOnClickListener { v: View? -> onBackClick(this, v) }
        setupTabs()
        setupPager()
    }

    fun onBackClick(fragment: ShareInviteAllFriendsFragment, view: View?) {
        // Back finishes the whole hosting activity.
        fragment.activity?.finish()
    }

    private fun setupTabs() {
        val tabLayout = view?.findViewById<TabLayout?>(R.id.tab_layout)
        tabLayout?.let { tabs ->
            tabs.removeAllTabs()
            tabs.clearOnTabSelectedListeners()
            // One tab is added per array entry, in array order.
            APP.getResources().getStringArray(R.array.share_invite_user_tabs).forEach { title ->
                val newTab = tabs.newTab()
                newTab.text = title
                tabs.addTab(newTab)
            }
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tab position is used directly as the page index, so the second tab shows
                    // page 1; the adapter's page order must match the array's order.
                    view?.findViewById<ViewPager2?>(R.id.view_pager2)?.currentItem = tabs.selectedTabPosition
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        }
    }

    private fun setupPager() {
        view?.findViewById<ViewPager2?>(R.id.view_pager2)?.let { viewPager2 ->
            // Pages change only through the tabs
            viewPager2.isUserInputEnabled = false
            // The adapter is created with this fragment, so its pages belong to this fragment.
            pagerAdapter = ShareInviteFragmentStateAdapter(this)
            viewPager2.adapter = pagerAdapter
        }
    }
}
