/*
 * Converts each paging snapshot of rank-list books into UI models and appends one footer item
 * before passing it to the wrapped downstream collector.
 */
package com.torbedor.read.kt.rank.viewmodel

import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertFooterItem
import androidx.paging.map
import com.torbedor.read.kt.rank.model.BookItemInRankList
import com.torbedor.read.kt.rank.viewmodel.RankViewModel.RankUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class RankFooterCollector(val downstream:FlowCollector<PagingData<RankUiModel>>) : FlowCollector<PagingData<BookItemInRankList>>{
    override suspend fun emit(value: PagingData<BookItemInRankList>) {
        val v: PagingData<RankUiModel> = value.map { RankViewModel.RankUiModel.RankBookViewUiModel(it) }

        // FULLY_COMPLETE shows the footer only once both the paging source and any remote mediator
        // have reached the end of the list.
        downstream.emit(v.insertFooterItem(TerminalSeparatorType.FULLY_COMPLETE, RankViewModel.RankUiModel.RankFooterUiModel()))

    }

}
