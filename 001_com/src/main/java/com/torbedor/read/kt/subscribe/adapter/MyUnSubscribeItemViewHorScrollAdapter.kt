/*
 * Binds VIP product cards from an inflated card layout and forwards a tap on the card or its
 * subscribe button to onItemClick with that position's product. Binding builds the title and
 * first-get texts as spans from VipProductCashier. The price shows the normal price alone, or the
 * introductory price followed by a strikethrough span. Each card is 104dp high; its width is the
 * screen width minus 30dp for a single item and 280dp otherwise. parentView records the last
 * parent passed to onCreateViewHolder.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.R
import com.torbedor.read.databinding.UnsubscribeCardViewV2Binding
import com.torbedor.read.kt.subscribe.adapter.holder.MyUnSubscribeViewHolder
import com.torbedor.read.kt.subscribe.model.VipProductCashier

class MyUnSubscribeItemViewHorScrollAdapter(
    var list: List<VipProductCashier>,
    val setRootBackColor: Boolean,
) :
    RecyclerView.Adapter<MyUnSubscribeViewHolder>() {

    var parentView: ViewGroup? = null
    var onItemClick: ((item: VipProductCashier) -> Unit)? = null

    /**
     * Reads list at click time, so the bound index is resolved against whatever list is set then.
     */
    private fun dispatchButtonClick(position: Int) {
        onItemClick?.invoke(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyUnSubscribeViewHolder {
        val binding = UnsubscribeCardViewV2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        parentView = parent
        return MyUnSubscribeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyUnSubscribeViewHolder, position: Int) {
        val item = list[position]
        if (item == null) return

        with(holder.binding) {
            //夜间模式
            if (!APP.isNightMode()) {
                topVoucherTip.setTextColor(APP.getColor(R.color.font_black))
                topVoucherTipGet.setTextColor(APP.getColor(R.color.color_80333333))
                subscribeBtn.setTextColor(APP.getColor(R.color.font_black))
            }
            topVoucherTip.text = VipProductCashier.getNumberInStrSizeSpan(item.nameShow, 18)
            topVoucherTipGet.text = VipProductCashier.getNumberInStrColorSpan(
                item.firstGetRightShow,
                if (APP.isNightMode()) APP.getColor(R.color.color_595d95) else APP.getColor(R.color.font_black)

            )
            if (item.introducePriceShow.isNullOrBlank()) {
                topVoucherMonth.text = item.normalPriceShow
            } else {
                // The text is the introductory price, a space, the normal price and a trailing
                // space; the span runs from the end of the introductory price to the last index.
                // Example: lengths 2 and 3 give a 7-character string and the range 2 to 6.
                val stringStr =
                    item.introducePriceShow + " " + item.normalPriceShow + " "
                topVoucherMonth.text = VipProductCashier.getPriceStrikethroughSpan(
                    stringStr,
                    item.introducePriceShow?.length ?: 0,
                    (stringStr.length - 1)
                )
            }

            // Both listeners capture the bound position, which stays fixed until the holder is
            // rebound.
            root.setOnClickListener {
                dispatchButtonClick(position)
            }
            subscribeBtn.setOnClickListener {
                dispatchButtonClick(position)
            }
            val layoutParams = root.layoutParams

            // Height is fixed at 104dp; the width depends on the item count, not on the parent's
            // size.
            layoutParams.height = dipToPixel(104)
            if (itemCount == 1) {
                layoutParams.width = DeviceInfor.DisplayWidth() - dipToPixel(30)
            } else {
                layoutParams.width = dipToPixel(280)
            }
            //夜间模式
            if (!APP.isNightMode()) {
                topVoucherTip.setTextColor(APP.getColor(R.color.font_black))
            }
        }
    }


}
