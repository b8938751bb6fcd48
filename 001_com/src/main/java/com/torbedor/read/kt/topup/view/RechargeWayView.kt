/*
 * Shows a recharge-way renderer chosen by the view model's recharge style and passes the view
 * model to it. bindView builds that renderer, and refresh sends later updates to the same one, so
 * bindView has to run first.
 */
package com.torbedor.read.kt.topup.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.read.kt.read.order.view.FeeViewModel
import topup.RechargeWayTabOne
import topup.RechargeWayTabView
import topup.RechargeWayTabs
import topup.WayItemRenderer

class RechargeWayView : ConstraintLayout {
    /**
     * Holds the renderer made by the last bindView. It is null until then, so refresh does nothing
     * before the first bind.
     */
    var rechargeView: WayItemRenderer? = null

    constructor(context: Context) : super(context)

    fun bindView(activity: FragmentActivity, viewModel: FeeViewModel<RechargeListBean>) {
        // Clears child views from an earlier bind before a new renderer is built with this view
        // passed in.
        removeAllViews()
        // Style 1 and style 2 each get their own renderer, which also receives the activity. Any
        // other value, including 0, falls back to RechargeWayTabView.
        rechargeView = when (viewModel.getRechargeStyle()) {
            1 -> {
                RechargeWayTabOne(activity, this)
            }
            2 -> {
                RechargeWayTabs(activity, this)
            }
            else -> {
                RechargeWayTabView(this)
            }
        }
        rechargeView?.run {
            setViewModel(viewModel)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    fun refresh(viewModel: FeeViewModel<RechargeListBean>) {
        rechargeView?.refresh(viewModel)
    }
}
