/*
 * Shows VIP subscription products as a panel inside the reading page and starts payment for the
 * one the user picks. On construction it inflates its layout, creates its own FeeViewModel and
 * ReadViewModel, registers on the event bus and observes both view models with the activity as
 * lifecycle owner. Product lists flow into renderProducts, which fills the header, button and
 * rights tips and hands the items to FeeVipItemAdapter; adapter callbacks then drive tracking,
 * in-place updates and onProductClick. A successful payment event reloads fee state, and a free
 * fee result opens or downloads the book; clear undoes the bus registration and both observers.
 */
package com.torbedor.read.kt.read.order.view

import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feeview.ReadOrderHost
import app.util.ImageLoader
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeVipInReadViewBinding
import com.torbedor.read.databinding.RechargeVipRightTipInReadViewBinding
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.model.PkRightShow
import com.torbedor.read.kt.read.order.view.adapter.FeeVipItemAdapter
import com.torbedor.read.kt.read.viewmode.ReadViewModel
import com.torbedor.read.kt.statistic.model.ClickReadingBugVipContent
import com.torbedor.read.kt.statistic.model.ClickReadingVipItemContent
import com.torbedor.read.kt.statistic.model.GetReadingVipItemContent
import com.torbedor.read.kt.statistic.model.GetReadingVipPanelContent
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2
import bus.EventBusHelper
import kotlin.jvm.JvmOverloads
import order.ReadOrder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pg.EventTracker

/**
 * The activity is the view's context, the lifecycle owner of both observers and the source of
 * bookId for loads and tracking; readTheme is passed on as the default style resource, and
 * chapterId decides whether the first product list triggers exposure tracking.
 */
class FeeVipViewInRead @JvmOverloads constructor(
    override var activityTxt: Activity_RalvoLia_TXT, attr: AttributeSet? = null,
    defStyle: Int = 0, readTheme: Int = 0, override var bookId: String? = null, override var chapterId: Int = 0,
    override var readOrder: ReadOrder? = null
) : ConstraintLayout(
    activityTxt, attr, defStyle, readTheme
), ReadOrderHost {
    var binding: RechargeVipInReadViewBinding
    private val feeViewModel: FeeViewModel<RechargeListBean>
    private val readViewModel: ReadViewModel
    /**
     * Set to true only by a pay result with status 0 and never reset within this class.
     */
    var rechargeSuccess = false
    /**
     * Assigned inside recycleView.run through also, because a bare adapter there would refer to
     * the RecyclerView's own adapter property.
     */
    private lateinit var adapter: FeeVipItemAdapter

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventPayResult) {
        // Only status 0 counts as success; any other status leaves the panel as it is.
        if (event.getStatus() == 0) {
            rechargeSuccess = true
            refreshVipInfo()
        }
    }

    /**
     * Does nothing while readOrder is null; book orders reload VIP state, other orders reload the
     * asset of this panel's chapterId, and the getFeeResult observer set up in init acts on what
     * comes back.
     */
    private fun refreshVipInfo() {
        readOrder?.let {
            if (it.isBookOrder()) {
                readViewModel.loadReadVip(
                    activityTxt.bookId.toString(),
                    ""
                )
            } else {
                readViewModel.loadChapterAsset(
                    activityTxt.bookId.toString(),
                    chapterId.toString(), 0, ""
                )
            }
        }
    }

    init {
        binding = RechargeVipInReadViewBinding.inflate(
            LayoutInflater.from(context),
            this@FeeVipViewInRead
        )
        feeViewModel = FeeViewModel()
        readViewModel = ReadViewModel()
        EventBusHelper.register(this)
        feeViewModel.getProductList().observe(activityTxt) { list ->
            renderProducts(list)
            // Panels built for chapters other than the one on screen skip exposure tracking here;
            // reportPanelExposure then repeats the check through the order controller.
            if (activityTxt.getCurrentChapterId() == chapterId) {
                reportPanelExposure(feeViewModel)
            }
        }
        // Caps the scrolling content at two thirds of the display height, e.g. 1600 px on a 2400
        // px display.
        binding.vipContentScroll.maxHeight = DeviceInfor.DisplayHeight() * 2 / 3;
        binding.recycleView.run {
            layoutManager = ExceptionLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = FeeVipItemAdapter(context, this).also {
                this@FeeVipViewInRead.adapter = it
            }
        }
        // Selecting an item buys it at once, a plain item click is only tracked, and a selection
        // change refreshes header, button text and rights while reusing the existing tip views
        // (isRefresh false).
        adapter.setOnSelectListener {
            onProductClick(it)
        }
        adapter.setOnItemClickListener { i, item ->
            reportItemClick(i, item)
        }
        adapter.setOnChangeListener { _, item ->
            updateVipHeader(item)
            binding.actionButton.text = item.getPkButtonShow()
            renderPkRights(item.getPkRightShow(), false)
        }
        binding.actionButton.setOnClickListener {
            onProductClick(adapter.getSelectedItem())
        }
        // Only free results act here; the chapter to open falls back to 1 when readOrder or its
        // order chapter id is null.
        readViewModel.getFeeResult().observe(activityTxt) { result ->
            result?.let {
                if (it.isFree()) {
                    activityTxt.getReadOrderController()?.run {
                        getOrderHandler()?.openOrDownloadBook(
                            readOrder,
                            readOrder?.getOrderChapterId() ?: 1,
                            it.download_info
                        )
                    }
                }
            }
        }
    }

    /**
     * The loading tip appears only before any list has arrived; after an empty list the value is
     * non-null, so the error text stays until the new result is rendered by the observer.
     */
    private fun loadProducts() {
        if (feeViewModel.getProductList().value == null) {
            binding.tvNetError.text = APP.getString(R.string.tip_loading)
            binding.tvNetError.visibility = View.VISIBLE
        }
        feeViewModel.fetchVipProducts(bookId = activityTxt.bookId.toString())
    }

    /**
     * Removes observers only for this panel's own view model instances, so other observers on the
     * activity are left in place.
     */
    override fun clear() {
        EventBusHelper.unregister(this)
        feeViewModel.getProductList().removeObservers(activityTxt)
        readViewModel.getFeeResult().removeObservers(activityTxt)
    }

    /**
     * Always forwards to super, so child views still get every event; only the parent's
     * interception and the activity's page turning are toggled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (containerViewY < ev.rawY) { // 弹窗在触屏点的都面，弹窗接收事件
                    setParentIntercept(true)
                    activityTxt.setPageTurnEnabled(false)
                }
            }

            // Any gesture end restores interception and page turning, even for gestures that began
            // above the panel.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                setParentIntercept(false)
                activityTxt.setPageTurnEnabled(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Recomputed on every access from the panel's current on-screen position, so it follows
     * scrolling and page movement.
     */
    private val containerViewY: Int
        get() {
            val location = intArrayOf(0, 0)
            getLocationOnScreen(location)
            return location[1]
        }

    private fun reportBugVipContent() {
        val selectedItem = adapter.getSelectedItem()
        // Index of the selected item in the view model's list, or -1 when the list is null or the
        // item is not in it, in which case nothing is tracked.
        val pos = feeViewModel.getProductList().value?.run {
            indexOf(selectedItem)
        } ?: -1
        if (pos >= 0 && selectedItem != null) {
            EventTracker.trackEvent(
                ClickReadingBugVipContent(
                    activityTxt?.bookId.toString(),
                    binding.titleText.text.toString(),
                    pos,
                    selectedItem
                )
            )
        }
    }

    /**
     * Chooses the first title entry matching the VIP status: status 0 takes an entry with status
     * 0, any other status, including null when readOrder is null, takes an entry with status 1;
     * without a match the header is unchanged.
     */
    private fun updateVipHeader(item: VipProductCashierV2) {
        val vipStatus = readOrder?.getVipStatus()
        item.getPkTitleShow()?.find { title ->
            if (vipStatus == 0) { // 未开通高亮
                title.getVipStatus() == 0
            } else {
                title.getVipStatus() == 1
            }
        }?.let {
            binding.titleText.setText(it.getContent())
            if (!it.getImgUrl().isNullOrEmpty()) {
                ImageLoader.load(binding.vipTitleIcon, it.getImgUrl(), activityTxt)
            }
        }
        readOrder?.getFeeResult()?.run {
            vipInfo?.getExpireDays()?.let { day ->
                if (vipStatus == 3) {
                    val title: String = if (day <= 1) {
                        APP.getString(R.string.vip_one_expired)
                    } else {
                        APP.getString(R.string.vip_more_expired)
                    }
                    binding.vipExpireId.text = String.format(title, day)
                    binding.vipExpireId.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 渲染产品列表
     * @param productList List<VipProductCashierV2>
     */
    private fun renderProducts(productList: List<VipProductCashierV2>?) {
        // Null or empty lists hide the content and turn the error text into a retry button that
        // calls loadProducts.
        if (productList.isNullOrEmpty()) {
            binding.tvNetError.visibility = View.VISIBLE
            binding.tvNetError.setOnClickListener {
                loadProducts()
            }
            binding.tvNetError.text = APP.getString(R.string.subscription_redeem_error_tips)
            binding.vipContentScroll.visibility = View.GONE
            return
        }
        binding.tvNetError.visibility = View.GONE
        binding.vipContentScroll.visibility = View.VISIBLE
        // Starts on the first item flagged as selected, else on item 0; e.g. flags false, true,
        // true give position 1.
        var targetPos = productList.indexOfFirst { it.getSelectItem() }
        if (targetPos < 0) {
            targetPos = 0
        }
        updateVipHeader(productList[targetPos])
        adapter.updateItems(productList, targetPos)
        binding.actionButton.text = productList[targetPos].getPkButtonShow()
        renderPkRights(productList[targetPos].getPkRightShow())
    }

    /**
     * isRefresh true rebuilds every tip view; false reuses existing ones. An empty or null list
     * only hides the rights title and leaves the current tip views in place.
     */
    private fun renderPkRights(pkRights: List<PkRightShow>?, isRefresh: Boolean = true) {
        if (pkRights == null || pkRights.isEmpty()) {
            binding.vipRightTitle.visibility = View.GONE
            return
        }
        binding.vipRightTitle.visibility = View.VISIBLE
        if (isRefresh) {
            binding.vipTipContainer.removeAllViews()
            pkRights.forEach { item ->
                RechargeVipRightTipInReadViewBinding.inflate(LayoutInflater.from(context), binding.vipContentView,false).run {
                    if (!item.getImgUrl().isNullOrEmpty()) {
                        ImageLoader.load(vipTipImg, item.getImgUrl(), activityTxt, R.drawable.ic_vip_crown)
                    }
                    vipTipTxt.text = item.getContent()
                    binding.vipTipContainer.addView(root)
                }
            }
        } else {
            // Takes the larger of the current child count and the rights count; e.g. 2 children
            // and 4 rights add 2 blank tips at positions 2 and 3, while 5 children and 3 rights
            // add none.
            val oldCount: Int = if (binding.vipTipContainer.childCount > pkRights.size) {
                binding.vipTipContainer.childCount
            } else {
                pkRights.size
            }
            if (oldCount > binding.vipTipContainer.childCount) {
                for (i in binding.vipTipContainer.childCount until oldCount) {
                    RechargeVipRightTipInReadViewBinding.inflate(LayoutInflater.from(context), binding.vipContentView,false).run {
                        binding.vipTipContainer.addView(root, i)
                    }
                }
            }
            for (i in 0 until binding.vipTipContainer.childCount) {
                (binding.vipTipContainer.getChildAt(i)).also {
                    // INVISIBLE rather than GONE, so surplus tips keep their space and the panel
                    // height stays steady between selections.
                    it.visibility = View.INVISIBLE
                }
            }
            pkRights.forEachIndexed { i, item ->
                val view = binding.vipTipContainer.getChildAt(i) as ViewGroup
                view.findViewById<TextView>(R.id.vip_tip_txt)?.run {
                    this.text = item.getContent()
                }
                // Unlike the rebuild path, the image is loaded even for a null or empty URL.
                ImageLoader.load(
                    view.findViewById<ImageView>(R.id.vip_tip_img),
                    item.getImgUrl(), activityTxt, R.drawable.ic_vip_crown
                )
                view.visibility = View.VISIBLE
            }
        }
    }

    override val view: View
        get() = this

    private fun setParentIntercept(b: Boolean = false) {
        parent?.requestDisallowInterceptTouchEvent(b)
    }

    /**
     * Reloads products and recolors the panel from the activity's current render config. Any
     * exception while tinting the lock icon or setting the gradient is swallowed, leaving the
     * previous colors, while the night mask follows the general config regardless.
     */
    override fun onThemeChanged() {
        loadProducts()
        activityTxt?.run {
            val renderConfig = configChanger.getRenderConfig()
            val accurateHelper = accurateHelper
            // Background colour is built as a hex string with a leading #; the text colour string
            // has none; both go through accurateHelper.parseColor with a second argument.
            val bgColor = "#" + Integer.toHexString(accurateHelper.getBackgroundColor(renderConfig))
            val textColor = Integer.toHexString(renderConfig.textColor)
            val lockColor = accurateHelper.parseColor(textColor, "A6")
            try {
                binding.lockIcon.setColorFilter(lockColor)
                val start = accurateHelper.parseColor(bgColor, "FF")
                val end = accurateHelper.parseColor(bgColor, "00")
                binding.vipBgView.setBackgroundColor(start)
                (binding.vipBgDrawable.background as GradientDrawable).colors = intArrayOf(start, end)
            } catch (_: Exception) {
            }
            binding.vMaskNight.visibility = if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Page turns re-report exposure; the current-chapter check inside filters pages that are not
     * showing this panel's chapter.
     */
    override fun onPageChanged(oldIndex: Int, newIndex: Int) {
        reportPanelExposure(feeViewModel)
    }

    private fun reportPanelExposure(model: FeeViewModel<RechargeListBean>) {
        // 这里过滤页面切换过程中导致数据不进行上报
        var isCurrent = false
        // A missing controller leaves isCurrent false, so nothing is tracked; a null readOrder
        // checks chapter 0.
        activityTxt?.getReadOrderController()?.run {
            isCurrent = isCurrentChapter(readOrder?.getOrderChapterId() ?: 0)
        }
        if (!isCurrent) {
            return
        }
        model.getProductList().value?.run {
            if (isEmpty()) return
            // One panel event, then one item event per product carrying its list index.
            EventTracker.trackEvent(
                GetReadingVipPanelContent(
                    activityTxt?.bookId.toString(),
                    binding.titleText.text.toString(),
                    false
                )
            )
            forEachIndexed { i, product ->
                GetReadingVipItemContent(
                    activityTxt?.bookId.toString(),
                    binding.titleText.text.toString(),
                    i, product
                ).run {
                    EventTracker.trackEvent(this)
                }
            }
        }
    }

    private fun reportItemClick(i: Int, item: VipProductCashierV2) {
        // Same current-chapter guard as exposure tracking, so clicks on a panel for another
        // chapter are not reported.
        var isCurrent = false
        activityTxt?.getReadOrderController()?.run {
            isCurrent = isCurrentChapter(readOrder?.getOrderChapterId() ?: 0)
        }
        if (!isCurrent) {
            return
        }
        EventTracker.trackEvent(
            ClickReadingVipItemContent(
                activityTxt?.bookId.toString(),
                binding.titleText.text.toString(),
                i, item)
        )
    }

    fun onProductClick(selectedItem: VipProductCashierV2?) {
        selectedItem?.run {
            // Tracks the purchase click before handing the product to the pay helper; the
            // introductory price amount is sent as "none" when missing.
            reportBugVipContent()
            activityTxt.getPayHelper().reportPay(
                getExternalProductId(),
                getIntroducePrice()?.getAmount()?.toString() ?: "none", getProductId(),
                "1",
                "reading",
                activityTxt.bookId.toString()
            )
        }
    }
}
