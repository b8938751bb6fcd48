/*
 * Keeps an in-memory cache of Google Play SKU details, keyed by SKU, and uses it to overwrite each
 * recharge item's display amount with the store price. refresh starts a background IO coroutine
 * that fetches the recharge list from the server and, if billing is ready, queries SKU details for
 * the list's fee IDs, storing the successful results in the cache. ensurePrices and
 * processRecharge read that cache. When prices are missing and their flag allows it, they ask
 * Google Play for details on every item of the bean and store the results. clearCache empties the
 * shared state, so prices are missing until a refresh or query fills it again.
 */
package pay

import hb.LikeRequest
import googleplay.FeeGooglePlay
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.LOG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.android.billingclient.api.SkuDetails
import java.util.concurrent.ConcurrentHashMap

/**
 * 充值/内购业务管理器 (Recharge/IAP Manager)
 * 
 * 核心职责：
 * 1. 【商品价格缓存】：在后台拉取充值列表，并向 Google Play 查询其中商品的 SKU 详情，缓存到 productDetailsMap。
 * 2. 【展示价格覆盖】：用缓存中的 SKU 价格覆盖充值套餐的展示金额，缺价时可再补查一次。
 */
object RechargeManager {
    
    // SKU 详情缓存，以 sku 为键
    private val productDetailsMap = ConcurrentHashMap<String, SkuDetails>()
    // 另一份 SKU 缓存，随 clearCache 一并清空
    private val productDetailsCache = ConcurrentHashMap<String, SkuDetails>()

    /**
     * Gives an empty list when the bean or its items are null; it keeps order and duplicates and
     * does not filter IDs that are already cached.
     */
    private fun collectFeeIds(bean: RechargeListBean?): List<String> =
        bean?.items?.map { it.mFeeID } ?: emptyList()

    /**
     * 清空两份 SKU 缓存
     */
    fun clearCache() {
        productDetailsMap.clear()
        productDetailsCache.clear()
    }

    /**
     * 在后台拉取充值列表并查询其中商品的 SKU 详情，结果写入缓存。
     */
    fun refresh() {
        // Returns at once; the cache fills later, when the coroutine and the billing callback
        // finish.
        launchProductQuery()
        noOp()
    }

    private fun launchProductQuery() {
        // The scope is new and held by no one, so the work can't be cancelled. runCatching
        // discards any exception thrown inside the coroutine body, so a failed network or billing
        // call only leaves the cache unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // When billing is not ready, nothing is fetched and the cache stays as it was.
                if (FeeGooglePlay.getInstance().isBillingReady()) {
                    // 拉取充值列表
                    val rechargeResp = LikeRequest().getRechargeList("", 36).execute().body()
                    if (rechargeResp != null && rechargeResp.isOk) {
                        val ids = rechargeResp.body?.let { body -> collectFeeIds(body) } ?: emptyList()
                        if (ids.isNotEmpty()) {
                            // 查询这些商品的 SKU 详情
                            FeeGooglePlay.getInstance().querySkuDetails("inapp", ids) { billingResult, skuDetails ->
                                if (billingResult.responseCode == 0) {
                                    skuDetails?.forEach { detail ->
                                        LOG.E(" skudetails", "querySkuDetailsAsync 1 $detail")
                                        // Entries are keyed by SKU, so a later result for the same
                                        // SKU replaces the earlier one.
                                        productDetailsMap[detail.sku] = detail
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 返回 originalJson 中包含 productId 的最后一个 SKU 的 originalJson，找不到时返回空串
     */
    fun findOriginalJson(productId: String):String {
        var originalJson = ""
        if (productDetailsMap == null) {
            return ""
        }
        // A match is any SKU whose JSON contains productId as a substring. When several match, the
        // one kept is the last in the map's iteration order.
        productDetailsMap.entries.forEach { (_, details) ->
            if (details.originalJson.contains(productId)) {
                originalJson = details.originalJson
            }
        }
        return originalJson
    }

    private fun noOp() {}

    /**
     * 用缓存的 SKU 价格填充套餐的展示金额
     * 
     * @param bean 充值套餐列表
     * @param allowProductQuery 有套餐缺价时是否向 Google Play 补查
     * @param onComplete 处理结束后的回调
     * @return 调用时是否所有套餐都已填上价格
     */
    fun ensurePrices(
        bean: RechargeListBean?,
        allowProductQuery: Boolean,
        onComplete: (() -> Unit)?
    ): Boolean {
        // Example: if the items are A and B and only A is cached, A gets its price and the flag
        // becomes false.
        var isALLReplace = true
        bean?.items?.forEach { item ->
            val details = productDetailsMap[item.mFeeID]
            if (details == null) {
                isALLReplace = false
            } else {
                // 用缓存价格覆盖展示金额
                item.mAmoutShow = details.price
            }
        }

        // The fallback query asks for every item's ID, not only the missing ones.
        if (!isALLReplace && allowProductQuery) {
            val productIds = collectFeeIds(bean)
            if (productIds.isNotEmpty()) {
                FeeGooglePlay.getInstance().querySkuDetails("inapp", productIds) { billingResult, skuDetails ->
                    if (billingResult.responseCode == 0) {
                        skuDetails?.forEach { skuDetail ->
                            LOG.E(" skudetails", "querySkuDetailsAsync 2 $skuDetail")
                            productDetailsMap[skuDetail.sku] = skuDetail
                        }
                        // Runs again with allowProductQuery false so that the new prices are
                        // applied without starting another query.
                        isALLReplace = ensurePrices(bean, false, null)
                    }
                    // onComplete runs once, whether or not the response code is OK (0).
                    onComplete?.invoke()
                }
            } else {
                onComplete?.invoke()
            }
        } else {
            onComplete?.invoke()
        }
        return isALLReplace
    }

    /**
     * 协程版价格填充
     * 
     * 工作过程：
     * 1. 在 IO 线程中遍历 result 中的套餐
     * 2. 用缓存的 SKU 价格覆盖展示金额
     * 3. 有缺价且允许补查时，异步向 Google Play 补查，不等待结果；返回原 result。
     */
    suspend fun processRecharge(
        result: Result<RechargeListBean?>,
        isRichMan: Boolean,
    ): Result<RechargeListBean?> {
        val data = result.body
        // Items are changed in place, so the caller's result object carries the new amounts.
        return withContext(Dispatchers.IO) {
            var isPriceMatchOk = true
            
            data?.items?.forEach { item ->
                val details = productDetailsMap[item.mFeeID]
                if (details == null) {
                    isPriceMatchOk = false
                } else {
                    item.mAmoutShow = details.price
                }
            }

            // Only when isRichMan is true can a missing price start a Google Play query.
            if (!isPriceMatchOk && isRichMan) {
                // 有缺价时异步补查，不等待结果
                val productIds = collectFeeIds(data)
                if (productIds.isNotEmpty()) {
                    FeeGooglePlay.getInstance().querySkuDetails(
                        "inapp", productIds
                    ) { billingResult, skuDetails ->
                        if (billingResult.responseCode == 0) {
                            skuDetails?.forEach { skuDetail ->
                                LOG.E(" skudetails", "querySkuDetailsAsync 2 $skuDetail")
                                productDetailsMap[skuDetail.sku] = skuDetail
                            }
                            // The callback re-applies the prices to the same item objects, which
                            // are already held inside the returned result.
                            isPriceMatchOk = ensurePrices(data,
                                allowProductQuery = false, onComplete = null)
                        }
                    }
                }
            }
            // Returns as soon as the query has been started, without waiting for the callback.
            result
        }
    }

}
