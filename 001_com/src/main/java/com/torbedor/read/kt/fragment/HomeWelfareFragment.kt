/*
 * Shows a pull-to-refresh list of welfare items from HomeWelfareViewModel and runs a
 * rewarded-video loop on top of it. onViewCreated observes the view model's list and reward
 * results. The list fills HomeWelfareAdapter, and each reward result opens a dialog whose button
 * asks for the next ad. requestAd plays an ad only while the view model reports chances left, and
 * the EventBus result tagged "task_fast" goes back to the view model. The bus is registered in
 * onCreate and unregistered in onDestroy, so events keep arriving while the view is torn down and
 * rebuilt.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bookopen.FragmentNavigator
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.ad.CommonAdManager
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.fragment.BaseListFragment
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.plugin.PluginFactory
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.FragmentHomeWelfareBinding
import com.torbedor.read.kt.adapter.HomeWelfareAdapter
import com.torbedor.read.kt.model.AdReportBody
import com.torbedor.read.kt.model.EventAccountInfoChanged
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.EventVideoAd
import com.torbedor.read.kt.model.IWelfareListItem
import com.torbedor.read.kt.view.decor.RecyclerViewItemDecor
import com.torbedor.read.kt.viewmodel.HomeWelfareViewModel
import dialog.DialogBuilder
import html.HtmlUtil
import common.Prefs
import kf.SensorsStats
import bus.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeWelfareFragment : BaseListFragment() {

    companion object {
        private const val KEY_IS_OPEN_NEW_REWARDS = "KEY_IS_OPEN_NEW_REWARDS"

        @JvmStatic
        fun launch(isOpenNewRewards: Boolean) {
            val navigator = FragmentNavigator.getInstance()
            val args = Bundle().apply {
                this.putBoolean(KEY_IS_OPEN_NEW_REWARDS, isOpenNewRewards)
            }
            navigator.openFragment(HomeWelfareFragment::class.java, args)
        }
    }

    private val viewModel by viewModels<HomeWelfareViewModel>()
    /**
     * Set in onCreateView; every later use goes through a null check or a safe call.
     */
    private var binding: FragmentHomeWelfareBinding? = null
    private var adapter: HomeWelfareAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeWelfareBinding.inflate(inflater, container, false)
        rootView = binding!!.root
        // showItems, setNotifyEnabled, addVoucher and updateUserInfo all act on this instance, not
        // on the one createAdapter returns.
        adapter = HomeWelfareAdapter(this).also {
            recyclerView = rootView.findViewById(com.vellelor.iReader.R.id.rv_container) as RecyclerView?
            recyclerView?.run {
                adapter = it
                layoutManager = ExceptionLinearLayoutManager(getActivity())
                this.addItemDecoration(RecyclerViewItemDecor())
            }
        }
        val binding = binding
        if (binding != null) {
            // Missing arguments and a false flag both fall to the else branch, which shows the
            // search bar and hides the title.
            if (arguments?.getBoolean(KEY_IS_OPEN_NEW_REWARDS) == true) {
                binding.tvSearch.visibility = View.INVISIBLE
                binding.zyTitle.visibility = View.VISIBLE
                binding.zyTitle.setText(R.string.welfare_title)
            } else {
                binding.tvSearch.visibility = View.VISIBLE
                binding.zyTitle.visibility = View.GONE
            }
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Keep the stored notification switch in sync with the system setting
        val systemResult: Boolean = Prefs.getBoolean(
            "USE_SET_NOTIFICATION_ENABLE", false)
        val interfaceResult = Util.isNotificationEnabled(getActivity())
        // Example: the stored value is false (also the default when unset) and the system now
        // allows notifications, so the general config and the pref are both rewritten to true.
        // When the two already match, nothing is written.
        if ( Util.isNotificationEnabled(getActivity()) !=  systemResult) {
            ConfigMgr.getInstance().getGeneralConfig().setNotificationEnabled( Util.isNotificationEnabled(getActivity()))
            Prefs.putBoolean("USE_SET_NOTIFICATION_ENABLE", Util.isNotificationEnabled(getActivity()))
        }
        // The adapter always gets the current system notification state.
        adapter?.setNotifyEnabled(interfaceResult)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvSearch?.setOnClickListener { v -> onSearchClick(v) }
        refreshLayout = findViewById(com.vellelor.iReader.R.id.home_pull_loading) as SwipeRefreshLayout
        refreshLayout.run {
            setColorSchemeColors(APP.getColor(R.color.app_theme_color))
            setOnRefreshListener { onRefresh() }
            // The refresh spinner starts 80dp above the top edge and comes to rest 100dp down.
            setProgressViewOffset(false,
                -Util.dipToPixel(getContext(),  80),
                Util.dipToPixel(getContext(),  100))
        }
        setLoading(false)
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // even though the fragment stays on the bus.
        viewModel.loadWelfareList().observe(viewLifecycleOwner,
            Observer<List<IWelfareListItem>> { welfareItems -> this.onListLoaded(welfareItems) })
        viewModel.rewardResult.observe(viewLifecycleOwner,
            Observer<AdReportBody> { adReportResult -> onAdReport(adReportResult) })
    }

    override fun onRetry() {
        setLoading(false)
        viewModel.loadWelfareList()
    }

    override fun createAdapter(): BaseRVLoadMoreAdapter<*> {
        return HomeWelfareAdapter(this)
    }

    fun updateNotifyState(isEnable: Boolean) {
        viewModel.setNotifyState(isEnable)
    }

    /**
     * Tags each event with the view model's current module name and id; callers pass either the ad
     * result text or the out-of-chances label.
     */
    private fun trackModuleClick(adStatus: String?) {
        SensorsStats.INSTANCE.track(
            "activity_module_click",
            "module_name",
            viewModel.getWelfareSubtitle(),
            "module_id",
            viewModel.getModuleId(),
            "ad_status",
            adStatus
        )
    }

    private fun onSearchClick(v: View) {
        BEvent.firebaseEvent("gift_click", "gift_click", "", "search")
        PluginFactory.openPlugin(getActivity(), "福利页")
    }

    private fun onRefresh() {
        viewModel.loadWelfareList()
    }

    /**
     * finishRefresh runs first so the spinner stops in both cases. A null list only turns off
     * load-more and leaves the shown items as they were; a non-null list replaces them all.
     */
    private fun onListLoaded(welfareItems: List<IWelfareListItem>?) {
        finishRefresh()
        if (welfareItems == null) {
            setLoadMoreEnabled(false)
        } else {
            showContent()
            showItems(welfareItems)
        }
    }

    private fun showItems(welfareItems: List<IWelfareListItem>) {
        adapter?.run {
            this.replaceItems(welfareItems)
            refreshItems()
        }
    }

    /**
     * A null report counts as a failed load. receive_status 1 opens the reward dialog, and any
     * other status is treated as no chances left.
     */
    private fun onAdReport(adReportResult: AdReportBody?) {
        if (adReportResult == null) {
            APP.showLoadFailed()
        } else if (adReportResult.receive_status == 1) {
            this.showRewardDialog(adReportResult)
        } else {
            APP.showToast(R.string.tips_no_chance)
            this.trackModuleClick("广告机会已用完")
        }
    }

/**
 * The voucher is added to the adapter before the dialog is built. runCatching drops any exception
 * thrown while building or showing the dialog, such as when no activity can host it.
 */
private fun showRewardDialog(adReportResult: AdReportBody) {
    adapter?.addVoucher(adReportResult.gift_amount)
    runCatching {
        val curr = getActivity() ?: APP.getCurrActivity()
        // The button is gray once no chances remain, for example when remain_count is 0.
        val btn =
            if (adReportResult.remain_count > 0) R.color.app_theme_color else R.color.gray_dddddd
        DialogBuilder(curr)
            .setTitle(APP.getString(R.string.tanks_tip))
            .setDesc(
                HtmlUtil.fromHtml(
                    APP.getString(
                        R.string.desc_ad_claimed, adReportResult.gift_amount, adReportResult.total_count,
                        adReportResult.total_count - adReportResult.remain_count
                    )
                )
            )
            .setButtonText(APP.getString(R.string.btn_next_ad))
            .setButtonBackgroundColor(APP.getColor(btn))
            .setLayoutMode(true)
            .withClickListener({ onNextAdClick(adReportResult) }).show()
    }
}

/**
 * Checks remain_count from the report that opened the dialog, then waits 700 ms before showing the
 * next ad.
 */
private fun onNextAdClick(adReportResult: AdReportBody) {
    if (adReportResult.remain_count <= 0) {
        APP.showToast(R.string.tips_no_chance)
        trackModuleClick("广告机会已用完")
    } else {
        requestAd(700)
    }
}

    /**
     * The defaults reuse the current subtitle and module id, so a call without arguments leaves
     * them unchanged. The gate checks the view model's remain count, not any single report's.
     */
    fun requestAd(delayTime: Long = 0, adModuleName: String = viewModel.getWelfareSubtitle(), adModuleId: String = viewModel.getModuleId()) {
        viewModel.setWelfareSubtitle(adModuleName)
        viewModel.setModuleId(adModuleId)
        if (viewModel.getRemainCount() > 0) {
            APP.postDelayed(delayTime, { CommonAdManager.getInstance().showAd("task_fast") })
        } else {
            APP.showToast(R.string.tips_no_chance)
            trackModuleClick("广告机会已用完")
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. Only "task_fast"
     * results are handled, and each of them is tracked. "rewarded" is passed on to the view model,
     * "load_failed" shows a toast, and any other event is only tracked.
     */
    @Subscribe
    fun onEvent(event: EventVideoAd) {
        LOG.d("adResult: ${event.adResult}")
        if ("task_fast" == event.source) {
            trackModuleClick(event.adResult)
            when (event.event) {
                "rewarded" -> viewModel.onVideoRewarded()
                "load_failed" -> APP.showToast(R.string.tips_no_ad_and_try)
            }
        }
    }

    /**
     * Every pay result triggers a refresh, whatever it contains.
     */
    @Subscribe
    fun onEvent(event: EventPayResult) {
        viewModel.refreshAfterPay()
    }

    /**
     * Delivered on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountInfoChanged) {
        adapter?.updateUserInfo(event.userInfo)
    }

}
