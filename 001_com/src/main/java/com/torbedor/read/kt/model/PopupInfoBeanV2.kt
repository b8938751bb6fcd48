/*
 * Groups a nullable popup, recommended book and VIP status into one holder.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.RecommendBook

data class PopupInfoBeanV2(
    var popInfo: PopupBean?,
    var launch_book_list: RecommendBook?,
    var vip_status: VipStatus?
)
