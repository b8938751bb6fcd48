/*
 * Rank-screen ViewModel that loads ranking categories into the inherited itemData LiveData and
 * builds paged book flows for one ranking. Book data flows from the repository through
 * RankFooterFlow, which maps items and appends a footer, and then through RankHeaderFlow when the
 * rule has content. RankUiModel subclasses carry an integer view type for the list adapter.
 */
package com.torbedor.read.kt.rank.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.torbedor.iReader.nativeBookStore.model.BookItemBean
import com.torbedor.read.kt.rank.model.BookItemInRankList
import com.torbedor.read.kt.rank.model.RankCategoryBody
import com.torbedor.read.kt.rank.model.RankRuleData
import com.torbedor.read.kt.rank.repository.RankRepository
import com.torbedor.read.kt.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RankViewModel : BaseViewModel<RankCategoryBody, RankRepository>() {
    var pagingFlow: Flow<PagingData<BookItemBean>>? = null
    /**
     * The same LiveData is returned at once and filled later by the coroutine; a failed or non-ok
     * response posts null, so observers must handle null.
     */
    fun loadCategory(): MutableLiveData<RankCategoryBody> {
        viewModelScope.launch {
            try {
                val result = repository.getRankCategories()
                itemData.postValue(if (result.isOk()) result.body else null)
            } catch (e: Exception) {
                itemData.postValue(null)
            }
        }

        return itemData
    }
    override fun createRepository(): RankRepository {
        return RankRepository()
    }

    /**
     * ruleId is used only when data or its rankingId is null; for example, a null data with the
     * default requests ranking "0".
     */
    fun loadPages(data: RankRuleData?, ruleId: String = "0"): Flow<PagingData<RankUiModel>>? {
        val flow = repository.getRankBookFlow(data?.rankingId ?: ruleId).let {
            fun doFlow(page: Flow<PagingData<RankUiModel>>): Flow<PagingData<RankUiModel>> {
                // Content that is null, empty or only whitespace adds no header.
                return if(!data?.content.isNullOrBlank()){
                    RankHeaderFlow(page, data!!.content!!)
                }else
                    page
            }
            // The footer is applied first and the header is applied around it, so the list order
            // is subtitle, books, footer.
            doFlow(RankFooterFlow(it))
            }
        // the flow returned by cachedIn is not used; the uncached flow is handed out
        flow.cachedIn(viewModelScope)
        return flow
    }
sealed class RankUiModel(var type: Int) {
    data class RankBookViewUiModel(
        val bookItem: BookItemInRankList
    ) : RankUiModel(TYPE_BOOK)

    /**
     * This is a plain class, not a data class, so two footer instances are never equal.
     */
    class RankFooterUiModel : RankUiModel(TYPE_FOOTER)

    data class RankTypeSubTitle(
        val title: String
    ) : RankUiModel(TYPE_TITLE)

    companion object {
        const val TYPE_NONE = 0 //空布局
        const val TYPE_BOOK =  1 //书籍item
        const val TYPE_TITLE = 2 //副标题
        const val TYPE_FOOTER = 3 //footer
    }
}
}
