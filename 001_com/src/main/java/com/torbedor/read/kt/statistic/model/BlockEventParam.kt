/*
 * Serializable holder for one block's id, position number, type and label.
 */
package com.torbedor.read.kt.statistic.model

import java.io.Serializable

data class BlockEventParam(
    var block_id: String?,
    var block_number: Int = 0,
    var block_type: String?,
    var block: String? = ""
) : Serializable
