package repository

import mg.BaseTask

/** The reader's price and fee requests: the chapter fee template, or its subscription variant in VIP-only mode. */
class ReadRepository : BaseTask() {

    suspend fun getMaxDiscountBanner(bookId: String) = storeApiService().getMaxDiscountBanner(bookId)

    suspend fun getBookPrice(bookId: String) = storeApiService().getBookPrice(bookId)

    suspend fun getFee(bookId: String, chapterId: String) = storeApiService().getJalmeFen(bookId, chapterId, 0, "")

    suspend fun getVipFee(bookId: String, chapterId: String) = storeApiService().getJalmeFenSubscription(bookId, chapterId, 0, "")

    /** startPage is the fee page's button_show, prePageInfo its track. */
    suspend fun getFeeWithPage(bookId: String, chapterId: String, startPage: Int, prePageInfo: String) =
        storeApiService().getJalmeFen(bookId, chapterId, startPage, prePageInfo)

    suspend fun getVipFeeWithPage(bookId: String, chapterId: String, startPage: Int, prePageInfo: String) =
        storeApiService().getJalmeFenSubscription(bookId, chapterId, startPage, prePageInfo)
}
