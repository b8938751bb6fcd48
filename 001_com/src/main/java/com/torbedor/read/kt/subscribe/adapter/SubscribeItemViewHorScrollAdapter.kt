/*
 * Shows subscription entries as horizontally scrolling cards built from
 * SubscribeItemViewInMineBinding. Each non-null entry gets its name with numbers resized through
 * VipProductCashier.getNumberInStrSizeSpan, a right arrow beside the status text, and a width
 * chosen from the item count. Clicking a card passes the entry at that position to
 * itemClickListener, so clicks do nothing until the caller sets it.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.R
import com.torbedor.read.databinding.SubscribeItemViewInMineBinding
import com.torbedor.read.kt.subscribe.adapter.holder.SubscribeViewInMineHolder
import com.torbedor.read.kt.subscribe.model.VipProductCashier
import com.torbedor.read.kt.subscribe.model.VipSubscriptionInfoInMine

class SubscribeItemViewHorScrollAdapter(
    list: MutableList<VipSubscriptionInfoInMine?>,    val isUpdate: Boolean,
) :
    RecyclerView.Adapter<SubscribeViewInMineHolder>() {

    /**
     * Backing list taken from the constructor as is; the item count and click lookups both read
     * it.
     */
    var items: MutableList<VipSubscriptionInfoInMine?>
    var parentView: ViewGroup? = null
    var itemClickListener: ((VipSubscriptionInfoInMine?) -> Unit)? = null // card click callback

    init {
        items = list
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewInMineHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SubscribeItemViewInMineBinding.inflate(inflater, parent, false)
        parentView = parent
        return SubscribeViewInMineHolder(binding)
    }

    override fun onBindViewHolder(holder: SubscribeViewInMineHolder, position: Int) {
        val cashier = items[position]
        // Null entries keep their position in the list but bind nothing.
        if (cashier != null) {
            with(holder.binding) {
                subscribedIdTitle.text = VipProductCashier.getNumberInStrSizeSpan(cashier.nameShow, 18)
                // When isUpdate is true, the update label keeps whatever text the layout provides.
                if (isUpdate == false) {
                    subscribeUpdate.text = APP.getString(R.string.bksh_detail)
                }
                // card click
                root.setOnClickListener {
                    // Looks up items at click time with the bound position, so the listener gets
                    // whatever the list holds at that index then.
                    itemClickListener?.invoke(items[position])
                }

                // adjust card width
                val cardParams = root.getLayoutParams()
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                // A lone card fills the display minus 40dp: if 40dp is 120px on a 1080px-wide
                // display, the card is 960px wide. Otherwise each card is 300dp.
                cardParams.width =
                    if (itemCount == 1) DeviceInfor.DisplayWidth() - dipToPixel(40) else dipToPixel(300)

                val drawable: Drawable = APP.getResources().getDrawable(R.drawable.ic_arrow_right_white_vip)
                val temp = dipToPixel(20)
                // Bounds are 20dp converted to pixels, so the arrow's visible size stays the
                // same across screen densities.
                drawable.setBounds(0, 0, temp, temp)
                subscribeStatus.setCompoundDrawables(null, null, drawable, null)
                // Black text is set only outside the dark theme; in dark theme the layout's own
                // colors stay.
                if (!APP.isDarkTheme()) {
                    subscribedIdTitle.setTextColor(APP.getColor(R.color.font_black))
                    subscribeUpdate.setTextColor(APP.getColor(R.color.font_black))
                    subscribeStatus.setTextColor(APP.getColor(R.color.font_black))
                }
            }
        }
    }

}
