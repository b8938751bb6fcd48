/*
 * Cold flow wrapper that runs each upstream emission through RankHeaderCollector, so every
 * snapshot gains the title header; nothing happens until collect is called.
 */
package com.torbedor.read.kt.rank.viewmodel

import androidx.paging.PagingData
import com.torbedor.read.kt.rank.viewmodel.RankViewModel.RankUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RankHeaderFlow(val page:Flow<PagingData<RankUiModel>>, val title:String) : Flow<PagingData<RankUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<RankUiModel>>) {
        page.collect(RankHeaderCollector(collector, title))

    }
}
