package com.torbedor.read.kt.floatviewandbanner.model

import com.torbedor.iReader.nativeBookStore.model.RecommendBook

/**
 * 飘窗列表和启动书单数据
 */
data class FloatViewAndBannerDataV2(
    val popList:List<FloatViewAndBannerLocalData>?,
    val launch_book_list:RecommendBook
)
