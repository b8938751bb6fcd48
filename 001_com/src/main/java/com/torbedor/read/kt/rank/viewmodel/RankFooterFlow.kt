/*
 * Cold flow wrapper: each collection of the wrapped book page flow is routed through
 * RankFooterCollector, so collectors receive UI models that end with a footer.
 */
package com.torbedor.read.kt.rank.viewmodel

import androidx.paging.PagingData
import com.torbedor.read.kt.rank.model.BookItemInRankList
import com.torbedor.read.kt.rank.viewmodel.RankViewModel.RankUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RankFooterFlow(val page:Flow<PagingData<BookItemInRankList>>) : Flow<PagingData<RankUiModel>>{
    override suspend fun collect(collector: FlowCollector<PagingData<RankUiModel>>) {
        page.collect(RankFooterCollector(collector))
    }
}
