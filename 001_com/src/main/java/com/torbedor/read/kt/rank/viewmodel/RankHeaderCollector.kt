/*
 * Prepends a subtitle header built from the given title to every paging snapshot it receives, then
 * forwards the result to the wrapped collector.
 */
package com.torbedor.read.kt.rank.viewmodel

import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertHeaderItem
import com.torbedor.read.kt.rank.viewmodel.RankViewModel.RankUiModel
import com.torbedor.read.kt.rank.viewmodel.RankViewModel.RankUiModel.RankTypeSubTitle
import kotlinx.coroutines.flow.FlowCollector

internal class RankHeaderCollector(val downstream:FlowCollector<PagingData<RankUiModel>>, val title:String) : FlowCollector<PagingData<RankUiModel>> {
    override suspend fun emit(value: PagingData<RankUiModel>) {
        // SOURCE_COMPLETE shows the header as soon as the paging source reaches its first page,
        // without waiting on a remote mediator.
        downstream.emit(value.insertHeaderItem(
            TerminalSeparatorType.SOURCE_COMPLETE,
            RankTypeSubTitle(title)
        )

        )
    }
}
