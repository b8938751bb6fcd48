/*
 * Holds one A/B test entry: experiment, function key, operation and user group, each nullable.
 */
package com.torbedor.read.kt.model

data class ABTestBodyItem(
    val expId: String?,
    val functionKey: String?,
    val operation: Operation?,
    val userGroupId: String?
)
