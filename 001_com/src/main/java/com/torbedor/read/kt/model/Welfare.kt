/*
 * A group of welfare items in a mixed list; it reports type 3, while WelfareItem reports 4.
 */
package com.torbedor.read.kt.model

data class Welfare(
    val conf_id: Int,
    val group_id: Int,
    val group_name: String? = "",
    val group_type: Int,
    val item_list: List<WelfareItem>?
) : IWelfareListItem() {
    override fun getType(): Int {
        return 3
    }
}
