/*
 * Builds a paged list of recommend items for a special id. Each source item is wrapped as
 * RecommendBook2 and a Footer item is appended at the end. Every load call builds a new flow and
 * replaces pagingFlow.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.map
import com.torbedor.read.kt.repository.SpecialItemsRepository
import gh.RecommendItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SpecialRecommandViewModel(private val specialDao: SpecialItemsRepository) : ViewModel() {

    var pagingFlow: Flow<PagingData<RecommendItem>>? = null

    fun load(id:Int): Flow<PagingData<RecommendItem>>? {
         pagingFlow = specialDao.getSpecialItems(id)
            .map { pagingData ->
                pagingData.map {
                    RecommendItem.RecommendBook2(it)
                }
            }
            .map {
                //在末尾插入一个footer item
                it.insertFooterItem(item = RecommendItem.Footer(), terminalSeparatorType = TerminalSeparatorType.SOURCE_COMPLETE)
            }
            .cachedIn(viewModelScope)
        return pagingFlow
    }

}
