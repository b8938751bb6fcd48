/*
 * Base entry for read-mission detail lists, tagged with an itemType that defaults to 0. Equality
 * requires the parent's check plus matching itemType, and hashCode comes from the parent alone.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean

open class BaseReadMissionDetailItem : LoadMoreBean {

    open var itemType: Int = 0

    constructor() {
        this.itemType = 0
    }

    constructor(itemType: Int) {
        this.itemType = itemType
    }


    override fun equals(other: Any?): Boolean {
        if (other is BaseReadMissionDetailItem) {
            return super.equals(other) && itemType == other.itemType
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
