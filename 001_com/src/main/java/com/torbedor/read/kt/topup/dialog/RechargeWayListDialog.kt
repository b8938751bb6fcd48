/*
 * Shows a bottom dialog that lists the recharge ways of an assigned FeeViewModel and lets the user
 * pick one. onCreateView sizes the window and builds BottomListAdapter over the model's way list.
 * It uses shouldShowMore to decide both whether the more controls appear and whether the adapter
 * shows a reordered copy of the list. Tapping a row calls selectWay and dismisses the dialog,
 * while tapping either more control hides both controls and clears the shared moreEnabled flag.
 * viewModel must be set before the view is created, or the list gets no adapter.
 */
package com.torbedor.read.kt.topup.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeWayBottomListDialogLayoutBinding
import com.torbedor.read.databinding.RechargeWayItemBinding
import com.torbedor.read.kt.read.order.view.FeeViewModel
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import topup.WayItemRenderer
import app.launch.toPixel

/**
 * 充值方式
 */
class RechargeWayListDialog : DialogFragment() {
    companion object {
        const val TAG = "tag_recharge_way_list_dialog"

        /**
         * Shared by every dialog instance in the process. Once a more control clears it, it stays
         * false, so later dialogs show no more controls and do no reordering.
         */
        var moreEnabled = true
    }

    var viewModel: FeeViewModel<RechargeListBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The dialog already exists when onCreateView runs, so its window can be pinned to the
        // bottom at full width with a 0.4 dim and zero decor padding.
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.dimAmount = 0.4f
            it.setBackgroundDrawableResource(R.drawable.shape_bg_top_corner_white)
            it.setWindowAnimations(R.style.dialog_style)
        }
        val binding = RechargeWayBottomListDialogLayoutBinding.inflate(inflater, container, false)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            viewModel?.let {
                val adapter = BottomListAdapter(it, this@RechargeWayListDialog)
                val showMore = shouldShowMore()

                binding.moreId.visibility=  if (showMore) View.VISIBLE else View.GONE
                binding.moreIdBg.visibility = if (showMore) View.VISIBLE else View.GONE
                // Hiding the controls leaves the adapter's current order unchanged; the cleared
                // flag only affects later dialogs.
                binding.moreId.setOnClickListener {
                    binding.moreId.visibility = View.GONE
                    binding.moreIdBg.visibility = View.GONE
                    moreEnabled = false
                }
                binding.moreIdBg.setOnClickListener {
                    binding.moreId.visibility = View.GONE
                    binding.moreIdBg.visibility = View.GONE
                    moreEnabled = false
                }

                adapter.applyFilter(showMore)
                this.adapter = adapter
            }

            layoutParams?.let {
                it.height = computeListHeight()
            }
        }
        binding.deleteButton.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    /**
     * Multiplies the row count by 49.toPixel() and caps the result at three quarters of the
     * display height. For example, a 2000 px display caps at 1500, so twelve 150 px rows (1800)
     * become 1500. With no model or no list, one row is assumed.
     */
    private fun computeListHeight(): Int {
        val maxAvailableHeight = DeviceInfor.DisplayHeight() * 3 / 4
        val size = viewModel?.wayListLiveData?.value?.recharge_list?.size ?: 1
        val listHeight = 49.toPixel() * size
        val proposedHeight = listHeight.coerceAtMost(maxAvailableHeight)
        return proposedHeight
    }

    /**
     * True only for fee type 1 or 2, with way id 76 first, some way with id 36, and moreEnabled
     * still set. For example, ids [76, 10, 36] give true while [10, 76, 36] give false.
     */
    private fun shouldShowMore(): Boolean {
        viewModel?.let {
            val rechargeList = it.wayListLiveData.value?.recharge_list
            if (it.feeType() == 1 || it.feeType() ==
                    2) {
                val option = rechargeList?.firstOrNull()
                val firstIsApple = option?.way?.let {
                    it.id == 76
                } ?: false
                val hasUnionPay = rechargeList?.any { it.way.id == 36 } ?: false

                if (firstIsApple && hasUnionPay) {
                    val showMore = hasUnionPay && moreEnabled
                    return showMore
                }
            }
        }
        return false
    }

    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Reads either the model's live list or filteredWays, chosen by the last applyFilter call, so
     * item count and binding use the same source.
     */
    class BottomListAdapter(val viewModel: FeeViewModel<RechargeListBean>,
                            val dialog: DialogFragment) : RecyclerView.Adapter<RechargeViewHolder>() {
        val filteredWays = ArrayList<RechargeWayWrapV2>()
        var filtered = false
            private set
        private fun getWays() = if (!filtered)
            viewModel.wayListLiveData.value?.recharge_list else filteredWays

        override fun getItemCount(): Int {
            return getWays()?.size ?: 0
        }

        /**
         * When applied, copies the live list and moves the first way with id 36 to the end, unless
         * the last way already has that id. For example, [76, 36, 10] becomes [76, 10, 36].
         */
        fun applyFilter(apply: Boolean) {
            filtered = apply
            if (!apply) {
                return
            }
            viewModel.wayListLiveData.value?.recharge_list?.let { rawWays ->
                filteredWays.clear()
                filteredWays.addAll(rawWays)
                if (rawWays.last().way.id != 36) {
                    var toRemove: RechargeWayWrapV2? = null
                    for (way in filteredWays) {
                        if (way.way.id == 36) {
                            toRemove = way
                            break
                        }
                    }
                    toRemove?.let {
                        filteredWays.remove(it)
                        filteredWays.add(it)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): RechargeViewHolder {
            val binding = RechargeWayItemBinding
                    .inflate(LayoutInflater.from(parent.context), parent,
                            false)
            return RechargeViewHolder(binding, binding.root)
        }

        override fun onBindViewHolder(holder: RechargeViewHolder, position: Int) {
            getWays()?.get(position)?.let {
                holder.binding.let { binding ->
                    WayItemRenderer.deliver(it, binding.topUpIcon,
                            binding.topUpName, true, binding.topUpTag)
                    // Marks the row as selected when it equals the model's selected way; the mark
                    // is fixed at bind time.
                    val selectIcon =
                            if (it == viewModel.selectedWayLiveData().value)
                                R.drawable.ic_selected_mark
                            else R.drawable.ic_unselected_mark
                    binding.selectStatusIcon.setImageDrawable(
                            AppCompatResources.getDrawable(APP.getAppContext(),
                                    selectIcon))
                    // The handler captures the bound way, so a tap selects exactly that way and
                    // then closes the dialog.
                    binding.root.setOnClickListener { _ ->
                        viewModel.selectWay(it)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Returns the cached view, or else looks the id up in the fragment's current view and caches
     * any hit. Returns null when there is no view or no match.
     */
    fun findViewCached(id: Int) =
            viewCache[id] ?: kotlin.run { view?.findViewById<View>(id)?.apply { viewCache[id] = this } }


    class RechargeViewHolder(val binding: RechargeWayItemBinding, v: View) :
            RecyclerView.ViewHolder(v)

    /**
     * Clearing here keeps findViewCached from returning views of a destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
