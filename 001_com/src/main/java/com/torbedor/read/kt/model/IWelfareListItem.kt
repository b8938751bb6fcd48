/*
 * Base for list items that report one of the TYPE_* codes below through getType.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean

// 福利中心列表之item
abstract class IWelfareListItem : LoadMoreBean() {

    companion object {
        const val TYPE_USER_INFO = 1
        const val TYPE_TITLE_BAR = 2
        const val TYPE_ACTIVITY_LIST = 3
        const val TYPE_SPECIAL = 4
    }

    /**
     * Every concrete subclass has to implement this to give its item type code.
     */
    abstract fun getType(): Int
}
