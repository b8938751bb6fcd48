/*
 * Shows ranking categories as tabs over a ViewPager, each page a RankRuleBookListFragment built
 * from one RankCategoryItem. onCreate reads the target categoryId and rankingType from the
 * arguments, and onCreateView inflates the layout and starts observing the view model's category
 * LiveData. When data arrives, handleRankData picks the starting tab, fills the tab titles, bolds
 * the chosen title and installs a fresh adapter. The companion fields visible and selectedIndex
 * are shared by every instance and are rewritten from onResume, setUserVisibleHint, the tab
 * listener and handleRankData.
 */
package com.torbedor.read.kt.rank.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.plugin.PluginFactory
import com.torbedor.read.R
import com.torbedor.read.databinding.FragmentRankCategoryBinding
import com.torbedor.read.kt.rank.dialog.RankDescriptionDialog
import com.torbedor.read.kt.rank.model.RankCategoryBody
import com.torbedor.read.kt.rank.model.RankCategoryItem
import com.torbedor.read.kt.rank.viewmodel.RankViewModel
import jd.TabLayoutUtil

/**
 * 榜单分类主页面
 *
 */
class RankCategoryFragment : BookStoreFragmentBase() {

    lateinit var binding: FragmentRankCategoryBinding
    lateinit var viewModel: RankViewModel
    lateinit var viewAdapter: RankFragmentAdapter
    /**
     * Both default to "" when the argument is absent; findSelectedIndex matches them against the
     * loaded list.
     */
    var categoryId = ""
    var rankingType = ""

    companion object {
        const val ARG_CATEGORY_ID = "categoryId"
        const val ARG_RANKING_TYPE = "rankingType"
        const val ARG_SHOW_BACK_ICON = "show_back_icon"
        /**
         * Companion vars hold one value for the whole process, so the last instance to write them
         * wins.
         */
        var visible = false
        var selectedIndex = -1
        const val ARG_ID = "id"
        const val ARG_POSITION = "position"
    }

    /**
     * Trims the title and spans the whole trimmed text bold or normal; a null title gives an empty
     * span, so no span is set on it.
     */
    private fun buildTitleSpan(title: String?, isSelected: Boolean = true): SpannableString {
        if (title == null) {
            return SpannableString("")
        }
        val spannableString = SpannableString(title.trim())
        val styleSpan = StyleSpan(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        spannableString.setSpan(styleSpan, 0, title.trim().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Selecting bolds the new tab and records its position in selectedIndex, unselecting un-bolds
     * the old one, and reselecting uses the default of true, so the selected title stays bold.
     */
    var tabListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.text = buildTitleSpan(tab?.text.toString(), true)
            selectedIndex = tab?.position ?: 0
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.text = buildTitleSpan(tab?.text.toString(), false)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.text = buildTitleSpan(tab?.text.toString())
        }
    }

    private fun disableSwipeBack() {
        (activity as FragmentActivityBase?)?.setGuestureEnable(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posted rather than run directly, so the gesture is switched off after the current
        // message finishes.
        APP.post { disableSwipeBack() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RankViewModel::class.java)
        // Created here so the lateinit field is set before any view exists; handleRankData
        // replaces it when data arrives.
        viewAdapter = RankFragmentAdapter(childFragmentManager)
        categoryId = arguments?.getString(ARG_CATEGORY_ID, "") ?: ""
        rankingType = arguments?.getString(ARG_RANKING_TYPE, "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRankCategoryBinding.inflate(inflater, container, false)
        TabLayoutUtil.bindViewPager(binding.tabLayout, binding.viewPager)
        // The progress bar stays up until handleRankData hides it.
        binding.mdProgress.visibility = View.VISIBLE
        binding.updateTimeTip.setOnClickListener { this.onRuleClicked(it) }
        binding.searchImage.setOnClickListener { this.openRankPlugin(it) }

        // 如果显示返回按钮
        if (arguments?.getBoolean(ARG_SHOW_BACK_ICON, false) == true) {
            binding.backId.visibility = View.VISIBLE
            binding.backId.setOnClickListener { this.onBackClicked(it) }
        }

        observeRankData()
        return binding.root
    }

    private fun observeRankData() {
        binding.mdProgress.visibility = View.VISIBLE
        viewModel.loadCategory().observe(this) { data: RankCategoryBody? ->
            this.handleRankData(data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the shared index with the page the pager is actually showing.
        selectedIndex = binding.viewPager.currentItem
        visible = isVisible
        val activity = activity
        if (isVisible && activity is HomeActivity) {
            activity.refreshGuidePopup()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The binding check skips visibility calls that arrive before onCreateView.
        if (isVisibleToUser && ::binding.isInitialized) {
            val currentItem = binding.viewPager.currentItem
            // The page already shown in the pager is looked up among the attached child fragments
            // by its position argument.
            val fragment = childFragmentManager.fragments.firstOrNull {
                it is RankRuleBookListFragment && it.arguments?.getInt(ARG_POSITION, -1) == currentItem
            }
            selectedIndex = currentItem
            // ruleShownCount starts at 1, so the first visible call does not refresh. After a
            // hidden call resets it to 0, the next visible call refreshes the current page once
            // and bumps it to 1. Example: hidden, visible, visible refreshes only on the first
            // visible call.
            if (fragment is RankRuleBookListFragment && ruleShownCount == 0) {
                fragment.refreshData(true, true)
                ruleShownCount++
            }
        } else {
            ruleShownCount = 0
        }
        visible = isVisibleToUser
    }

    var ruleShownCount = 1

    // region 私有方法

    private fun onRuleClicked(view: View?) {
        showRuleDescription()
    }

    private fun showRuleDescription() {
        // A net type of -1 is treated as no network, so a toast is shown instead of the dialog.
        if (Device.getNetType() != -1) {
            RankDescriptionDialog().show(parentFragmentManager, "rank description")
        } else {
            APP.showToast(R.string.net_error_toast)
        }
    }

    private fun openRankPlugin(view: View?) {
        PluginFactory.openSearch(requireContext(), "排行")
    }

    private fun onBackClicked(view: View?) {
        requireActivity().finish()
    }

    /**
     * The order matters: the index is found first so the matching tab can be bolded, and the
     * listener is added after that manual bolding.
     */
    private fun handleRankData(data: RankCategoryBody?) {
        binding.mdProgress.visibility = View.GONE
        if (data == null) {
            showNoData()
            return
        }

        // 找到当前选中的tab索引
        selectedIndex = findSelectedIndex(data.rankingInfoList, categoryId, rankingType)

        // 初始化TabLayout
        TabLayoutUtil.setTitles(
            binding.tabLayout,
            ArrayList(data.rankingInfoList.map { it.rankingName })
        )
        visible = true
        val tab = binding.tabLayout.getTabAt(selectedIndex)
        tab?.text = buildTitleSpan(tab?.text.toString(), true)
        binding.tabLayout.addOnTabSelectedListener(tabListener)

        try {
            // A new adapter is built on each delivery instead of reusing the one from onCreate.
            viewAdapter = RankFragmentAdapter(childFragmentManager)
            viewAdapter.setRankItems(data.rankingInfoList)
            binding.updateTimeTip.text = data.ruleContent
            binding.viewPager.adapter = viewAdapter
            // Set after the adapter, because the pager has no pages to move to before one is
            // attached.
            binding.viewPager.currentItem = selectedIndex
            binding.viewPager.offscreenPageLimit = 1
        } catch (ignored: Exception) {
        }
    }

    private fun showNoData() {
        binding.noDataView.visibility = View.VISIBLE
        // Offline gets a retry view; online with null data gets the empty-state view.
        if (Device.getNetType() == -1) {
            binding.noDataView.showLoadFailed { _: View? ->
                this.onRetryClick(binding.noDataView)
            }
            return
        }
        val drawable = ContextCompat.getDrawable(APP.getAppContext(), R.drawable.default_icon_no_coin)
        val text = APP.getString(R.string.no_data)
        binding.noDataView.showState(drawable!!, text, 0.66f, null, false) {
            // 空方法
        }
    }

    private fun onRetryClick(view: View) {
        binding.mdProgress.visibility = View.VISIBLE
        binding.noDataView.visibility = View.GONE
        viewModel.loadCategory()
    }

    /**
     * 根据传入的id和rankingId找到对应的tab索引
     */
    private fun findSelectedIndex(
        rankingItems: List<RankCategoryItem>?,
        id: String,
        rankingId: String
    ): Int {
        // Falls back to tab 0 when the list is null or empty, or when no categoryId matches.
        // Example: items with categoryIds "a" and "B" and id "b" match case-insensitively at index
        // 1. If that item's list has a rankingType equal to rankingId, its rankingId becomes
        // selectRankId.
        if (rankingItems.isNullOrEmpty()) return 0

        val selectedRankItem = rankingItems.firstOrNull {
            it.categoryId?.equals(id, ignoreCase = true) == true
        } ?: return 0

        val rankingInfo = selectedRankItem.list?.firstOrNull {
            it.rankingType?.equals(rankingId, ignoreCase = true) == true
        }
        if (rankingInfo != null) {
            // 设置selectRankId
            selectedRankItem.selectRankId = rankingInfo.rankingId
        }
        return rankingItems.indexOf(selectedRankItem)
    }

    // endregion

    inner class RankFragmentAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Only setRankItems can change the list, so a null or empty list never replaces one
         * already shown.
         */
        var rankItems: List<RankCategoryItem>? = null
            private set

        override fun getCount(): Int {
            // The pager shows no pages until setRankItems has stored a list.
            return rankItems?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            val items = this.rankItems
            if (items != null) {
                val item = items[position]
                val fragment = RankRuleBookListFragment(item)
                // The position argument is what setUserVisibleHint uses to find the page currently
                // shown.
                fragment.arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                }
                return fragment
            }
            // Only reached while rankItems is null, when getCount returns 0.
            return RankRuleBookListFragment()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return rankItems?.get(position)?.rankingName ?: ""
        }

        fun setRankItems(data: List<RankCategoryItem>?) {
            // A null or empty list returns early, so the adapter is not told that its data
            // changed.
            if (data == null || data.isEmpty()) {
                return
            }
            rankItems = data
            notifyDataSetChanged()
        }
    }
}
