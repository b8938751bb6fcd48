/*
 * Fetches the items of one subject from StoreApiService and exposes them as a paged flow.
 * getSpecialItems builds a Pager whose SpecialItemPagingSource calls getSpecialDetail once per
 * page and turns the returned page metadata into neighbouring keys. Both request methods fill a
 * map with the values they send and give it to buildHeaderParam, whose sign, client and timestamp
 * go along with the call.
 */
package com.torbedor.read.kt.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.SpecialDetail
import com.torbedor.read.kt.model.SuccessfulInt
import kk.rhythm
import kotlinx.coroutines.flow.Flow
import repository.BaseRepository
import mg.StoreApiService
import retrofit2.HttpException
import bean.SpecialItem
import java.io.IOException

class SpecialItemsRepository : BaseRepository() {

    suspend fun getSpecialDetail(subjectId: Int, currentPage: Int, pageSize: Int):
            Result<SpecialDetail> {
        val params = HashMap<String, String>()
        params["subject_id"] = subjectId.toString()
        params["current_page"] = currentPage.toString()
        params["page_size"] = pageSize.toString()
        val requestHeaderParam = buildHeaderParam(false, params)
        return api<StoreApiService>().getSpecialDetail(requestHeaderParam.sign,
            requestHeaderParam.client, requestHeaderParam.timestamp, subjectId, currentPage,
            pageSize)
    }

    fun getSpecialBookSuccess(subjectId: Int, bookid: String): rhythm<Result<SuccessfulInt>> {
        val params = HashMap<String, String>()
        params["book_id"] = bookid
        params["subject_id"] = subjectId.toString()
        val requestHeaderParam = buildHeaderParam(false, params)
        return api<StoreApiService>().submitAnswer(requestHeaderParam.sign,
            requestHeaderParam.client, requestHeaderParam.timestamp, subjectId, bookid)
    }

    /**
     * The factory creates a fresh paging source on each invalidation. Pages hold ten items with no
     * placeholders, and prefetchDistance 1 requests the next page only once the list is within one
     * item of its end.
     */
    fun getSpecialItems(subjectId: Int): Flow<PagingData<SpecialItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 1,
                initialLoadSize = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { SpecialItemPagingSource(this, subjectId) }
        ).flow
    }

    class SpecialItemPagingSource(
        private val repository: SpecialItemsRepository,
        private val subjectId: Int
    ) : PagingSource<Int, SpecialItem>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SpecialItem> {
            return try {
                // A null key, as on the first load, starts at page 1. The size sent is always 10,
                // matching initialLoadSize.
                val pageNumber = params.key ?: 1
                val response = repository.getSpecialDetail(subjectId, pageNumber, 10)
                if (response.body != null) {
                    val currentPageNum = response.body.page.currentPage
                    // Keys come from the page number the server reports, not the one requested.
                    // With currentPage 3 and totalPage 5 the keys are 2 and 4; on page 5 the next
                    // key is null, so appending stops.
                    val prevKey =
                        if (currentPageNum > 1) currentPageNum - 1 else null
                    val nextKey = if (currentPageNum < response.body.page.totalPage) {
                        currentPageNum + 1
                    } else {
                        null
                    }
                    return LoadResult.Page(response.body.data, prevKey, nextKey)
                } else {
                    // A missing body fails the load with an error result instead of giving an
                    // empty page.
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
         * Recovers the number of the page holding the anchor. Page 3 has prevKey 2, giving 3; the
         * first page has no prevKey, so nextKey 2 minus 1 gives 1. A null result makes load start
         * at page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, SpecialItem>): Int? {
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                    ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
            }
        }

    }
}
