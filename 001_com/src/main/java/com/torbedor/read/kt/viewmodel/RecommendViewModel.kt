/*
 * Holds the state of a recommendation screen and fetches its data through BookRepository, using
 * Retrofit enqueue callbacks that post to LiveData. loadRecommend fills recommendItems and the
 * inherited itemData. loadAuthor answers through the shared ownedBookData and caches fetched text
 * by book id. checkBookOwned returns a fresh LiveData on each call. Callers set channel and type
 * before loadRecommend, because those are its request parameters.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.RecommendBody
import com.torbedor.read.kt.model.RecommendItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import mg.BookRepository

class RecommendViewModel : BaseViewModel<RecommendBody, BookRepository>() {

    var recommendItems: List<RecommendItem>? = null
    var selectedItem: RecommendItem? = null
    var channel: String = ""
    var type: String = ""
    var subType: String = ""
    var category: String = ""
    /**
     * Maps a book id to the text fetched by loadAuthor. Only non-null replies are stored, so a
     * failed fetch is tried again on the next call.
     */
    val bookCache = HashMap<String, String>()
    val ownedBookData = MutableLiveData<String>()
    var isShowRecommend = false
    var pendingBookId: String? = null

    // The finished book: its id, name and author come in as channel, subType and type.
    val bookId get() = channel
    val bookName get() = subType
    val label get() = type
    val items get() = recommendItems

    override fun createRepository(): BookRepository {
        return BookRepository()
    }

    fun loadAuthor(bookId: String): LiveData<String> {
        if (bookCache.containsKey(bookId)) {
            // A cache hit is posted at once, without the selection check that network replies go
            // through.
            ownedBookData.postValue(bookCache[bookId])
            return ownedBookData
        }
        repository.getBookContent(bookId).enqueue(object : Callback<Result<String>> {
            override fun onFailure(call: Call<Result<String>>, t: Throwable) {
                ownedBookData.postValue(null)
            }

            override fun onResponse(
                call: Call<Result<String>>,
                response: Response<Result<String>>
            ) {
                val data = response.body()?.body
                if (data != null) {
                    bookCache[bookId] = data
                }
                // A reply for a book that is no longer selected is cached but not posted. For
                // example, if A is selected and then B, A's late reply only fills the cache.
                if (bookId != selectedItem?.book_id) {
                    return
                }
                ownedBookData.postValue(data ?: "")
            }
        })
        return ownedBookData
    }

    fun checkBookOwned(bookId: String?): LiveData<Boolean> {
        // Each call gets a new LiveData, so checks for different books never share a result.
        val data = MutableLiveData<Boolean>()
        if (bookId.isNullOrBlank()) {
            data.postValue(false)
        } else {
            repository.claimGiftKey(bookId)
                .enqueue(RecommendBookOwnedCallback(data))
        }
        return data
    }

    fun loadRecommend(): LiveData<RecommendBody> {
        repository.getRecommendBooks(channel, type)
            .enqueue(object : Callback<Result<RecommendBody>> {
                override fun onFailure(call: Call<Result<RecommendBody>>, t: Throwable) {
                    itemData.postValue(null)
                }

                override fun onResponse(
                    call: Call<Result<RecommendBody>>,
                    response: Response<Result<RecommendBody>>
                ) {
                    val body = response.body()
                    if (body?.isOk() == true) {
                        recommendItems = body.body?.data
                        itemData.postValue(body.body)
                    } else {
                        itemData.postValue(null)
                    }
                }
            })
        return itemData
    }
}
