/*
 * Shows a paged list of top-up cards for the card status passed in the arguments, inside a
 * swipe-to-refresh RecyclerView. onCreateView builds the views and starts a collector on the
 * adapter's load states. It also feeds the view model's paging flow into the adapter, and the
 * load-state collector drives the refresh spinner and the empty or failed placeholder. A
 * successful pay-result event marks the list for a refresh on the next onResume, and a
 * network-change broadcast retries failed loads. Tapping a usable card opens the recharge screen
 * with that card's limit, id and discount.
 */
package com.torbedor.read.kt.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import bus.EventBusHelper
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.read.R
import com.torbedor.read.databinding.TopUpCardListfragmentBinding
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.TopUpCardItem
import com.torbedor.read.kt.viewmodel.TopUpCardViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import nb.RechargeNavigator
import org.greenrobot.eventbus.Subscribe

class TopUpCardListFragment : BookStoreFragmentBase() {

    /**
     * Set in onCreateView, so touching it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: TopUpCardListfragmentBinding

    // Card status to list, taken from the "status" argument
    private var status = 0

    /**
     * Set by the pay-result event and cleared in onResume, so the refresh runs once when the
     * fragment is shown again.
     */
    private var needRefresh = false

    /**
     * Built directly rather than through a ViewModelProvider, so it lives and dies with this
     * fragment instance.
     */
    private var viewModel = TopUpCardViewModel()

    inner class TopUpCardAdapter :
        PagingDataAdapter<TopUpCardItem, BaseRVHolder>(diffCallback) {
        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            // Placeholder positions give a null item and are left unbound.
            getItem(position)?.let {
                // The note shows only on the first row, and only when that card is still usable
                // (status 0).
                holder.getView<TextView>(R.id.tv_note_coupons).visibility =
                    if (position == 0 && it.status == 0) VISIBLE else GONE

                // grantType 2 is labelled as a recharge reward; every other grant type is labelled
                // as an activity reward.
                holder.getView<TextView>(R.id.tv_voucher_title).text =
                    APP.getString(
                        if (it.grantType == 2)
                            R.string.recharge_reward
                        else R.string.activity_reward
                    )
                // The same rule applies to each field below: status 0 draws at full opacity, and
                // any other status is dimmed to half.
                holder.getView<TextView>(R.id.tv_voucher_title).alpha =
                    if (it.status == 0) 1.0F else 0.5F

                try {
                    // The available_for_more_then string must hold one float placeholder for the
                    // limit value.
                    holder.getView<TextView>(R.id.tv_voucher_available_dollar).text =
                        String.format(
                            APP.getString(R.string.available_for_more_then),
                            it.voucherLimitValue.toFloat()
                        )
                    holder.getView<TextView>(R.id.tv_voucher_available_dollar).alpha =
                        if (it.status == 0) 1.0F else 0.5F
                } catch (e: Exception) {
                }

                holder.getView<TextView>(R.id.tv_voucher_available_date).text =
                    APP.getString(R.string.voucher_get_time) + " " + it.grantTime
                holder.getView<TextView>(R.id.tv_voucher_available_date).alpha =
                    if (it.status == 0) 1.0F else 0.5F

                holder.getView<TextView>(R.id.tv_task_unavailable_date).text =
                    APP.getString(R.string.voucher_expired_time) + " " + it.expireTime
                holder.getView<TextView>(R.id.tv_task_unavailable_date).alpha =
                    if (it.status == 0) 1.0F else 0.5F
                // Turns the discount fraction into a whole percent, e.g. 0.25 gives 25 and shows
                // "+25%".
                holder.getView<TextView>(R.id.vouncher_value).text =
                    String.format("+%d%%", (it.discount * 100).toInt())
                holder.getView<TextView>(R.id.vouncher_value).alpha =
                    if (it.status == 0) 1.0F else 0.5F

                // Status 0 offers top-up, status 1 shows voucher_status_2, and any other value
                // shows the expiration text.
                holder.getView<TextView>(R.id.vouncher_to_use).text =
                    when (it.status) {
                        0 -> {
                            resources.getString(R.string.top_up_now)
                        }
                        1 -> {
                            resources.getString(R.string.voucher_status_2)
                        }
                        else -> {
                            resources.getString(R.string.expiration)
                        }
                    }
                holder.getView<TextView>(R.id.vouncher_to_use).setTextColor(
                    APP.getColor(
                        if (it.status == 0) R.color.md_text_color else R.color.font_gray_999
                    )
                )
                holder.getView<TextView>(R.id.vouncher_to_use).alpha =
                    if (it.status == 0) 1.0f else 0.5f
                // Only usable cards get the bold label and a click listener.
                if (it.status == 0) {
                    holder.getView<TextView>(R.id.vouncher_to_use).paint.isFakeBoldText = true
                    // Inside this listener, it is still the bound card; the clicked view is
                    // ignored.
                    holder.itemView.setOnClickListener { _ ->
                        val bundle = Bundle()
                        try {
                            bundle.putFloat("voucher_limit_value", it.voucherLimitValue.toFloat())
                            bundle.putInt("use_voucher_id", it.id)
                            bundle.putFloat("use_voucher_price", it.discount)
                        } catch (e: java.lang.Exception) {
                        }
                        // The "topUpCard" tag and the bundle travel to the recharge screen.
                        RechargeNavigator.open(context, "topUpCard", bundle)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.top_up_card_item_layout, parent, false)
            return BaseRVHolder.create(context, view)
        }
    }

    /**
     * One adapter per fragment instance, reused if the view is rebuilt.
     */
    private val adapter = TopUpCardAdapter()

    private fun observeLoadState() {
        // Tied to the view lifecycle, so the collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadState ->
            binding.noDataView.visibility = GONE
            when (loadState.refresh) {
                is LoadState.NotLoading -> {
                    binding.swipeRefreshId.isRefreshing = false
                    // After a finished load, the placeholder is visible only when the list is
                    // empty.
                    binding.noDataView.visibility =
                        if (adapter.itemCount < 1) VISIBLE else GONE
                    // For status 0 the empty state adds a top-up button; other statuses get a
                    // plain no-data message.
                    if (status == 0) {
                        binding.noDataView.showState(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.default_icon_no_coin
                            )!!,
                            resources.getString(R.string.you_dont_have_top_up_card),
                            0.4f,
                            resources.getString(R.string.top_up_now),
                            false,
                            listener = { view -> RechargeNavigator.open(context, "topUpCard") },
                        )
                    } else {
                        binding.noDataView.showState(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.default_icon_no_coin
                            )!!,
                            resources.getString(R.string.no_data),
                            0.24f
                        )
                    }
                }
                is LoadState.Loading -> {
                    // Covers both the first load and a swipe refresh.
                    binding.swipeRefreshId.isRefreshing = true
                }
                is LoadState.Error -> {
                    binding.swipeRefreshId.isRefreshing = false
                    // On error the placeholder appears only if there is nothing to show; rows
                    // already loaded stay visible.
                    if (adapter.itemCount < 1) {
                        binding.noDataView.visibility = VISIBLE
                        binding.noDataView.showLoadFailed(View.OnClickListener {
                            // Retry re-runs only the loads that failed.
                            adapter.retry()
                        })
                    }
                }
            }
            }
        }
    }

    private fun initViews() {
        binding.swipeRefreshId.setColorSchemeColors(APP.getColor(R.color.md_text_color))
        // Starts the spinner at once, before the first load state arrives.
        binding.swipeRefreshId.isRefreshing = true
        binding.swipeRefreshId.setOnRefreshListener {
            // Refresh reloads the list from the start.
            adapter.refresh()
        }
        binding.recyclerViewId.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewId.adapter = adapter

        // Started before data is submitted in onCreateView, so no early load state is missed.
        observeLoadState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 (usable cards) when no status argument is given.
        status = arguments?.getInt("status") ?: 0
        // Pairs with the EventBusHelper call and receiver unregistration in onDestroy, so both
        // stay active for the whole fragment life, not just while the view exists.
        EventBusHelper.register(this)
        val filter = IntentFilter()
        filter.addAction("com.torbedor.iReader.net.change")
        activity?.registerReceiver(networkReceiver, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            TopUpCardListfragmentBinding
                .inflate(inflater, container, false)
        initViews()
        viewLifecycleOwner.lifecycleScope.launch {
            // When fetchPages returns null, nothing is collected and the adapter stays empty.
            viewModel.fetchPages(status)?.collectLatest {
                // collectLatest drops a pending submission as soon as a newer PagingData is
                // emitted.
                adapter.submitData(it)
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.dispatch(this)
        activity?.unregisterReceiver(networkReceiver)

    }

    @Subscribe
    fun onRecallFeeTplEvent(event: EventPayResult) {
        // Failed payments leave the list as it is.
        if (event.isSuccess()) {
            needRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh waits for resume, so it runs only when the list is on screen.
        if (needRefresh) {
            adapter.refresh()
            needRefresh = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Retries the failed load once a network connection is available again (-1 means none)
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.torbedor.iReader.net.change" == action) {
                // Retries only when some network type is reported.
                if (Device.getNetType() != -1) {
                    adapter.retry()
                }
            }
        }
    }

    companion object {
        val TAB_ONE = 1
        val TAB_TWO = 2

        val diffCallback = object : DiffUtil.ItemCallback<TopUpCardItem>() {
            override fun areContentsTheSame(oldItem: TopUpCardItem, newItem: TopUpCardItem): Boolean {
                // Content equality uses TopUpCardItem's equals, so any changed field rebinds the
                // row.
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: TopUpCardItem, newItem: TopUpCardItem): Boolean {
                // Rows count as the same card when their keys compare equal.
                return oldItem.key.compareTo(newItem.key) == 0
            }

        }
    }

}
