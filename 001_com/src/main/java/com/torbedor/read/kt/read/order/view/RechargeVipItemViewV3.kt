/*
 * Renders one product tile from a VipProductCashierV2. It copies the three pk text fields and the
 * optional corner tag into the layout and wires a click that marks the view selected before
 * calling back. A non-zero fixWidth makes every later measure pass use exactly that width.
 */
package com.torbedor.read.kt.read.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeVipItemInRead3Binding
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

class RechargeVipItemViewV3 @JvmOverloads constructor(
    activityTxt: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(activityTxt, attrs, defStyleAttr, defStyleRes) {
    lateinit var binding: RechargeVipItemInRead3Binding

    // 非0时以固定宽度测量
    var fixWidth = 0;

    init {
        initBinding()
    }

    fun initBinding() {
        binding = RechargeVipItemInRead3Binding.inflate(LayoutInflater.from(context), this)
        // The tile background is applied at inflation, not in bind, so rebinding keeps it.
        setBackgroundResource(R.drawable.bg_vip_item_in_read)
    }

    private fun onItemClick(clickCallback: (VipProductCashierV2, View) -> Unit, bean: VipProductCashierV2, view: View) {
        view.isSelected = true
        clickCallback(bean, view)
    }

    fun bind(bean: VipProductCashierV2, isFirst: Boolean?, clickCallback: (VipProductCashierV2, View) -> Unit) {
        binding.root.setOnClickListener { onItemClick(clickCallback, bean, it) }
        binding.titleText.text = bean.pkUpperShow
        binding.getTipText.text = bean.pkAmountShow
        binding.priceText.text = bean.pkLowerShow
        val tvTag = binding.tvTag
        bindCornerTag(bean, tvTag)
        visibility = View.VISIBLE
    }

    private fun bindCornerTag(v3: VipProductCashierV2, tvTag: TextView) {
        val cornerShow = v3.pkIconShow
        // Null or blank pkIconShow hides the tag with GONE.
        if (cornerShow.isNullOrBlank()) {
            tvTag.visibility = View.GONE
        } else {
            tvTag.visibility = View.VISIBLE
            tvTag.text = cornerShow
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (fixWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // Only the width spec is replaced. With fixWidth 300 the tile measures exactly 300 px
            // wide whatever the parent allows, while height still follows the parent's spec.
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixWidth, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
