/*
 * Fetches categories by keyword and page from the repository service in viewModelScope and posts
 * the list into the inherited listData; observers get null when the response is not ok or the call
 * throws.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.read.kt.model.CategoryItemBean
import kotlinx.coroutines.launch
import mg.CategoryRepository

/**
 * @description: AllCategory view model
 */
class AllCategoryViewModel : BaseViewModel<CategoryItemBean, CategoryRepository>() {
    var keyword: String? = ""

    override fun createRepository(): CategoryRepository {
        return CategoryRepository()
    }

    /**
     * Returns listData immediately, before the fetch completes, so callers must observe it for the
     * result.
     */
    fun loadCategories(
        keyword: String? = this.keyword,
        page: Int = 0
    ): MutableLiveData<List<CategoryItemBean>> {

        viewModelScope.launch {
            try {
                val res = repository.getService().getAllCategories(keyword, page)

                listData.postValue(if (res.isOk()) res.body else null)
            } catch (throwable: Throwable) {
                listData.postValue(null)
            }
        }

        return listData
    }

}
