/*
 * Fee option sorted by discount alone.
 */
package com.torbedor.read.kt.model

data class FeeBatchItemBean(
    val discount: Float,
    val id: Int,
    val value: Int
) : Comparable<FeeBatchItemBean> {
    override fun compareTo(other: FeeBatchItemBean): Int {
        // 0.8 against 0.9 gives -1; equal discounts give 0 whatever id or value.
        return if (discount == other.discount) {
            0
        } else {
            if (discount > other.discount) 1 else -1
        }
    }
}
