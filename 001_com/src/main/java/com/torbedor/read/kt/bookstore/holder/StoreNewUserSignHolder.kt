/*
 * Shows a new-user sign-in card and routes its click to the welfare tab. bind hides the header
 * when there is no sign summary or the user has already signed. Otherwise it shows the total
 * voucher amount, posts EventNewUserHasSignData(true) and installs a debounced, tracked click
 * handler. Inside HomeActivity, the handler marks the activity for a pending load and selects the
 * welfare tab.
 */
package com.torbedor.read.kt.bookstore.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.NewUserSignBean
import com.torbedor.read.R
import com.torbedor.read.databinding.StoreItemNewUserSignBinding
import com.torbedor.read.kt.model.EventNewUserHasSignData
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam
import com.torbedor.read.kt.statistic.model.StyleTypeToEventType
import app.util.ClickGuard
import event.EventDispatcher
import pg.EventTracker

class StoreNewUserSignHolder(val context: Context, val mBinding: StoreItemNewUserSignBinding) : BaseRVHolder(context, mBinding.root) {

    var pageTitle: String = ""

    fun bind(bean: NewUserSignBean, page: PageEventParam?, fromPage: FromPageParam?, pos: Int) {
        // A missing sign summary or a user who has already signed hides the header,
        // with no click handler and no event.
        val signTotal = bean.signTotal
        if (signTotal == null || signTotal.isSign) {
            mBinding.headerLayout.visibility = View.GONE
            // Clearing the listener stops a recycled row from keeping a handler from an earlier
            // visible bind.
            mBinding.headerLayout.setOnClickListener(null)
            return
        }
        mBinding.headerLayout.visibility = View.VISIBLE
        val labelText = String.format(APP.getString(R.string.get_x_iVouchers), signTotal.signTotalAmount)
        mBinding.labelText.text = labelText
        // Posted on every bind that shows the header, so rebinding the same row posts the event
        // again.
        EventDispatcher.post(EventNewUserHasSignData(true))
        //签到按钮点击事件
        mBinding.headerLayout.setOnClickListener {
            // Fast repeated taps are dropped before tracking, so a burst of taps gives one event
            // and one tab switch.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // The total amount is sent both as the content text and as the action value.
            EventTracker.trackEvent(ClickFreqContent.getClickFreqContent(page, BlockEventParam(bean.mRankID, pos, StyleTypeToEventType(bean.mRankType), StyleTypeToEventType(bean.mRankType) + "-" + bean.mRankName),
                    fromPage, ContentParam(signTotal.signTotalAmount.toString(), 0, signTotal.signTotalAmount.toString(), "signIn")))

            (context as? HomeActivity)?.let { home -> //挪到我的福利tab页去签到
                home.isPendingLoad = true
                // isPendingLoad is set before selectTab, so it is already true when the tab switch
                // happens. Outside HomeActivity a click is only tracked.
                home.selectTab(R.id.home_welfare)
            }
        }
    }

    companion object {

        fun create(
            context: Context,
            parent: ViewGroup,
            parentPage: PageEventParam?,
            localPage: FromPageParam?
        ): StoreNewUserSignHolder {
            // Inflated the same way as the reading-task holder: given the parent but not attached
            // to it.
            val binding = StoreItemNewUserSignBinding.inflate(LayoutInflater.from(context), parent, false)
            return StoreNewUserSignHolder(context, binding)
        }
    }

}
