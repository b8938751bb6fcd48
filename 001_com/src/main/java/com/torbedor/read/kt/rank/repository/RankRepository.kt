/*
 * Fetches ranking data from the store API: the rank categories, one page of books for a rank rule,
 * and a paged flow of those books. The flow builds a BookListPagingSource that calls
 * getRankBookList with page numbers starting at 1. It derives the previous and next keys from the
 * page info that comes back. The page size is 10 in both the request and the PagingConfig, so one
 * loaded page is one request.
 */
package com.torbedor.read.kt.rank.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.rank.model.BookItemInRankList
import com.torbedor.read.kt.rank.model.RankBookListBody
import com.torbedor.read.kt.rank.model.RankCategoryBody
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import repository.BaseRepository
import mg.StoreApiService
import retrofit2.HttpException

class RankRepository : BaseRepository() {
    suspend fun getRankCategories(): Result<RankCategoryBody> {
        return api<StoreApiService>().getRanking()
    }

    suspend fun getRankBookList(rankRuleId: String, page: Int): Result<RankBookListBody> {
        return api<StoreApiService>()
            .getRankingBooks(
                rankRuleId, page,
                10
            )
    }

    /**
     * A null initialKey makes the first load fall back to page 1 in load.
     */
    fun getRankBookFlow(rankRuleId: String): Flow<PagingData<BookItemInRankList>> =
        Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 1,
                enablePlaceholders = false,
                initialLoadSize = 10
            ),
            initialKey = null,
            pagingSourceFactory = {
                BookListPagingSource(
                    this@RankRepository,
                    rankRuleId,
                )
            }
        ).flow

    inner class BookListPagingSource(
        private val service: RankRepository,
        private val rankRuleId: String,
    ) : PagingSource<Int, BookItemInRankList>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookItemInRankList> =
            try {
                // The key is null on the first load, so the first request is for page 1.
                val page = params.key ?: 1
                val downloaded = service.getRankBookList(rankRuleId, page).body
                if (downloaded != null) {
                    var nextKey: Int? = null
                    // A next key is set only while pages remain; for example, currentPage 3 of
                    // totalPage 3 leaves it null and stops appending. A missing page object makes
                    // !! throw, which the catch below turns into an Error.
                    if (downloaded.page!!.currentPage < downloaded.page.totalPage) {
                        nextKey = downloaded.page.currentPage + 1
                    }
                    LoadResult.Page(
                        data = downloaded.data,
                        prevKey = if (downloaded.page.currentPage > 1) downloaded.page.currentPage - 1 else null,
                        nextKey = nextKey
                    )
                } else {
                    // A missing body is reported as an Error, not as an empty page.
                    LoadResult.Error(NullPointerException())
                }
            } catch (e: IOException) {
                LoadResult.Error(e)
            } catch (e: HttpException) {
                LoadResult.Error(e)
            } catch (e: Exception) {
                LoadResult.Error(e)
            }


        /**
         * The refresh key is the page number nearest the anchor: prevKey + 1, or else nextKey - 1.
         * For example, an anchor in page 4 with prevKey 3 refreshes at 4. With no anchor the
         * result is null, so load starts again at page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, BookItemInRankList>): Int? {
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                    ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
            }
        }
    }
}
