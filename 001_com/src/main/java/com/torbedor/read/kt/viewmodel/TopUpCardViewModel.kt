/*
 * Provides a paged flow of top-up cards for an account type, cached in viewModelScope so that
 * collectors share the loaded pages.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.torbedor.read.kt.model.TopUpCardItem
import com.torbedor.read.kt.repository.TopUpCardRepository
import kotlinx.coroutines.flow.Flow

class TopUpCardViewModel : ViewModel() {

    var pagingData: Flow<PagingData<TopUpCardItem>>? = null

    val repository: TopUpCardRepository = TopUpCardRepository()

    fun fetchPages(accountType: Int): Flow<PagingData<TopUpCardItem>>? {
        // Each call builds a new cached flow and replaces pagingData.
        pagingData = repository.getTopUpCards(accountType).cachedIn(viewModelScope)
        return pagingData
    }
}
