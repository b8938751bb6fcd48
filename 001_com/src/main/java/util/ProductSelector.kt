package util

import com.torbedor.read.kt.subscribe.model.VipProductCashierV2

/** Picks the product a cashier slot shows: the one the server marks selected, else the first. */
object ProductSelector {
    @JvmStatic
    fun select(list: List<VipProductCashierV2>): VipProductCashierV2? =
        list.firstOrNull { it.selectItem } ?: list.firstOrNull()
}
