/*
 * Shows a bottom sheet for buying a run of chapters of one book. It hands the book id, start
 * chapter, file name and page type to the embedded batch buy view and reacts to that view's
 * callbacks. show() passes the id, chapter and file name through the arguments bundle, but sets
 * activityBase, pageType and buyCount directly on the instance. onCreate reads the bundle and
 * registers for events, and onCreateView wires up the view and loads its data. onDismiss clears
 * the view and unregisters, and a successful pay result event in between tells the view that the
 * recharge went through.
 */
package com.torbedor.read.kt.batchBuyView

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BatchOrderDialogViewBinding
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItem
import com.torbedor.read.kt.model.EventPayResult
import com.torbedor.read.kt.statistic.model.ClickReadpageBulkChargeV2Content
import com.torbedor.read.kt.statistic.model.EnterBookDetailPage
import com.torbedor.read.kt.statistic.model.EnterReadPage
import com.torbedor.read.kt.statistic.model.GetReadpageBulkChargeV2Block
import n9.EventBusUtil
import org.greenrobot.eventbus.Subscribe
import pg.EventTracker

class BatchBuyDialog : DialogFragment() {

    var bookId: String? = null
    /**
     * Any stored value of 0 or below reads as 1. A missing bundle key, which getInt returns as 0,
     * therefore starts at chapter 1.
     */
    var startChapterId: Int = 0
        get() {
            if (field <= 0) {
                return 1
            }
            return field
        }
    /**
     * Sent with the bulk charge event only when above 0; otherwise 0 is sent.
     */
    var buyCount = 0
    var fileName: String = ""

    lateinit var binding: BatchOrderDialogViewBinding
    /**
     * Set by show(). When the instance is created any other way, it stays uninitialized until
     * onCreateView fills it in.
     */
    lateinit var activityBase: FragmentActivity
    var pageType: String = "reading"

    companion object {

        const val KEY_BOOK_ID = "book_id"
        const val KEY_CHAPTER_ID = "chapter_id"
        const val KEY_BOOK_FILE = "book_file"

        fun show(
            activity: FragmentActivity,
            bookId: String,
            chapterId: Int,
            buyCount:Int = 0,
            fileName: String,
            pageType: String = "reading"
        ) {
            // A blank book id, a blank file name or a finishing activity shows no dialog and gives
            // no feedback.
            if (bookId.isNotBlank() && fileName.isNotBlank() && !activity.isFinishing) {
                val dialog = BatchBuyDialog()
                val bundle = Bundle()
                bundle.putString(KEY_BOOK_ID, bookId)
                bundle.putString(KEY_BOOK_FILE, fileName)
                bundle.putInt(KEY_CHAPTER_ID, chapterId)
                dialog.arguments = bundle
                // These three values live only on this instance and not in the bundle, so a dialog
                // rebuilt by the fragment manager gets their defaults back.
                dialog.activityBase = activity
                dialog.pageType = pageType
                dialog.buyCount = buyCount
                dialog.show(activity.supportFragmentManager, "BatchBuyDialog")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
        // Paired with the unregister in onDismiss, so onEventPayResult only receives events
        // between the two calls.
        EventBusUtil.register(this)
        arguments?.let {
            bookId = (it.getString(KEY_BOOK_ID)?:"0")
            startChapterId = it.getInt(KEY_CHAPTER_ID)
            fileName = (it.getString(KEY_BOOK_FILE)?:"")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window fills the full width, wraps the content height, sits at the bottom with a 0.4
        // dim and has no decor padding.
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.attributes.gravity = Gravity.BOTTOM
            it.attributes.dimAmount = 0.4f
            it.setBackgroundDrawableResource(R.drawable.shape_bg_top_corner_white)
            it.setWindowAnimations(R.style.dialog_style)
        }
        binding = BatchOrderDialogViewBinding.inflate(
            inflater, container, false
        )
        binding.apply {

            closeImage.setOnClickListener {
                dismiss()
            }
            batchBuyView.apply {
                // Falls back to the hosting activity first, then to the app's current activity
                // cast to FragmentActivity.
                if (!this@BatchBuyDialog::activityBase.isInitialized) {
                    this@BatchBuyDialog.activity?.let {
                        this@BatchBuyDialog.activityBase = it
                    } ?: run {
                        this@BatchBuyDialog.activityBase = APP.getCurrActivity() as FragmentActivity
                    }
                }
                this.activityBase = this@BatchBuyDialog.activityBase
                this.startChapterId = this@BatchBuyDialog.startChapterId
                this.bookId = this@BatchBuyDialog.bookId ?: "0"
                this.fileName = this@BatchBuyDialog.fileName
                this.pageType = this@BatchBuyDialog.pageType
                // When isRefresh is true the charge report is skipped, but the shelf update still
                // runs. The dialog closes only when the result is free or needs no recharge;
                // otherwise it stays open for the recharge flow.
                this.btnActionClick = { feeResultBean, batchBuyItem, isRefresh ->
                    if (!isRefresh) {
                        reportBulkChargeEvent(feeResultBean, batchBuyItem)
                    }
                    updateBookShelf()
                    //免费或无需充值时直接关闭
                    if (feeResultBean.isFree || !feeResultBean.isNeedRecharge()) {
                        dismiss()
                    }
                }
                // Each of the two known codes shows its own toast, and any other code shows none.
                // Every error then fades the dialog out.
                this.dataError = { errcode ->
                    when (errcode) {
                        100011 -> {
                            APP.showToast(R.string.copyright_limit)
                        }

                        100012 -> {
                            APP.showToast(R.string.the_rest_chapters_are_not_enough)
                        }
                    }
                    dismissWithAnimation()
                }
                this.priceInfoBack = false
                this.allowOneChapterShow = false
                observeViewModel()
                reloadData()
            }
            reportPageView(
                FILE.getName(fileName),
                bookId ?: "0"
            )
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reads binding, which onCreateView has set, and stops event delivery to this instance.
        binding.batchBuyView.clear()
        EventBusUtil.unregister(this)
    }

    /**
     * Inside the reader activity, the activity itself is marked as updated. Elsewhere, the book
     * row found by the parsed id has mAddToShelf changed from 1 to 0 and saved; a missing row or
     * any other value leaves the database untouched.
     */
    private fun updateBookShelf() {
        //更新书架状态
        if (activityBase is Activity_RalvoLia_TXT) {
            (activityBase as Activity_RalvoLia_TXT).markBookUpdated(true)
        } else {
            DBAdapter.getInstance().queryBookID(Util.parseInt(bookId))?.let {
                if (it.mAddToShelf == 1) {
                    it.mAddToShelf = 0
                    DBAdapter.getInstance().updateBookAddShelf(it)
                }
            }
        }
    }

    @Subscribe
    fun onEventPayResult(event: EventPayResult) {
        if (event.isSuccess) {
            binding.batchBuyView.rechargeSuccess(true)
        }
    }

    /**
     * 允动画效果关闭弹窗
     */
    fun dismissWithAnimation() {
        // Fades the whole content from opaque to transparent over 800 ms and dismisses only when
        // the animation ends.
        ObjectAnimator.ofFloat(binding.root, "alpha", 1.0f, 0.0f).apply {
            setDuration(800)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }.start()
    }


    private fun reportPageView(bookName: String, bookId: String) {
        var name = bookName
        val ext = FILE.getExt(bookName)
        // Cuts the name at the last occurrence of a dot followed by the extension. A blank name,
        // an empty extension or no such suffix leaves the name unchanged.
        if (!name.isNullOrBlank() && !ext.isNullOrEmpty() && name.lastIndexOf(".$ext") >= 0) {
            name = name.substring(0, name.lastIndexOf(".$ext"))
        }
        // A page type of newbookdetail takes its arrive key from the book detail page event; every
        // other type takes it from the read page event.
        val eventModel = GetReadpageBulkChargeV2Block(name, bookId).apply {
            page_type = pageType
            page_arrive_key =
                if ("newbookdetail" == page_type) EnterBookDetailPage.s_page_arrive_key else EnterReadPage.s_page_arrive_key
        }
        EventTracker.trackEvent(eventModel)
    }

    /**
     * 上报批量购买事件
     */
    private fun reportBulkChargeEvent(bean: FeeResultBean?, item: BatchBuyItem?) {
        bean?.let { fee ->
            var currencyFee = 0
            // The voucher part is the smaller of the voucher balance and the real price, and
            // currencyFee is the rest. A balance of 30 with a price of 50 gives 30 and 20, while
            // 80 with 50 gives 50 and 0. A null balance counts as 0.
            var old =
                if ((fee.fee_info?.vouchers_balance ?: 0) > fee.realPrice) fee.realPrice
                else (fee.fee_info?.vouchers_balance ?: 0)

            currencyFee =
                if ((fee.fee_info?.vouchers_balance ?: 0) > fee.realPrice) 0
                else fee.realPrice - (fee.fee_info?.vouchers_balance ?: 0)
            // Null fee_info fields become the text "null" through toString().
            ClickReadpageBulkChargeV2Content.getEvent(
                fee.fee_info?.book_id.toString(),
                fee.fee_info?.start_chapter_id.toString(),
                fee.fee_info?.start_chapter_name,
                fee.realPrice.toString(),
                fee.couponName,
                fee.fee_info?.coin_balance.toString(),
                fee.fee_info?.vouchers_balance.toString(),
                currencyFee.toString(),
                old.toString(),
                item?.chapterCount.toString(),
                if (buyCount>0) buyCount else 0,
                fee.isNeedRecharge(),
                binding.batchBuyView.isSelectAllChecked()

            ).let {
                it.page_type = pageType
                EventTracker.trackEvent(it)
            }
        }
    }

}
