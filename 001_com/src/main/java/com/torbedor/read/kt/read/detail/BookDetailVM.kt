/*
 * Loads one book's detail through the repository in the view model's coroutine scope and publishes
 * it through the inherited itemData LiveData, posting null whenever the request does not succeed.
 */
package com.torbedor.read.kt.read.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead
import com.torbedor.read.kt.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import repository.BookDetailRepository
import retrofit2.Call
import retrofit2.await

class BookDetailVM : BaseViewModel<BookDetailBodyInRead, BookDetailRepository>() {

    override fun createRepository(): BookDetailRepository = BookDetailRepository()

    /**
     * Returns itemData at once, before the request finishes; observers receive the body or null
     * later, when the coroutine posts it.
     */
    fun loadBookDetail(bookId: String): MutableLiveData<BookDetailBodyInRead> {
        viewModelScope.launch {
            try {
                val call: Call<Result<BookDetailBodyInRead>> = repository.observeBookDetail(bookId)
                val result: Result<BookDetailBodyInRead> = call.await()
                // A response that is not OK and a thrown exception both post null, so observers
                // cannot tell these failures apart.
                if (result.isOk()) {
                    itemData.postValue(result.body)
                } else {
                    itemData.postValue(null)
                }
            } catch (_: Exception) {
                itemData.postValue(null)
            }
        }
        return itemData
    }
}
