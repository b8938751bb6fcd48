/*
 * Binds unsubscribed products into horizontally scrolling cards built from
 * UnsubscribeCardViewBinding. Each non-null product shows its name, up to three benefit lines from
 * rightShow, and a button labelled with the normal price. When an introductory price exists, the
 * button shows both prices with a span over the normal one. Card and button clicks both pass the
 * product at that position to itemClickListener. The card's size and style are set on every bind,
 * with styling handed to SubscribeUiHelper.setupCardStyle.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.databinding.UnsubscribeCardViewBinding
import com.torbedor.read.kt.subscribe.adapter.holder.UnSubscribeViewHolder
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import subscribe.card.SubscribeUiHelper

/**
 * Horizontal card list for products not yet subscribed; setRootBackColor is passed through to
 * SubscribeUiHelper.setupCardStyle.
 */
class UnSubscribeItemViewHorScrollAdapter(
    list: MutableList<VipProductCashier?>,    val setRootBackColor: Boolean,
) :
    RecyclerView.Adapter<UnSubscribeViewHolder>() {

    var items: MutableList<VipProductCashier?>
    var parentView: ViewGroup? = null
    var itemClickListener: ((VipProductCashier?) -> Unit)? = null // card and button click callback

    init {
        items = list

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnSubscribeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = UnsubscribeCardViewBinding.inflate(inflater, parent, false)
        parentView = parent
        return UnSubscribeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UnSubscribeViewHolder, position: Int) {
        val cashier = items[position]
        if (cashier != null) {
            with(holder.binding) {
                topVoucherTip.text = cashier.nameShow
                val rightShows: List<String?> = cashier.rightShow
                tipText1.text = rightShows[0]
                tipText1.visibility = View.VISIBLE
                // All three lines are made visible first, because a recycled holder may have had
                // some hidden by an earlier bind.
                tipText2.visibility = View.VISIBLE
                tipText3.visibility = View.VISIBLE

                // With two entries the second goes into tipText3 and tipText2 is hidden; with
                // three, both are filled in order; any other count shows only the first line.
                if (cashier.rightShow.size == 2) {
                    tipText3.text=(cashier.rightShow[1])
                    tipText2.text = ""
                    tipText2.visibility = View.GONE
                } else if (cashier.rightShow.size == 3) {
                    tipText2.text=(cashier.rightShow[1])
                    tipText3.text = (cashier.rightShow[2])
                } else {
                    tipText2.visibility = View.GONE
                    tipText3.visibility = View.GONE
                }


                if (cashier.introducePriceShow.isNullOrBlank()) {
                    subscribeBtn.text = cashier.normalPriceShow
                } else {
                    // For intro "¥6" and normal "¥18" this builds "¥6 ¥18 " of length 7, and the
                    // range 2 to 6 passed below covers " ¥18", leaving out the trailing space.
                    val montanusPrice: String =
                        cashier.introducePriceShow + " " + cashier.normalPriceShow + " "
                    subscribeBtn.setText(
                        VipProductCashier.getPriceStrikethroughSpan(
                            montanusPrice,
                            (cashier.introducePriceShow
                                ?: "").length,
                            montanusPrice.length - 1
                        )
                    )
                }
                // card click
                root.setOnClickListener {
                    itemClickListener?.invoke(items[position])
                }
                // subscribeButton click
                subscribeBtn.setOnClickListener {
                    // The button sends the same callback as the card, so both reach one handler.
                    itemClickListener?.invoke(items[position])
                }
                // style
                val cardParams = root.layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                cardParams.height = dipToPixel(176)

                // Height is fixed at 176dp; a lone card is the display width minus 30dp, otherwise
                // 300dp.
                cardParams.width =
                    if (itemCount == 1) DeviceInfor.DisplayWidth() - dipToPixel(30) else dipToPixel(300)
                // productCycleType is shifted down by one before being passed, so type 1 reaches
                // the helper as 0.
                SubscribeUiHelper.setupCardStyle(this,cashier.productCycleType-1,setRootBackColor)


            }
        }
    }
}
