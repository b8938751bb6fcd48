/*
 * Shows a coupon list inside ActivityCoupon in one of two modes, chosen in onCreate from the
 * activity's isFromFee, so onCreate must run before onViewCreated. In select mode the list is
 * taken from the activity's couponList, paging and retry are switched off, and tapping a row
 * toggles one selection that is handed back through setSelectedCoupon. Otherwise CouponLoader,
 * created with this fragment as its listener, loads coupons for the "type" argument. The loader
 * answers through setLoading and showCoupons, which fill the adapter or show the empty or failed
 * view. Tapping an unused coupon opens a book or a category page.
 */
package com.torbedor.read.kt.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.adapter.CouponAdapter
import com.torbedor.iReader.nativeBookStore.fragment.CategoryDetailFragment
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase
import com.torbedor.iReader.nativeBookStore.model.CouponBean
import com.torbedor.read.R
import com.torbedor.read.kt.view.NoDataView
import fb.CouponListener
import kotlinx.android.synthetic.main.coupon_page_layout.*
import presenter.CouponLoader
import app.bookopen.FragmentNavigator

class CouponFragment : CommonFragmentBase(), CouponListener {

    /**
     * Comes from the "type" argument, defaulting to 0; it is passed to every load and picks the
     * empty-list message.
     */
    private var type = 0
    private var noDataView: NoDataView? = null
    private var adapter: CouponAdapter? = null
    var presenter = CouponLoader(this)

    var isSelectMode = false  //是否是选择优惠券模式
    private var couponActivity: ActivityCoupon? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type") ?: 0
        // The host must be an ActivityCoupon, otherwise this cast throws.
        couponActivity = getActivity() as ActivityCoupon
        isSelectMode = couponActivity!!.isFromFee
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.coupon_page_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noDataView = view.findViewById(R.id.no_data_view)
        adapter = CouponAdapter(this)
        // Row clicks arrive with the CouponBean stored in the view's tag and go to selectCoupon.
        adapter!!.setLoadMoreListener(object : BaseRVLoadMoreAdapter.LoadMoreListener {
            override fun onItemClick(view: View) {
                val data = view.tag as CouponBean
                this@CouponFragment.selectCoupon(data)
            }

            override fun onRetry() {
                // In select mode the list is fixed by the activity, so retry and load-more do
                // nothing.
                if (isSelectMode) {
                    return
                }
                presenter.load(type)
            }

            override fun onLoadMore() {
                if (isSelectMode) {
                    return
                }
                presenter.load(type)
            }
        })
        coupon_recycler_view.apply {
            layoutManager = LinearLayoutManager(this@CouponFragment.context)
            adapter = this@CouponFragment.adapter
        }
        if (isSelectMode) {//优惠券选择列表 关闭上拉分页与下拉刷新
            val selectedPosition = couponActivity?.selectedPosition ?: 0
            val couponList = couponActivity?.couponList
            if (couponList != null) {
                // Every flag is cleared first, so at most the item at the stored position ends up
                // selected.
                for (item in couponList) {
                    item.isSelected = false
                }
                //有选中位置而且不会越界
                if (selectedPosition != -1 && couponList.size > selectedPosition) {
                    // With size 3, position 2 is marked and stored as the activity's
                    // selectedCoupon. Position 3 or -1 leaves nothing selected.
                    couponActivity?.let {
                        val item = couponList[selectedPosition]
                        item.isSelected = true
                        it.selectedCoupon = item
                    }
                }
            }
            adapter?.replaceItems(couponActivity?.couponList)
            // No request is made in this mode, so loading is marked finished at once.
            adapter?.markLoadEnd()
            if (selectedPosition > -1) {
                coupon_recycler_view.smoothScrollToPosition(selectedPosition)
            }
        }
        // Select mode keeps the list taken from the activity, so the request runs only outside it.
        if (!isSelectMode) {
            presenter.load(type)
        }
    }

    /**
     * When isLoading is true, the adapter is ended and noDataView shows its failed state, whose
     * retry hides the view and reloads. When it is false, the adapter shows its error row. Nothing
     * happens while the fragment is unavailable or before noDataView is set.
     */
    override fun setLoading(isLoading: Boolean) {
        if (this.isUnavailable) {
            return
        }
        noDataView?.let {
            if (isLoading) {
                adapter?.markLoadEnd()
                noDataView?.visibility = View.VISIBLE
                noDataView?.showLoadFailed {
                    noDataView?.visibility = View.GONE
                    presenter.load(type)
                }
            } else {
                adapter?.showLoadError()
            }
        }
    }

    /**
     * With refresh, the items are replaced; otherwise they are appended. The empty check runs only
     * when noMoreData is false. With zero items it shows coupon_empty for type 0 and no_data for
     * any other type.
     */
    override fun showCoupons(refresh: Boolean, noMoreData: Boolean, coupons: List<CouponBean>?) {
        if (this.isUnavailable) {
            return
        }
        adapter?.let {
            if (refresh) it.replaceItems(coupons) else it.addItems(coupons)
            if (!noMoreData) {
                it.markLoadEnd()
                if (it.itemCount <= 0) {
                    context?.let {
                        noDataView?.visibility = View.VISIBLE
                        noDataView?.showState(
                            ContextCompat.getDrawable(it, R.drawable.default_icon_no_coin)!!,
                            APP.getString(if (type == 0) R.string.coupon_empty else R.string.no_data),
                            0.66f, null, false, null
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectCoupon(coupon: CouponBean?) {
        if (isSelectMode) {
            coupon?.let {
                it.isSelected = !it.isSelected
            }
            adapter?.let {
                it.items?.forEach {
                    if (it != coupon) {
                        it.isSelected = false
                    }
                }
                it.notifyDataSetChanged()
            }
            couponActivity?.setSelectedCoupon(coupon)
            return
        }
        // Only coupons with status 0 navigate and log the event. Other statuses and null do
        // nothing.
        if (coupon?.status == 0) {
            // voucherLimitType ==1，跳转书城；voucherLimitType==2，跳转二级分类
            if (coupon.voucherLimitType == 1) {
                var voucherLimitValue = coupon.voucherLimitValue
                // When the value holds a comma, only the second comma-separated part is used as
                // the book id. "a,b" opens "b".
                if (voucherLimitValue.contains(",")) {
                    val values = voucherLimitValue.split(",")
                    voucherLimitValue = values[1]
                }
                //优惠券使用后去书城
                BookStoreFragmentManager.getInstance().openBookDetailWithPrePage(voucherLimitValue, null, null, null, false, "Coupon", null)
            } else if (coupon.voucherLimitType == 2) {
                //二级分类
                val voucherLimitValue = coupon.voucherLimitValue
                //1_2_6_8层级关系由左至右，跳转到最高层级
                val values = voucherLimitValue.split("_").toTypedArray()
                //排除掉返回0的异常情况。
                var categoryId = 0
                // The ids are scanned from last to first for the first positive one. "1_2_0"
                // checks 0, then 2, giving categoryId 2. If every part is 0 the result stays 0. A
                // part that is not a number makes toInt throw.
                var i = values.size - 1
                while (i >= 0) {
                    categoryId = values[i].toInt()
                    if (categoryId > 0) {
                        //优惠券跳转的是分类详情
                        break
                    }
                    if (i - 1 < 0) {
                        break
                    }
                    i--
                }
                val bundle = Bundle()
                bundle.putInt("categoryId", categoryId)
                bundle.putBoolean("isFromCoupon", true)
                bundle.putString("TITLE_NAME", resources.getString(R.string.fee_available_book_category))
                bundle.putString("PrePageInfo", "CouponPage")
                FragmentNavigator.getInstance().showFragment(CategoryDetailFragment::class.java, bundle)
            }
            // Logged for every status-0 coupon, including voucherLimitType values other than 1 and
            // 2, which open nothing.
            BEvent.gaEvent("myaccount", "mycoupon", "click", null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
