/*
 * Wraps a nullable list of FeeBatchItemBean options; callers must handle null.
 */
package com.torbedor.read.kt.model

data class FeeBatchBean(
    val options: List<FeeBatchItemBean>?
)
