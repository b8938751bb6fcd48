/*
 * Drives the welfare home list, built on a load-more base adapter. The list mixes a user info
 * header, an activity carousel, recommendation items and section titles. Each item's type picks
 * the view that is built and the model class the item is cast to when bound. The carousel is a
 * nested horizontal RecyclerView backed by a HomeWelfareActivityAdapter, and this class keeps a
 * reference to it. It also keeps the last bound voucher view, so addVoucher and refreshNotify can
 * update the screen in place without rebinding rows.
 */
package com.torbedor.read.kt.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.account.ui.ActivityAccountDetail
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.view.CircleImageView
import com.torbedor.read.R
import com.torbedor.read.kt.fragment.HomeWelfareFragment
import com.torbedor.read.kt.model.CommonTitleBarItemBean
import com.torbedor.read.kt.model.IWelfareListItem
import com.torbedor.read.kt.model.UserInfo
import com.torbedor.read.kt.model.Welfare
import com.torbedor.read.kt.model.WelfareItem
import com.torbedor.read.kt.view.decor.RecyclerViewItemDecor

import app.launch.toPixel

import kf.SensorsStats

import nb.ImageUtil
import nb.StoreNavigator

class HomeWelfareAdapter(val fragment: HomeWelfareFragment) :
    BaseRVLoadMoreAdapter<IWelfareListItem>(fragment.activity ?: APP.getCurrActivity()) {

    var voucherTextView: TextView? = null
    /**
     * Null until a carousel row is created, so refreshNotify and bindWelfare do nothing before
     * then.
     */
    var activityAdapter: HomeWelfareActivityAdapter? = null

    /**
     * Acts only when a UserInfo heads the list, changing its voucher_amount in place; 120 plus 30
     * shows 150, with no adapter notification.
     */
    fun addVoucher(value: Int) {
        if (itemCount > 0 && (items?.get(0) is UserInfo)) {
            val userInfo = items?.get(0) as UserInfo
            userInfo.voucher_amount += value
            voucherTextView?.run { text = userInfo.voucher_amount.toString() }
        }
    }

    override fun getItemType(p: Int): Int {
        // Positions at or beyond the list size report type -1.
        if (p >= items?.size ?: 0) {
            return -1
        }
        return items?.get(p)?.type ?: -1
    }

    /**
     * The load-more placeholder bean reports type 1.
     */
    override fun createLoadMoreBean(): IWelfareListItem {
        return object : IWelfareListItem() {
            override fun getType(): Int {
                return 1
            }
        }
    }

    // 1: user info, 3: activity carousel, 4: special recommendation, otherwise: section title
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view: View
        val layoutInflater = LayoutInflater.from(activity)
        when (viewType) {
            1 -> {
                view = layoutInflater.inflate(R.layout.home_welfare_item_user_info, parent, false)
            }

            4 -> {
                view =
                    layoutInflater.inflate(R.layout.home_welfare_item_special_rec, parent, false)
            }

            // Every carousel row created replaces activityAdapter, so only the newest carousel is
            // reached by refreshNotify and bindWelfare; the snap helper settles scrolling on one
            // page at a time.
            3 -> {
                view = RecyclerView(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutManager = ExceptionLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    PagerSnapHelper().attachToRecyclerView(this)
                    addItemDecoration(RecyclerViewItemDecor())
                }.also {
                    activityAdapter = HomeWelfareActivityAdapter(fragment)
                    it.adapter = activityAdapter
                }
            }

            else -> {
                view = AppCompatTextView(activity).apply {
                    // The tv_name id lets the fallback branch of onBindItemHolder find this view
                    // through setText.
                    id = R.id.tv_name
                    textSize = 20f
                    setTextColor(APP.getResColor(R.color.font_black))
                    paint.isFakeBoldText = true
                    setPadding(15.toPixel(), 20.toPixel(), 15.toPixel(), 20.toPixel())
                }
            }
        }
        view.setTag(R.id.rv_decor_type, 2)
        return BaseRVHolder.create(APP.getCurrentContext(), view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItemHolder(holder: BaseRVHolder, p: Int) {
        if (items.isNullOrEmpty()) {
            return
        }
        if (p >= items?.size ?: 0) {
            return
        }
        val item = items!![p]
        when (item.type) {
            1 -> {
                bindUserInfo(holder, item as UserInfo)
            }

            4 -> {
                // A recommendation row gets the position tag 2 only when it is the last row and
                // not the first.
                if (p > 0 && p == itemCount - 1) {
                    holder.itemView.setTag(R.id.rv_decor_postion, 2)
                }
                bindWelfareItem(holder, item as WelfareItem)
            }

            3 -> {
                bindWelfare(holder, item as Welfare)
            }

            else -> {
                // Any type other than 1, 3 or 4 is cast to CommonTitleBarItemBean.
                holder.setText(R.id.tv_name, (item as CommonTitleBarItemBean).name)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(holder: BaseRVHolder, info: UserInfo) {
        holder.setText(R.id.tv_user_name, info.nick)
        holder.setText(R.id.tv_user_coin_num, info.coin_amount.toString())
        val tvUserVoucherNum = holder.findView<TextView>(R.id.tv_user_voucher_num)
        tvUserVoucherNum.text = info.voucher_amount.toString()
        // Kept so that addVoucher can update the shown amount directly.
        voucherTextView = tvUserVoucherNum
        ImageUtil.loadImage(
            holder.findView<CircleImageView>(R.id.civ_avatar),
            info.avatar,
            R.drawable.user_profile_default_avatar
        )
        holder.itemView.setOnClickListener {
            if (!Util.doubleClickFilter(0L)) {
                ActivityAccountDetail.launch(activity)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindWelfare(holder: BaseRVHolder, welfare: Welfare) {
        // The setter on the nested adapter redraws the carousel with this list.
        activityAdapter?.items = welfare.item_list
    }

    private fun bindWelfareItem(holder: BaseRVHolder, item: WelfareItem) {
        holder.setText(com.vellelor.iReader.R.id.tv_title, item.content)

        holder.findView<ImageView>(com.vellelor.iReader.R.id.iv_cover).let {
            ImageUtil.loadImage(it, item.pic_url)
        }

        // A tap opens a store fragment with an empty Bundle, then logs the click along with the
        // item's dataPosition.
        holder.itemView.setOnClickListener {
            StoreNavigator.openFragmentWithBundle(Bundle())
            BEvent.firebaseEvent(
                "gift_click",
                "gift_click",
                item.id.toString(),
                item.name
            )
            SensorsStats.INSTANCE.track(
                "topic_click",
                "topic_name", item.name,
                "topic_id", item.id.toString(),
                "position", item.dataPosition.toString()
            )
        }
        BEvent.firebaseEvent(
            "gift_click",
            "gift_show",
            item.id.toString(),
            item.name
        )
        SensorsStats.INSTANCE.track(
            "topic_expose",
            "topic_name", item.name,
            "topic_id", item.id.toString(),
            "position", item.dataPosition.toString()
        )
    }

    fun setUserInfo(userInfo: UserInfo) {
        // Replaces the header only when one is already present; otherwise the call is ignored.
        if (itemCount > 0 && (items?.get(0) is UserInfo)) {
            items?.set(0, userInfo)
            notifyItemChanged(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshNotify(isOn: Boolean) {
        // isOn is passed as the clicked flag, so the fragment is told the state only when isOn is
        // true; the button text still comes from the config and the system setting.
        activityAdapter?.refreshNotifyButton(clicked = isOn)
    }
}
