/*
 * Shows the batch chapter-purchase panel: a row of purchase tiers, the price of the chosen tier
 * and a buy button. reloadData asks BatchViewModel for the tier list, and observeViewModel wires
 * two LiveData observers to the activityBase lifecycle. The list observer builds one item view per
 * filtered tier inside a Flow, selects a default and requests that tier's fee info. The fee
 * observer fills in prices and the button. The button either opens RechargeDialog or buys; after a
 * recharge, applySelection(true) re-requests fee info so the fee observer can buy automatically.
 * selectedView, feeResult and rechargeSuccess are shared between click listeners and observers.
 */
package com.torbedor.read.kt.batchBuyView

import app.launch.dipToPixel
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BatchBuyItemViewBinding
import com.torbedor.read.databinding.BatchOrderViewBinding
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItem
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItemList
import com.torbedor.read.kt.batchBuyView.viewmodel.BatchViewModel
import com.torbedor.read.kt.topup.dialog.RechargeDialog
import app.launch.ViewHelper
import fg.FeeContext
import j9.AutoOrderManager
import jd.LanguageUtil
import org.json.JSONArray
import pg.EventBus

class BatchBuyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent, so the panel's children are attached as soon as the
     * object is built.
     */
    val binding : BatchOrderViewBinding = BatchOrderViewBinding.inflate(LayoutInflater.from(context),this)
    //订单选中缓存
    private var selectedView : View? = null
    //订单支付点击回调
    var btnActionClick : ((FeeResultBean,BatchBuyItem,Boolean)-> Unit)? = null
    /**
     * Receives an error code: 100012 for an empty tier list, a null fee response or a free
     * single-tier book, otherwise the failing response's code.
     */
    var dataError : ((Int)->Unit)? = null

    /**
     * Must be assigned before clear, observeViewModel or a recharge submit, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityBase : FragmentActivity
    private var feeResult: FeeResultBean? = null
    /**
     * Set by applySelection and read once by the fee observer, which resets it before auto-buying;
     * submitSelection also resets it.
     */
    var rechargeSuccess : Boolean = false
    /**
     * Filled only by getCachedView with non-null lookups, so a miss is retried on the next call;
     * entries stay until clearViewCache.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below binding, which it uses.
     */
    init {
        setPriceInfoBack(false)
        updateErrorView(isShow = false, isError = false)
    }

    var startChapterId : Int = 1
    get() {
        // Only the getter clamps: a stored 0 or -5 reads as 1, while the backing field keeps the
        // raw value.
        return if(field <= 0) 1 else field
    }
    var bookId: String = "0" //书籍的id
    var fileName: String = ""//用于上报埋点的信息
    var allowOneChapterShow: Boolean = true
    private val viewModel: BatchViewModel = BatchViewModel()
    var pageType: String = "reading"

    /**
     * Posted so the observers are removed on the UI thread after messages already queued;
     * activityBase must be set.
     */
    fun clear(){
        post {
            viewModel.feeResult.removeObservers(activityBase)
            viewModel.batchList.removeObservers(activityBase)
        }
    }

    fun reloadData(){
        // With isError false this hides the hint text; the new list arrives later through the
        // batchList observer.
        post {
            updateErrorView(isShow = true, isError = false)
        }
        viewModel.requestBatchList(bookId,startChapterId.toString())
    }

    fun getContainerViewY(): Int {
        // getLocationOnScreen fills [x, y]; only the y of the container's top edge is returned.
        val location = intArrayOf(0, 0)
        binding.container.getLocationOnScreen(location)
        return location[1]
    }

    fun isSelectAllChecked(): Boolean {
        return binding.selectAllView.isSelected
    }

    fun setPriceInfoBack(isRound : Boolean) {
        if (isRound) {
            binding.container.setBackgroundResource(R.drawable.bg_rect_f6_corner_tl_tr_18dp)
        } else {
            binding.container.setBackgroundColor(APP.getColor(R.color.color_FFF6F6F6))
        }
    }

    fun observeViewModel() {
        // A null list shows the error hint without calling dataError; an empty discount list also
        // reports 100012. Otherwise the filtered tiers are bound and every later selection
        // requests that tier's fee info.
        viewModel.batchList.observe(activityBase) {
            if (it == null) {
                updateErrorView(isShow = true, isError = true)
                return@observe
            }
            if(it.getDiscountInfo().isEmpty()){
                dataError?.invoke(100012)
                updateErrorView(isShow = true, isError = true)
            } else {
                bindBatchItems(filterItems(it)){ item ->
                    requestItemInfo(item)
                }
            }
        }
        viewModel.feeResult.observe(activityBase) {
            // A null response reports 100012; a failed one reports its own code.
            if (it == null || !it.isOk()){
                dataError?.invoke(it?.code ?: 100012)
                updateErrorView(isShow = true, isError = true)
            } else {
                // A response whose body is missing shows the error hint but does not call
                // dataError.
                val body = it.body as FeeResultBean? ?: run {
                    updateErrorView(isShow = true, isError = true)
                    return@observe
                }
                feeResult = body
                binding.actionButton.text = APP.getString(if (!body.isNeedRecharge) R.string.btn_continue_read else R.string.btn_fee_buy_coins)
                bindFeeResult(body)
                //如果是充值成功后自动购买，需要在这里处理
                if (rechargeSuccess && !body.isNeedRecharge) {
                    rechargeSuccess = false
                    getSelectedBatchBuyItem()?.let { item ->
                        btnActionClick?.invoke(body,item,true)
                        AutoOrderManager.setAutoOrder(Util.parseInt(body.fee_info.book_id), isSelectAllChecked())
                        viewModel.buyChapters(body.fee_info.book_id, body.fee_info.start_chapter_id, item.chapterCount, body,body.getCouponKey(),fileName)
                    }
                } else if (!rechargeSuccess && body.isFree){
                    //免费章节且只有一个阶梯时，回调 dataError
                    if(viewModel.batchList.value?.getDiscountInfo()?.size == 1){
                        dataError?.invoke(100012)
                    }
                }
                // Reached after every response that carries a body, including the auto-buy and
                // free paths.
                updateErrorView(isShow = false, isError = false)
            }
        }
    }

    fun applySelection(success : Boolean){
        val item = getSelectedBatchBuyItem()
        item?.let {
            // The flag changes only when a tier is selected; with no loaded list the call does
            // nothing.
            rechargeSuccess = success
            requestItemInfo(it)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            // findViewById searches this layout and its descendants, so item views added by
            // bindBatchItems can be found too.
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    private fun getSelectedBatchBuyItem(): BatchBuyItem?{
        viewModel.batchList.value?.let {
            val list = filterItems(it)
            val ids = binding.batchItemFlow.referencedIds
            val index = ids.indexOfFirst {  id ->
                selectedView?.id == id
            }
            // Selection is matched by position: the flow's referenced ids are in the same order as
            // the filtered list, so the index of the selected view's id is the item index. If no
            // view matches, the first item is used; an empty filtered list gives null.
            return list.getOrNull(if (index >= 0 && index < list.size) index else 0)
        }?: run {
            // No tier list has been received yet.
            return null
        }
    }

    // 只有第二个参数决定提示的显示与内容
    private fun updateErrorView(isShow: Boolean, isError: Boolean) {
        val loadingErrorTextView = binding.chargeLoadingText
        loadingErrorTextView.visibility = if (isError) VISIBLE else GONE
        if (loadingErrorTextView.visibility == VISIBLE) {
            loadingErrorTextView.text =
                APP.getString(if (isError) R.string.subscription_redeem_error_tips else R.string.tip_loading)
            if (isError) {
                // Tapping the error hint shows the loading text and reloads the list; the listener
                // stays attached after later updates.
                loadingErrorTextView.setOnClickListener { _ ->
                    loadingErrorTextView.text = APP.getString(R.string.tip_loading)
                    reloadData()
                }
            }
        }
    }

    private fun requestItemInfo(item: BatchBuyItem?) {
        // A null item is ignored; the fee result arrives later through the feeResult observer.
        item?.let {
            viewModel.requestBatchItems(bookId, startChapterId.toString(),item.chapterCount)
            post {
                updateErrorView(isShow = true, isError = false)
            }
        }
    }

    private fun filterItems(it: BatchBuyItemList) : MutableList<BatchBuyItem>{
        // bindBatchItems and getSelectedBatchBuyItem both filter through here, which keeps view
        // positions and list indices aligned.
        return if (!allowOneChapterShow) {
            it.removeChapterCountOne()
        } else {
            it.getDiscountInfo()
        }
    }

    private fun bindBatchItems(list: MutableList<BatchBuyItem>,onSelected: (BatchBuyItem?) -> Unit) {
        val itemIds = IntArray(list.size)
        selectedView = null
        val flow = this.binding.batchItemFlow
        // Removes the previous item views first, so each new list emission replaces the row
        // instead of adding to it.
        clearFlowReferences(flow,this)
        // 绑定数据到flow里面
        list.forEachIndexed { index, batchBuyItem ->
            val view = BatchBuyItemViewBinding.inflate(LayoutInflater.from(context), this, false)
            // A fresh generated id keeps each Flow reference unique and lets
            // getSelectedBatchBuyItem match the selected view by id.
            view.root.id = View.generateViewId()
            itemIds[index] = view.root.id
            // The first tier is the default unless a later tier is flagged below.
            if (selectedView == null) {
                selectedView = view.root
            }
            // 允许显示 1 章且首档为 1 章时，不采用接口的默认选中
            if (batchBuyItem.isSelected() == 1 && (!allowOneChapterShow || list[0].getChapterCount() != 1)) {
                selectedView = view.root
            }

            // zh-tw is skipped because that branch below hides this label.
            if ("zh-tw" != LanguageUtil.currentLanguageTag()) {
                // 切换文本样式
                view.chapterTxt.text = if (batchBuyItem.getChapterCount() == 1)
                    APP.getString(R.string.chapter_c) else APP.getString(R.string.chapters)
            }

            // Discount 0.8 gives (0.8*100).toInt() = 80, so "20" is passed to the tag format
            // string; a discount of 1 or more hides the tag.
            if(batchBuyItem.getDiscount() < 1f){
                val discountStr = APP.getString(R.string.fee_discount_s)
                val discount = String.format(LanguageUtil.formatLocale,discountStr,(100 - (batchBuyItem.getDiscount()*100).toInt()).toString())
                view.tvTag.text = discount
                view.tvTag.visibility = VISIBLE
            } else {
                view.tvTag.visibility = GONE
            }
            val ger = LanguageUtil.currentLanguageTag()
            // es-es puts the count on a second, smaller line. zh-tw puts the count inside the
            // sentence and splits counts above 9999 onto two lines with a 15dp start margin. Every
            // other language shows "next N" on one line.
            when (ger) {
                "es-es" -> {
                    val next = APP.getString(R.string.next)
                    view.nextChapterCount.setText(
                        next + "\n" + batchBuyItem.getChapterCount().toString())
                    view.nextChapterCount.setLines(2)
                    view.nextChapterCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }

                "zh-tw" -> {
                    view.chapterTxt.setVisibility(GONE)
                    if (batchBuyItem.getChapterCount() > 9999) {
                        // 中文：前半句、数字、后半句分2行
                        view.nextChapterCount.text = APP.getString(R.string.next) +
                                batchBuyItem.getChapterCount() + "\n" + APP.getString(R.string.chapter_c)
                        view.nextChapterCount.setLines(2)
                        ViewHelper.setTextStartMargin(view.nextChapterCount, dipToPixel(15))

                    } else {
                        view.nextChapterCount.text = APP.getString(R.string.next) + batchBuyItem.getChapterCount() + APP.getString(R.string.chapter_c)
                        // 强制单行显示
                        view.nextChapterCount.setLines(1)
                    }
                }
                else -> {
                    view.nextChapterCount.text = "${APP.getString(R.string.next)} ${batchBuyItem.getChapterCount()}"
                    view.nextChapterCount.setLines(1)
                }
            }

            // Moves the selected state from the previous view to this one, then requests fee info
            // for this tier.
            view.mask.setOnClickListener {
                selectedView?.isSelected = false
                view.root.isSelected = true
                selectedView = view.root
                onSelected.invoke(batchBuyItem)
            }
            this.addView(view.root)
        }
        //将所有id都关联到同一个fow
        binding.batchItemFlow.referencedIds = itemIds
        //设置默认选中值
        selectedView?.let {
            it.isSelected = true
            // This must run after referencedIds is set, because getSelectedBatchBuyItem looks up
            // the selected view's id in it.
            onSelected.invoke(getSelectedBatchBuyItem())
        }
        //设置点击监听
        binding.actionButton.setOnClickListener {
            // Does nothing until a fee result has arrived.
            feeResult?.let { fee ->
                getSelectedBatchBuyItem()?.let { item -> submitSelection(fee, item) }
            }
        }
        // Reset to selected on every bind; this state is what AutoOrderManager stores on purchase.
        binding.selectAllView.isSelected = true
        binding.selectAllView.setOnClickListener {
            binding.selectAllView.isSelected = !binding.selectAllView.isSelected
        }
    }

    private fun clearFlowReferences(flow: Flow, containerView: ConstraintLayout) {
        // Only views still listed as Flow references are removed, then the list is emptied.
        flow.referencedIds.forEach { id ->
            containerView.findViewById<View>(id)?.let { view ->
                containerView.removeView(view)
            }
        }
        flow.referencedIds = intArrayOf()
    }

    private fun submitSelection(bean: FeeResultBean, item: BatchBuyItem) {
        // The callback gets false for a manual tap, and any pending auto-buy flag is dropped.
        btnActionClick?.invoke(bean,item,false)
        rechargeSuccess = false
        // Free books and balances that cover the price skip the dialog and buy directly.
        if (!bean.isFree && bean.isNeedRecharge) {
            RechargeDialog.show(activityBase,bean,fileName,pageType,"",null,"",0)
        } else {
                    AutoOrderManager.setAutoOrder(
                Util.parseInt(bean.fee_info.book_id),
                isSelectAllChecked()
            )
            viewModel.buyChapters(bean.fee_info.book_id, bean.fee_info.start_chapter_id, item.chapterCount, bean, bean.getCouponKey(), fileName)
        }
    }

    private fun bindFeeResult(bean: FeeResultBean) {
        val price = bean.realPrice
        val originalPrice = bean.fee_info?.originalPrice ?: 0
        binding.apply {
            // 实付
            realPriceText.text =
                if (price <= 0) APP.getString(R.string.free)
                else String.format(LanguageUtil.formatLocale, "%d %s", price, APP.getString(R.string.icoins))
            // Example: original 100 and real price 80 shows "100" struck through; equal or lower
            // original prices hide it.
            if (originalPrice > price) {
                tvDeletePrice.visibility = View.VISIBLE
                tvDeletePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvDeletePrice.text = String.format(LanguageUtil.formatLocale, "%d %s", originalPrice, APP.getString(R.string.icoins))
            } else {
                tvDeletePrice.visibility = GONE
            }

            val coinBalance = bean.fee_info?.coin_balance ?: 0
            coinBalanceText.text = String.format(LanguageUtil.formatLocale, "%d %s", coinBalance, APP.getString(R.string.icoins))

            val voucherBalance = bean.fee_info?.vouchers_balance ?: 0
            voucherBalanceText.text = String.format(LanguageUtil.formatLocale, "%d %s", voucherBalance, APP.getString(R.string.fee_vouchers))

            // 优惠券（贵物券）
            if (bean.getCouponText().isNullOrBlank()) {
                tvCoupon.visibility = GONE
            } else {
                tvCoupon.visibility = View.VISIBLE
                tvCoupon.text = APP.getString(R.string.label_coupons) +
                        bean.getCouponText()
            }
        }
    }

    fun buildReport(info: FeeContext?): String {
        val jarray = JSONArray()
        // info is only checked for null; a null gives "[]". Otherwise entries 1, 2, 3 and 5 report
        // the current texts of the price line, balance, button and select-all toggle.
        if (info != null) {
            val s = binding.priceText.text.toString() + " " +
                    binding.realPriceText.text + " " +
                    binding.tvDeletePrice.text + " " +
                    if (binding.tvCoupon.visibility == VISIBLE) binding.tvCoupon.text else ""
            jarray.put(EventBus.Report.report(s, "1", "none", "none"))
            jarray.put(EventBus.Report.report(binding.balanceText.text.toString(), "2", "none", "none"))
            jarray.put(EventBus.Report.report(binding.actionButton.text.toString(), "3", "none", "button"))
            jarray.put(EventBus.Report.report(binding.selectAllView.text.toString(), "5", "none", "none"))
        }
        return jarray.toString()
    }

}
