/*
 * Holds one book ranking entry as a Serializable value and builds its position text from string
 * resources, picking the format by app flavor.
 */
package com.torbedor.read.kt.read.detail.model

import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import java.io.Serializable

/**
 * @description book 榜单.
 */
data class BookRankInfo constructor(
    val rankingName: String,
    val rankingTypeName: String,
    val rankingId: String,
    val rankingIndex: String,
    val allRanking: Boolean,
    val categoryId: String,
    val rankingType: String,
) : Serializable {

    /**
     * 榜单名次文案：Huayu 版本与全榜单各用自己的格式
     */
    val rankIndexStr: String
        get() =
            if (APP.isHuayuFlavor()) {
                // The Huayu flavor fills the rank string with the ranking name first, then the
                // index.
                APP.getString(R.string.rank_num_in_read).format(rankingName, rankingIndex)

            } else {
                if (allRanking)
                    // An all-ranking entry shows only the index; otherwise the index and then the
                    // name fill the rank string.
                    APP.getString(R.string.rank_num_in_all_in_read).format(rankingIndex)
                else APP.getString(R.string.rank_num_in_read).format(rankingIndex, rankingName)
            }


}
