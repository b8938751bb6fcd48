/*
 * Shows a new-user benefits popup built from the view model's current popup entry, listing its
 * gifts as paired book covers or as coupon and voucher rows. The constructor renders everything up
 * front and reports the popup as submitted. Each row's click handler records a tip, a statistics
 * source and a confirm, then either opens the gift's deep link or asks the view model to claim the
 * gift. Every click and the close button also send a click-window tracking event built from the
 * name, type, frame id and subtitle kept by the base class. Dismissal clears the view model's
 * popup info.
 */
package app.popup3

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.bookopen.BookOpener
import router.DeepLinkRouter
import nb.ImageUtil
import kf.SensorsStats
import pg.EventTracker
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.GiftInfo
import com.torbedor.read.kt.model.PopupBean
import com.torbedor.read.kt.statistic.model.ClickWindowEventModel
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.viewmodel.PopupSystemViewModel

class NewUserPopup(
    popup: ReadPopupWindow,
    val viewModel: PopupSystemViewModel,
    arrivePage: String,
) : BasePopup(popup) {
    /**
     * Stays null until renderBean runs, which happens only when the view model holds popup info;
     * every add goes through a null-safe let.
     */
    private var giftListLayout: LinearLayout? = null
    val helperTag = "NewUserPopupHelper"

    /**
     * If popupInfo or its popInfo is null, only the empty layout and the subtitle are set: no
     * close listener, no content and no submit call.
     */
    init {
        contentView = View.inflate(popup.activity, R.layout.new_user_benefit_popup_window, null);
        contentView.setOnClickListener(::onContentClicked);
        subtitle = arrivePage;


        viewModel.popupInfo?.popInfo?.let { popInfo ->
            setType(popInfo.pop_template.toString())
            setFrameId(popInfo.id)
            contentView.findViewById<View>(com.vellelor.iReader.R.id.iv_close).setOnClickListener(::onCloseClicked)
            renderBean(popInfo)
            viewModel.submitPopup(popInfo.id)
        }
    }

    // Swallows clicks on the popup body.
    fun onContentClicked(view: View) {

    }

    /**
     * Builds a new params object on each call, so no two rows share one, with a 15dp gap below
     * each row.
     */
    private fun giftItemLayoutParams() = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        bottomMargin = Util.dipToPixel(APP.getAppContext(), 15)
    }

    /**
     * Text fields are filled straight from the bean. Gift types 1 and 4 go to book-cover rows and
     * all other types go to coupon or voucher rows. Each entry's index comes from indexOf, which
     * returns the first equal element, so a repeated entry reports the earlier position.
     */
    private fun renderBean(bean: PopupBean) {
        contentView.findViewById<TextView>(com.vellelor.iReader.R.id.tv_title).text = bean.title
        contentView.findViewById<TextView>(R.id.tv_sub_title).text = bean.sub_title
        contentView.findViewById<TextView>(R.id.tv_tips).text = bean.tip
        giftListLayout = contentView.findViewById<LinearLayout>(R.id.ll_list)
        val giftList = bean.transformGiftList()
        if (giftList.isNotEmpty()) {
            for (info in giftList) {
                val indexOf = giftList.indexOf(info)
                when (info.gift_type) {
                    1, 4 -> addBookPair(info, indexOf)
                    else -> addGiftRow(bean, info, indexOf)
                }
            }
        }
    }

    /**
     * Holds the claim state for one gift row's action button. The state starts as claimable when
     * the popup's receive_type is 1 or the gift is already received.
     */
    class ClaimClickListener(
        private val bean: PopupBean,
        private val info: GiftInfo,
        private val owner: NewUserPopup,
        private val textView: TextView,
        private val index: Int
    ) : View.OnClickListener {
        var canReceive = bean.receive_type == 1 || info.receive
        override fun onClick(view: View?) {
            owner.setTip(info.native_url)
            SensorsStats.setSource("弹窗_${owner.viewModel.popupInfo?.popInfo?.id}_${owner.viewModel.popupInfo?.popInfo?.position}")
            owner.onConfirmClicked()

            // A claimable gift closes the popup and follows its link. Otherwise the claim request
            // result is observed on the popup's activity, which must therefore be a
            // LifecycleOwner. A successful result flips canReceive, so the next click opens the
            // link.
            if (canReceive) {
                owner.popup.dismiss()
                DeepLinkRouter.openDeepLink(info.native_url, owner.helperTag)
            } else {
                owner.viewModel.claimGift(bean.id.toString(), info.id.toString())
                    .observe(owner.popup.activity as LifecycleOwner) { canUse ->
                        canReceive = canUse
                        textView.setText(if (canReceive) info.btn_receive else info.btn_unreceive)
                        APP.showToast(if (canReceive) R.string.claim_success else R.string.claim_failed)
                    }
            }

            EventTracker.trackEvent(
                ClickWindowEventModel().apply {
                    window_name = owner.name?:""
                    window_type = owner.type?:""
                    window_config_id = owner.frameId.toString()
                    page_key = owner.frameId.toString()
                    page_arrive_key = owner.subtitle?:"none"
                    content = ContentParam.toJsonStr(ContentParam(info.native_url, index, "none", "link"))
                }
            )
        }
    }

    /**
     * Coupons show their discount as a percentage, so a discount of 20 reads "20%". Other gifts
     * show their key. The expiry line is the localized prefix followed by expire_time.
     */
    private fun addGiftRow(bean: PopupBean, info: GiftInfo, index: Int) {
        val res = if (info.isCoupon()) R.layout.item_pop_new_user_discount_coupon else R.layout.item_pop_new_user_ivoucher
        val rowView = View.inflate(popup.activity, res, null)
        val title = if (info.isCoupon()) "${info.discount}%" else info.key
        rowView.findViewById<TextView>(com.vellelor.iReader.R.id.tv_discount).text = title
        rowView.findViewById<TextView>(R.id.tv_label).text = info.content
        rowView.findViewById<TextView>(com.vellelor.iReader.R.id.tv_date).text = "${APP.getString(R.string.voucher_expired_time)}${info.expire_time}"

        val action = rowView.findViewById<TextView>(R.id.tv_action)
        // Uses the same condition as ClaimClickListener.canReceive, so the label matches the first
        // click's behaviour.
        action.text = if (bean.receive_type == 1 || info.receive) info.btn_receive else info.btn_unreceive
        action.setOnClickListener(ClaimClickListener(bean, info, this, action, index))

        giftListLayout?.let { linearLayout -> linearLayout.addView(rowView, giftItemLayoutParams()) }
    }

    /**
     * Lays out one row with two cover slots.
     */
    private fun addBookPair(info: GiftInfo, index: Int) {
        val rowView = View.inflate(popup.activity, R.layout.item_pop_new_user_two_books, null)
        val siblingInfo = info.sibling;
        val imageL = rowView.findViewById<ImageView>(R.id.iv_cover_l)
        val imageR = rowView.findViewById<ImageView>(R.id.iv_cover_r)

        // When the entry has a sibling and is not itself flagged as one, both covers are filled. A
        // single entry fills the left cover and hides the right one with INVISIBLE, which keeps
        // its space. Any other entry, such as one flagged isSibling, adds no row.
        if (siblingInfo != null && !info.isSibling) {
            bindCover(imageL, info, index)
            bindCover(imageR, siblingInfo, index)
            giftListLayout?.let { linearLayout -> linearLayout.addView(rowView, giftItemLayoutParams()) }
        } else if (info.isSingle) {
            bindCover(imageL, info, index)
            imageR.visibility = View.INVISIBLE
            giftListLayout?.let { linearLayout -> linearLayout.addView(rowView, giftItemLayoutParams()) }
        }
    }

    private fun bindCover(image: ImageView, info: GiftInfo, index: Int) {
        ImageUtil.load(image, info.img_url)
        // Runs while the row is being rendered, once per bound cover, not when the cover is
        // clicked.
        BookOpener.getInstance().openBook(info.key, info.book_full_name, info.book_type, 0, false, info.gift_type, "")
        image.setOnClickListener { onGiftClicked(info, index, it) }
    }

    /**
     * Dismisses the popup before following the gift's link, then records the tip and the confirm.
     * The event content carries the book name, the row index and the gift id.
     */
    fun onGiftClicked(info: GiftInfo, index: Int, view: View) {
        SensorsStats.setSource("弹窗_${viewModel.popupInfo?.popInfo?.id}_${viewModel.popupInfo?.popInfo?.position}")
        popup.dismiss()
        DeepLinkRouter.openDeepLink(info.native_url, helperTag)
        setTip(info.native_url)
        onConfirmClicked()

        EventTracker.trackEvent(
            ClickWindowEventModel().apply {
                window_name = name?:""
                window_type = type?:""
                window_config_id = frameId.toString()
                page_key = frameId.toString()
                page_arrive_key = subtitle?:"none"
                content = ContentParam.toJsonStr(ContentParam(info.book_full_name, index, info.id.toString(), "book"))
            }
        )
    }

    /**
     * Clearing popupInfo means a later setupData or a new NewUserPopup on the same view model
     * finds no entry and does nothing.
     */
    override fun onDismissed() {
        viewModel.popupInfo = null
    }

    override fun setupData() {
        viewModel.popupInfo?.popInfo?.let { bean ->
            setType(bean.pop_template.toString())
            setFrameId(bean.id)
            setName(bean.title)
            // The position is the current home tab's name, and the tip is reset to empty until a
            // click sets one.
            setPosition(HomeActivity.getCurrentTabName())
            setTip("")
        }
    }

    /**
     * The base close handling runs first, and then a close event is tracked with index 0.
     */
    fun onCloseClicked(view: View) {
        onCloseClicked()
        EventTracker.trackEvent(
            ClickWindowEventModel().apply {
                window_name = name?:""
                window_type = type?:""
                window_config_id = frameId.toString()
                page_key = frameId.toString()
                page_arrive_key = subtitle?:"none"
                content = ContentParam.toJsonStr(ContentParam("close", 0, "none", "button"))
            }
        )
    }
}
