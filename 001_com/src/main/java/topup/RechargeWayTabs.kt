/*
 * Renders up to three payment ways as horizontal tabs inside the given ConstraintLayout, taking
 * the list from a FeeViewModel. setViewModel stores the model and renders at once. render takes
 * its list from the model it is given, but selection state, click handling and margin sizing
 * always go through the stored model. Each tab is bound through WayItemRenderer.bindWayItem, and
 * tapping it selects its way. When a third tab is added, an arrow appears that opens a dialog
 * listing every way; that dialog needs the context to be a FragmentActivityBase.
 */
package topup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.databinding.RechargeWayExHorScrollBinding
import com.torbedor.read.databinding.RechargeWayTabItemInReadBinding
import com.torbedor.read.kt.read.order.view.FeeViewModel
import com.torbedor.read.kt.topup.dialog.RechargeWayListDialog
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import ext.toPixel

class RechargeWayTabs(activity: Context, parentView: ConstraintLayout) : WayItemRenderer {
    /**
     * Stays null until setViewModel runs; before that, tabs render unselected and taps on them do
     * nothing.
     */
    private var viewModel: FeeViewModel<RechargeListBean>? = null
    val parentView: ConstraintLayout
    val context: Context
    val binding: RechargeWayExHorScrollBinding

    /**
     * Hands the stored view model to the dialog so the dialog can show and select ways from it.
     * Any exception thrown while showing is swallowed, so the tap then has no visible effect.
     */
    private fun showWayListDialog() {
        if (context is FragmentActivityBase) {
            val dialog = RechargeWayListDialog()
            try {
                dialog.setViewModel(viewModel)
                dialog.show(
                    (context as FragmentActivityBase).getSupportFragmentManager(),
                    "tag_recharge_way_list_dialog"
                )
            } catch (e: Exception) {
                // ignore
            }

        } else {
            LOG.log("need fragmentActivity")
        }
    }

    /**
     * With zero, one or two ways, each tab gets a fixed margin of 10. For three or more, or when
     * there is no model (size null), the margin spreads the leftover width: display width minus 46
     * reserved and three tabs of 100 each, all in toPixel units, divided by 3. For example, if
     * toPixel triples its value and the width is 1080: (1080 - 138 - 900) / 3 = 14.
     */
    private fun computeItemMargin(): Int {
        val size = viewModel?.getDisplayWays()?.size
        if (size == 0 || size == 1 || size == 2) {
            return 10.toPixel()
        }
        return (DeviceInfor.DisplayWidth() - 15.toPixel() - 6.toPixel() - 25.toPixel() - MAX_TABS * 100.toPixel()) / 3
    }

    override fun render(viewModel: FeeViewModel<RechargeListBean>) {
        renderWays(viewModel.getDisplayWays())
    }

    /**
     * The arrow is hidden and the container is cleared first, so re-rendering neither stacks old
     * tabs nor leaves a stale arrow. The margin is computed once and applied to every tab.
     */
    private fun renderWays(wayList: List<RechargeWayWrapV2?>?) {
        val container = binding.paymentMethods
        val marginEnd = computeItemMargin()
        val showMore = binding.arrowShowMore
        showMore.visibility = View.GONE
        container.removeAllViews()
        if (!wayList.isNullOrEmpty()) {
            for (way in wayList) {
                // Caps the row at MAX_TABS. Null entries are skipped and don't count, so [a, null,
                // b, c, d] still shows a, b and c.
                if (container.childCount >= MAX_TABS) {
                    break
                }
                if (way != null) {
                    // attachToRoot is false, so the container supplies the layout params but the
                    // view is added only after its margin has been set.
                    val itemBinding = RechargeWayTabItemInReadBinding.inflate(
                        LayoutInflater.from(parentView.context), container, false
                    )
                    WayItemRenderer.bindWayItem(
                        way,
                        itemBinding.topUpIcon,
                        itemBinding.topUpName,
                        false,
                        itemBinding.topUpTag
                    )
                    val root = itemBinding.topUpRoot
                    // Selection comes from the stored model, not from the list that was passed in.
                    root.isSelected = viewModel?.isSelected(way) ?: false
                    itemBinding.root.setOnClickListener { viewModel?.selectWay(way) }
                    // This cast holds only while the container generates margin-capable layout
                    // params.
                    val layoutParams = itemBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMarginEnd(marginEnd)
                    container.addView(itemBinding.root)
                    // Fires only on the third added tab. Five ways give three tabs plus the arrow;
                    // two ways give no arrow.
                    if (container.childCount == MAX_TABS) {
                        val moreButton: AppCompatImageView = binding.arrowShowMore
                        moreButton.visibility = View.VISIBLE
                        moreButton.setOnClickListener { showWayListDialog() }
                    }
                }
            }
        }
    }

    override fun setViewModel(viewModel: FeeViewModel<RechargeListBean>) {
        this.viewModel = viewModel
        renderWays(viewModel.getDisplayWays())
    }

    override fun getType() = WayItemRenderer.TYPE_ICON_NAME

    companion object {
        const val MAX_TABS = 3
    }

    init {
        this.context = activity
        this.parentView = parentView
        // The two-argument binding inflate attaches the inflated views directly to parentView.
        this.binding = RechargeWayExHorScrollBinding.inflate(LayoutInflater.from(activity), parentView)
    }
}
