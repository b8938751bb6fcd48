/*
 * Title-bar list item with an optional name, empty by default.
 */
package com.torbedor.read.kt.model

data class CommonTitleBarItemBean(val name: String? = "") : IWelfareListItem() {

    /**
     * Returns the fixed type code 2 for every instance.
     */
    override fun getType(): Int {
        return 2
    }

}
