/*
 * A list entry that reports type 4 and is also an IWelfareActivityListItem.
 */
package com.torbedor.read.kt.model

data class WelfareItem(
    val content: String?,
    val id: Int,
    val jump_url: String,
    val name: String?,
    val pic_url: String,
    val activity_type: Int
) : IWelfareListItem(), IWelfareActivityListItem {
    /**
     * Declared in the body rather than the constructor, so the generated equals, hashCode and copy
     * ignore it.
     */
    var dataPosition = 0
    override fun getType(): Int {
        return 4
    }
}
