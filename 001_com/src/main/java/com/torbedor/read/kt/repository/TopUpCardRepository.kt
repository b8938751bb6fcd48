/*
 * Loads recharge vouchers with a given status page by page and exposes them as a paging flow.
 * getTopUpCards builds a Pager whose TopUpCardPagingSource calls getTopUpCard for each page. That
 * call passes the status, page number and size straight to StoreApiService without header
 * parameters. The source then derives neighbouring keys from the response's current_page and
 * page_count.
 */
package com.torbedor.read.kt.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.TopUpCardBody
import com.torbedor.read.kt.model.TopUpCardItem
import kotlinx.coroutines.flow.Flow
import repository.BaseRepository
import mg.StoreApiService
import retrofit2.HttpException
import java.io.IOException

class TopUpCardRepository : BaseRepository() {

    suspend fun getTopUpCard(status: Int, currentPage: Int, pageSize: Int): Result<TopUpCardBody> {
        return api<StoreApiService>().getRechargeVoucherList(status, currentPage, pageSize)
    }


    /**
     * Pages hold ten items with placeholders off, and the next page is requested once the list is
     * within one item of its end.
     */
    fun getTopUpCards(status: Int): Flow<PagingData<TopUpCardItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 1,
                initialLoadSize = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { TopUpCardPagingSource(this, status) }
        ).flow
    }

    inner class TopUpCardPagingSource(
        private val repository: TopUpCardRepository,
        private val status: Int
    ) : PagingSource<Int, TopUpCardItem>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TopUpCardItem> {
            return try {
                // Starts at page 1 when the key is null. The size sent is always 10, matching
                // initialLoadSize.
                val pageNumber = params.key ?: 1
                val response = repository.getTopUpCard(status, pageNumber, 10)
                if (response.body != null) {
                    val currentPageNum = response.body.page.current_page
                    val prevKey =
                            if (currentPageNum>1)  currentPageNum-1 else null
                    // page_count serves as the total. On page 2 of 2 the next key is null, which
                    // ends the list, and page 1 never gets a previous key.
                    val nextKey = if (currentPageNum < response.body.page.page_count) {
                        currentPageNum + 1
                    } else {
                        null
                    }
                    return LoadResult.Page(response.body.data,prevKey,nextKey)
                } else {
                    // A null body becomes an error result, so Paging reports a load error rather
                    // than an empty list.
                    return LoadResult.Error(NullPointerException())
                }
            } catch (e: IOException) {
                LoadResult.Error(e)
            } catch (e: HttpException) {
                LoadResult.Error(e)
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }

        /**
         * Takes the page nearest the anchor and rebuilds its own number from its previous or next
         * key. Page 2 has prevKey 1, giving 2.
         */
        override fun getRefreshKey(state: PagingState<Int, TopUpCardItem>): Int? {
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                        ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
            }
        }
    }
}
