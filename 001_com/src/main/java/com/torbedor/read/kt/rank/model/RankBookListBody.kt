/*
 * One page of ranking-list books, with paging info that may be absent.
 */
package com.torbedor.read.kt.rank.model

data class RankBookListBody(val page: PageBody?, val data: List<BookItemInRankList>)
