/*
 * Wraps a nullable category item with a selection flag that starts unselected.
 */
package com.torbedor.read.kt.model

data class CategoryItemBeanWithSelected(
        var itemBean: CategoryItemBean?,
        var isSelected: Boolean = false
)
