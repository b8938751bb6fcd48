/*
 * Renders one selectable product tile from a VipProductCashier on a reading screen. bind fills the
 * title, bonus tip, price and corner tag, wires the click and makes the tile visible.
 * setLimitPrice swaps the price background and the title colour, which bind never sets, so the two
 * can be called in either order.
 */
package com.torbedor.read.kt.read.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeVipItemInRead2Binding
import com.torbedor.read.kt.subscribe.model.CashierItemType
import com.torbedor.read.kt.subscribe.model.VipProductCashier

class RechargeVipItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    lateinit var binding: RechargeVipItemInRead2Binding

    init {
        initBinding()
    }

    fun initBinding() {
        binding = RechargeVipItemInRead2Binding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Marks the clicked view selected before passing the product and view to the caller; selection
     * on other tiles is not cleared here.
     */
    private fun onItemClick(clickCallback: (CashierItemType, View) -> Unit, bean: VipProductCashier, view: View) {
        view.isSelected = true
        clickCallback(bean, view)
    }

    /**
     * A reused tile can be bound again; the click listener, texts, tip colour and tag visibility
     * are all overwritten from the new bean.
     */
    fun bind(bean: VipProductCashier, isFirst: Boolean?, clickCallback: (CashierItemType, View) -> Unit) {
        binding.root.setOnClickListener { onItemClick(clickCallback, bean, it) }
        //title
        binding.titleText.text = VipProductCashier.getNumberInStrSizeSpan(bean.subTitleShow, 16)
        //赠
        if (isFirst == true) {
            // Only isFirst == true takes this colour pair; false and null fall to the else branch.
            binding.getTipText.setTextColor(APP.getColor(R.color.color_font_box_Subject))
            binding.getTipText.text = VipProductCashier.getNumberInStrColorSpan(bean.firstGetRightShow, APP.getColor(R.color.color_ff333333))
        } else {
            binding.getTipText.setTextColor(APP.getColor(R.color.color_80595d95))
            binding.getTipText.text = VipProductCashier.getNumberInStrColorSpan(bean.firstGetRightShow, APP.getColor(R.color.color_595d95))
        }
        val introducePriceShow = bean.introducePriceShow
        if (introducePriceShow.isNullOrBlank()) {
            binding.priceText.text = bean.normalPriceShow
        } else {
            // 有特惠价时，原价加删除线
            val loc = "${bean.introducePriceShow} ${bean.normalPriceShow} "
            // The strike span runs from the intro price length to just before the trailing space.
            // Intro "¥6" and normal "¥12" give loc "¥6 ¥12 " of length 7, so the range 2 to 6
            // covers " ¥12".
            binding.priceText.text = VipProductCashier.getPriceStrikethroughSpanInRead(loc, introducePriceShow.length, loc.length - 1)
        }
        val tvTag = binding.tvTag
        bindCornerTag(bean, tvTag)
        visibility = View.VISIBLE
    }

    private fun bindCornerTag(cashier: VipProductCashier, tvTag: TextView) {
        val cornerShow = cashier.cornerShow
        // Null or blank corner text hides the tag with GONE, so it takes no layout space.
        if (cornerShow.isNullOrBlank()) {
            tvTag.visibility = View.GONE
        } else {
            tvTag.visibility = View.VISIBLE
            tvTag.text = cornerShow
        }
    }

    /**
     * Limit mode uses the limit price background and the 333333 title colour; otherwise the plain
     * rounded background and the 595d95 colour.
     */
    fun setLimitPrice(isLimit: Boolean) {
        if (isLimit) {
            binding.priceText.setBackgroundResource(R.drawable.bg_vip_limit_rect_ff_corner_bl_br_5dp)
            binding.titleText.setTextColor(APP.getColor(R.color.color_ff333333))
        } else {
            binding.priceText.setBackgroundResource(R.drawable.bg_rect_ff_corner_bl_br_5dp)
            binding.titleText.setTextColor(APP.getColor(R.color.color_595d95))
        }
    }
}
