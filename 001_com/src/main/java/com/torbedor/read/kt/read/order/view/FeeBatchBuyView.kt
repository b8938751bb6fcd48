/*
 * Overlays the reader page with a batch-buy paywall. It hosts a batch-buy child view, sends that
 * view's purchase clicks to the reader's fee helper and to analytics, and colours itself from the
 * reader's render settings. Construction inflates the layout, copies the fee helper and book id
 * from the activity and registers on EventBus, so clear() must run before the view is dropped.
 * showFeeView stores the order and applies the theme, while refreshView re-themes and reloads
 * batch info for the current book and chapter. Successful payment events record whether this
 * view's chapter is still the helper's current chapter.
 */
package com.torbedor.read.kt.read.order.view

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.R
import com.torbedor.read.databinding.BatchOrderInreadViewBinding
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItem
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.statistic.model.ClickReadpageChargeV2Content
import com.torbedor.read.kt.statistic.model.GetReadpageChargeV2Block

import fee.FeeHtmlHelper
import fee.ReadOrder

import feeview.FeeView

import bus.EventBusUtil

import org.greenrobot.eventbus.Subscribe

import pg.EventTracker

@SuppressLint("ViewConstructor")
class FeeBatchBuyView @JvmOverloads constructor(
	override var activityTxt: Activity_RalvoLia_TXT,
	attributeSet: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0,
	override var bookId: String? = "0",
	override var chapterId: Int = 0,
	override var readOrder: ReadOrder? = null,
) : ConstraintLayout(activityTxt, attributeSet, defStyleAttr, defStyleRes), FeeView {

	/**
	 * Set by showFeeView; this field, not the constructor's readOrder, supplies the page type and
	 * the content text.
	 */
	var readerOrder: ReadOrder? = null

	var binding: BatchOrderInreadViewBinding

	var feeHtmlHelper: FeeHtmlHelper? = null

	init {
		binding = BatchOrderInreadViewBinding.inflate(activityTxt.layoutInflater, this, true)
		feeHtmlHelper = activityTxt.feeHtmlHelper
		// Overwrites any bookId passed to the constructor with the activity's own book id.
		bookId = activityTxt.getBookId2().toString()

		binding.batchBuyView.apply {
			activityBase = activityTxt
			observeViewModel()
			this.priceInfoBack = true
			this.fileName = activityTxt.getBookItem()?.mFile ?: ""
			// Only manual purchases are reported, and auto-buys are not. A needed recharge first
			// resets the recharge state. The page type falls back to -1 until showFeeView has
			// stored an order.
			btnActionClick = { resultBean, bean, isAutoBuy ->
				if (!isAutoBuy) {
					reportChargeEvent(chapterId.toString(), resultBean, bean)
				}
				feeHtmlHelper?.apply {
					if (resultBean.isNeedRecharge) {
						updateRechargeState(false, this@FeeBatchBuyView.bookId)
					}
					updateBatchBuyItem(readerOrder?.getPageType() ?: -1, bean)
					updateCoupon(resultBean.getCouponKey() ?: "")
				}
			}
		}

		// An empty listener makes the view clickable, so taps on blank areas are consumed here and
		// do not reach the page beneath.
		setOnClickListener { }
		setBackgroundColor(APP.getColor(R.color.transparent))

		EventBusUtil.register(this)
	}

	/**
	 * The ids are pushed before loadBatchInfo so that the load uses them; a null bookId becomes
	 * "0".
	 */
	private fun refreshBatchBuy() {
		binding.batchBuyView.apply {
			this.bookId = this@FeeBatchBuyView.bookId ?: "0"
			this.startChapterId = chapterId
			loadBatchInfo()
		}
	}

	/**
	 * The background comes from the render config as an ARGB int, so for 0xFF202020 bgColorStr is
	 * "#ff202020". The gradient fades from that colour at alpha FF to the same colour at alpha 00.
	 */
	private fun applyNightTheme() {
		val config = activityTxt.configChanger.renderConfig
		val bgColor = activityTxt.accurateHelper.colorOf(config)
		val bgColorStr = "#" + Integer.toHexString(bgColor)
		val textColorStr = Integer.toHexString(config.textColor)
		val textColor = activityTxt.accurateHelper.colorOf(textColorStr, "A6")

		// The swallowed exception, for example a background that is not a GradientDrawable, still
		// lets the night-mask visibility below be updated.
		try {
			binding.lockImage.setColorFilter(textColor)
			binding.mask0.setBackgroundColor(bgColor)
			val colorStart = activityTxt.accurateHelper.colorOf(bgColorStr, "FF")
			val colorEnd = activityTxt.accurateHelper.colorOf(bgColorStr, "00")

			val gradientDrawable = binding.gradientView.background as GradientDrawable
			gradientDrawable.setColors(intArrayOf(colorStart, colorEnd))
		} catch (e: Exception) {
		}
		binding.vMaskNight.visibility = if (ConfigMgr.getInstance().generalConfig.mEnableNight) View.VISIBLE else View.GONE
	}

	/**
	 * Without unregistering, EventBus keeps a reference to this view and keeps delivering pay
	 * results to it.
	 */
	override fun clear() {
		EventBusUtil.unregister(this)
		binding.batchBuyView.clear()
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		when (ev.action) {
			MotionEvent.ACTION_DOWN -> // a press inside the batch-buy area keeps the gesture away from the reader until release
				if (binding.batchBuyView.getContainerViewY() < ev.rawY) {
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true)
					}
					activityTxt.setPageTurnEnabled(false)
				}

			// Any end of the gesture gives interception and page turning back to the reader.
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false)
				}
				activityTxt.setPageTurnEnabled(true)
			}
		}

		// The event is always passed on, so the child buy controls still receive it.
		return super.dispatchTouchEvent(ev)
	}

	override fun getView(): View {
		return this
	}

	fun getViewContents(): String {
		return binding.batchBuyView.getContentText(readerOrder)
	}

	@Subscribe
	fun onEventPayResult(event: EventPayResult) {
		if (event.isSuccess()) {
			val chapterIndex = chapterId
			binding.batchBuyView.isChapterMatched = (feeHtmlHelper != null && chapterIndex == feeHtmlHelper?.currentChapter)
		}
	}

	/**
	 * Batch info is not loaded here; refreshView does that.
	 */
	fun showFeeView(order: ReadOrder, pageIndex: Int, feeStartPageIndex: Int) {
		readerOrder = order
		SPHelperTemp.getInstance().setBoolean("key_is_show_fee_view_in_read", true)
		applyNightTheme()
	}

	override fun refreshView() {
		applyNightTheme()
		refreshBatchBuy()
	}

	override fun reportChargeClick(chargeType: Int, chapterId: Int) {
		reportChargeBlock(chapterId.toString(), activityTxt.getBookItem().mName, chargeType.toString())
	}

	private fun reportChargeBlock(chapterId: String, bookName: String, chargeType: String) {
		EventTracker.trackEvent(
			GetReadpageChargeV2Block(
				chapterId, bookName, chargeType
			)
		)
	}

	/**
	 * Nothing is reported when feeResultBean is null. The voucher deduction is min(vouchers,
	 * price) and the cash input is the remainder: at a price of 100 with 30 in vouchers, 30 is
	 * deducted and 70 is paid; with 150 in vouchers, 100 is deducted and 0 is paid.
	 */
	private fun reportChargeEvent(curChapterId: String, feeResultBean: FeeResultBean?, bean: BatchBuyItem?) {
		feeResultBean?.let { result ->
			val voucherBalance =
				if ((result.fee_info?.vouchers_balance ?: 0) > result.getRealPrice()) result.getRealPrice() else result.fee_info.vouchers_balance
			val input =
				if ((result.fee_info?.vouchers_balance ?: 0) > result.getRealPrice()) 0 else result.getRealPrice() - result.fee_info.vouchers_balance
			EventTracker.trackEvent(
				ClickReadpageChargeV2Content.getEvent(
					result.fee_info?.book_id.toString(),
					curChapterId,
					feeHtmlHelper?.getChapterTitle(chapterId - 1),
					result.getRealPrice().toString(),
					result.getCouponName(), // 券放活动
					result.fee_info?.coin_balance.toString(),
					result.fee_info?.vouchers_balance.toString(),  // 代金券金额
					input.toString(),  // 实际支付
					voucherBalance.toString(),  // 代金券抵扣
					bean?.getChapterCount().toString(),
					result.fee_info.start_chapter_id - 1,
					result.isNeedRecharge,
					binding.batchBuyView.isSelectAllChecked(),
				)
			)
		}
	}
}
