/*
 * Builds the recharge page's list of payment ways and fetches recharge lists and VIP products from
 * storeApi(), keeping successful recharge-list results in maps scoped to customer and session.
 * fetchRechargeWayList loads the page from the server. buildWayList then wraps each way with its
 * type and icon and splices saved cards in beside the two card ways, ids 76 and 127. Id 76 cards
 * come from MastCardManager, sorted by time, while id 127 cards arrive in the server response. The
 * fetch functions that switch context run on Dispatchers.IO, and the clear functions drop cached
 * entries.
 */
package recharge

import api.BaseRepository
import com.tencent.mmkv.MMKV
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.R
import com.torbedor.read.kt.subscribe.model.VipProductInRead
import com.torbedor.read.kt.topup.model.MastCardItem
import com.torbedor.read.kt.topup.model.PayMaxCreditCard
import com.torbedor.read.kt.topup.model.RechargeWayListV2
import com.torbedor.read.kt.topup.model.RechargeWayListV2Wrap
import com.torbedor.read.kt.topup.model.RechargeWayV2
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import launch.LaunchHelper
import data.mastcard.MastCardManager
import pay.RechargeManager
import session.SessionInfo
import tracking.SourceResolver
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 充值相关缓存管理及网络请求封装
 * 包含：充值方式列表缓存、充值页整合 API、充值列表缓存及 VIP 商品信息
 */
object RechargeWayCache : BaseRepository() {
    /**
     * Keyed by buildCacheKey output; ConcurrentHashMap allows the IO-dispatched fetches to write
     * entries concurrently.
     */
    private val listCache = ConcurrentHashMap<String, Result<RechargeListBean>>()
    private val wayListCache = ConcurrentHashMap<String, Result<RechargeWayListBean>>()

    fun clearWayListCache() = wayListCache.clear()

    fun clearListCache() = listCache.clear()

    /**
     * 获取 Mast 卡列表并按时间排序
     */
    private fun getMastCards(): List<MastCardItem> {
        // Reloads from stored prefs only when the in-memory list is empty, so a non-empty list is
        // never refreshed here.
        if (MastCardManager.getCards().isEmpty()) {
            MastCardManager.loadFromPrefs()
        }
        // Ascending time order matters because addMastCardWays inserts every card at the same
        // index, which reverses the order and puts the largest time first.
        return MastCardManager.getCards().sortedWith(MastCardTimeComparator())
    }

    private fun buildCacheKey(vararg parts: String): String {
        // The key joins the customer id, the session key and each part with "_". For example,
        // parts "36" and "1" give CUSTOMER_ID_sessionKey_36_1, so entries for one customer or
        // session never answer another.
        var key = Device.CUSTOMER_ID + "_" + SessionInfo.currentKey()
        for (part in parts) key += "_$part"
        return key
    }

    // ── 充值方式处理逻辑 ──────────────────────────────────────────────────────────

    private fun buildWayList(wayList: RechargeWayListV2?): List<RechargeWayWrapV2> {
        // Server ways keep their order, and card rows are spliced in afterwards, mast cards first.
        // addCreditCardWays looks up id 127 again with indexOfFirst, so the shift caused by mast
        // insertions does not misplace it.
        val list = ArrayList<RechargeWayWrapV2>()
        wayList?.recharge_list?.forEach { way ->
            list.add(RechargeWayWrapV2(way, getPayWayType(way.id), getPayWayIconRes(way.id)))
        }
        addMastCardWays(list)
        addCreditCardWays(list, wayList?.paymentTokenID)
        return list
    }

    private fun addMastCardWays(list: ArrayList<RechargeWayWrapV2>) {
        // Only the first way with id 76 receives cards, and without one no saved mast cards are
        // shown.
        val mastIndex = list.indexOfFirst { it.way.id == 76 }
        if (mastIndex < 0) return
        list[mastIndex].way.name = APP.getString(R.string.credit_debit_card)
        val cards = getMastCards()
        val hot = list[mastIndex].way.is_hot
        val content = list[mastIndex].way.content
        if (cards.isNotEmpty()) {
            // With saved cards, the original entry becomes the add-new-card row and loses its hot
            // flag; each card row gets the saved hot value instead.
            list[mastIndex].way.name = APP.getString(R.string.add_new_card)
            list[mastIndex].way.is_hot = 0
        }
        // 每张卡都插入到同一位置，后插入的排在前面
        cards.forEach { card ->
            val numDisplay = if (card.number.length > 8) {
                card.number.substring(0, 8) + "\n" + card.number.substring(8)
            } else {
                card.number
            }
            // Cards A (time 1) and then B (time 2) give [B, A, original way], which pushes the
            // original entry down one place per card. Type 3 matches getPayWayType for 76.
            list.add(
                mastIndex,
                RechargeWayWrapV2(
                    RechargeWayV2(0, 76, numDisplay, hot, content, "mastCardToken://" + card.token),
                    3, getCardIconRes(card.cardType)
                )
            )
        }
    }

    private fun addCreditCardWays(list: ArrayList<RechargeWayWrapV2>, cards: List<PayMaxCreditCard?>?) {
        // Unlike addMastCardWays, this renames the entry even when there are no cards, and it
        // takes cards from the server's paymentTokenID list instead of local storage.
        val payMaxIndex = list.indexOfFirst { it.way.id == 127 }
        if (payMaxIndex < 0) return
        list[payMaxIndex].way.name = APP.getString(R.string.credit_debit_card)
        if (cards.isNullOrEmpty()) return
        val hot = list[payMaxIndex].way.is_hot
        val content = list[payMaxIndex].way.content
        list[payMaxIndex].way.name = APP.getString(R.string.add_new_card)
        list[payMaxIndex].way.is_hot = 0
        // Inserting at payMaxIndex + i keeps server order, so cards C0 and C1 give [C0, C1,
        // original way]. Only the first index inherits the hot flag, and a null card is skipped
        // but still uses up its index.
        cards.forEachIndexed { i, card ->
            if (card == null) return@forEachIndexed
            val numDisplay = if (card.cardInfo.length > 8) {
                card.cardInfo.substring(0, 8) + "\n" + card.cardInfo.substring(8)
            } else {
                card.cardInfo
            }
            list.add(
                payMaxIndex + i,
                RechargeWayWrapV2(
                    RechargeWayV2(0, 127, numDisplay, if (i == 0) hot else 0, content, "payMaxCardToken://" + card.paymentTokenID),
                    3, getCardIconRes(card.cardType)
                )
            )
        }
    }

    // ── 网络请求实现 ──────────────────────────────────────────────────────────────

    /**
     * 获取充值列表；GooglePay (36) 时结果经本地处理后再写入缓存，返回原始结果
     */
    suspend fun fetchRechargeListCached(wayId: String, pageType: Int): Result<RechargeListBean> = withContext(Dispatchers.IO) {
        val key = buildCacheKey(wayId, pageType.toString())
        val rawResult = storeApi().getRechargeListPage(wayId, pageType, 2, 1)
        // A failed response returns before listCache is touched, so any earlier entry for this key
        // stays in place.
        if (!rawResult.isOk) return@withContext rawResult

        // For pageType 36, the cache stores the output of RechargeManager.applyResult, while the
        // caller always receives the raw result.
        val finalResult = if (pageType != 36) rawResult else RechargeManager.applyResult(rawResult, true)
        listCache[key] = finalResult
        rawResult
    }

    /**
     * 仅获取充值列表（不带缓存读取，仍会更新缓存）
     */
    suspend fun fetchRechargeList(wayId: String, pageType: Int): Result<RechargeListBean> = withContext(Dispatchers.IO) {
        val key = buildCacheKey(wayId, pageType.toString())
        // Follows the same flow as fetchRechargeListCached and differs only in the endpoint and
        // its arguments.
        val rawResult = storeApi().getRechargeList(wayId, pageType)
        if (!rawResult.isOk) return@withContext rawResult

        val finalResult = if (pageType != 36) rawResult else RechargeManager.applyResult(rawResult, true)
        listCache[key] = finalResult
        rawResult
    }

    suspend fun fetchRechargeListWithSource(wayId: String, pageType: Int, source: String?): Result<RechargeListBean> = withContext(Dispatchers.IO) {
        val key = buildCacheKey(wayId, pageType.toString())
        val h5From = SourceResolver.resolveH5From(source)
        // source is passed twice, together with the h5From value that SourceResolver derives from
        // it.
        val rawResult = storeApi().getRechargeListWithSource(wayId, pageType, 2, 1, source, source, h5From)
        if (!rawResult.isOk) return@withContext rawResult

        val finalResult = if (pageType != 36) rawResult else RechargeManager.applyResult(rawResult, true)
        listCache[key] = finalResult
        rawResult
    }

    /**
     * Unlike the other fetches, this one does not switch to Dispatchers.IO and lets no Exception
     * escape: any Exception is printed and the function returns null.
     */
    suspend fun fetchVipProduct(pageType: String, source: String?): Result<VipProductInRead>? {
        return try {
            val h5From = SourceResolver.resolveH5From(source)
            storeApi().getVipProductList(pageType, 2, 1, source, source, h5From)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取并处理充值方式列表 (V2)
     */
    suspend fun fetchRechargeWayList(): RechargeWayListV2Wrap? = withContext(Dispatchers.IO) {
        val channelId = LaunchHelper.getChannel()
        // Reads the deeplink source from the "start_flag" MMKV store and falls back to an empty
        // string when it is absent.
        val source = MMKV.mmkvWithID("start_flag")?.decodeString("KEY_DEEPLINK_SOURCE") ?: ""
        val result = storeApi().getChargePageV2(channelId, source)
        // A failed call or a missing body yields null, not an empty wrap.
        if (!result.isOk) return@withContext null
        val data = result.body ?: return@withContext null

        if (data.recharge_list.isNullOrEmpty()) {
            // An empty or missing recharge_list is replaced by a single default way with a null
            // token list, so no id 127 cards are added. The returned show_type still comes from
            // the server data.
            RechargeWayListV2Wrap(data.show_type, buildWayList(RechargeWayListV2(3, listOf(RechargeWayV2.getDefaultRechargeWay()), null)))
        } else {
            RechargeWayListV2Wrap(data.show_type, buildWayList(data))
        }
    }

    /**
     * Unknown card types fall back to the add-card drawable.
     */
    fun getCardIconRes(type: Int): Int {
        return when (type) {
            1 -> R.drawable.pay_way_mast_card
            2 -> R.drawable.pay_way_visa
            3 -> R.drawable.pay_way_union_pay
            4 -> R.drawable.pay_way_jcb
            else -> R.drawable.pay_way_add_card
        }
    }

    /**
     * Returns -1 for ids with no drawable; ids 76 and 127 share the add-card icon.
     */
    fun getPayWayIconRes(wayId: Int): Int {
        return when (wayId) {
            36 -> R.drawable.topup_type_googlepay
            45 -> R.drawable.topup_type_paypal
            60 -> R.drawable.topup_type_linepay
            64 -> R.drawable.topup_type_gcash
            66 -> R.drawable.topup_type_grabpay
            57 -> R.drawable.topup_type_gopay
            58 -> R.drawable.topup_type_roduwallet
            68 -> R.drawable.topup_type_paytm
            69 -> R.drawable.topup_type_freecharge
            70 -> R.drawable.topup_type_upi
            73 -> R.drawable.topup_type_truemoveh
            74 -> R.drawable.topup_type_truemoney
            75 -> R.drawable.topup_type_huaweipay
            76, 127 -> R.drawable.pay_way_add_card
            77, 102, 111, 120 -> R.drawable.pay_way_internetbank_1002
            78 -> R.drawable.pay_way_upi
            79 -> R.drawable.pay_way_phonepe
            80 -> R.drawable.pay_way_mobikwik
            81 -> R.drawable.pay_way_alipayhk
            82 -> R.drawable.pay_way_wechat
            83 -> R.drawable.pay_way_seveneleven
            84 -> R.drawable.pay_way_familymart
            85 -> R.drawable.pay_way_hilife
            86 -> R.drawable.pay_way_ok_mart
            87 -> R.drawable.pay_way_va_ys
            88 -> R.drawable.pay_way_va_fb
            89 -> R.drawable.pay_way_gopay
            90 -> R.drawable.pay_way_ovo
            91 -> R.drawable.pay_way_dana
            92 -> R.drawable.pay_way_dokuwallet
            93 -> R.drawable.pay_way_linkaja
            94 -> R.drawable.pay_way_akulaku
            95, 110 -> R.drawable.pay_way_shopeepay
            96 -> R.drawable.pay_way_bri
            97 -> R.drawable.pay_way_danamon
            98, 119 -> R.drawable.pay_way_maybank_qr_online
            99 -> R.drawable.pay_way_permate
            100 -> R.drawable.pay_way_bank_transfer
            101 -> R.drawable.pay_way_alfamart
            103, 118, 125 -> R.drawable.pay_way_grabpay
            104 -> R.drawable.pay_way_dragonpay
            105 -> R.drawable.pay_way_gcash
            106 -> R.drawable.pay_way_paymaya
            107 -> R.drawable.pay_way_true_money
            108 -> R.drawable.pay_way_prompt_pay
            109 -> R.drawable.pay_way_rabbit_linepay
            112 -> R.drawable.pay_way_scb
            113 -> R.drawable.pay_way_bay
            114 -> R.drawable.pay_way_ktb
            115 -> R.drawable.pay_way_kbank
            116 -> R.drawable.pay_way_boost
            117 -> R.drawable.pay_way_touchngo
            121 -> R.drawable.pay_way_atmonline
            122 -> R.drawable.pay_way_nlwallet
            123 -> R.drawable.pay_way_enets
            124 -> R.drawable.pay_way_paynow
            126 -> R.drawable.pay_way_fpx
            else -> -1
        }
    }

    // 1: 列出的支付方式；2: 77~126；3: 卡支付 (76 / 127)；4: 其他
    fun getPayWayType(wayId: Int): Int {
        // 0 only marks an id as not yet classified, and every id ends with a value from 1 to 4.
        // For example, 75 has an icon but is not in the first list, so it gets 4, while 77 gets 2
        // and 127 gets 3.
        var type = 0
        if (wayId == 36 || wayId == 45
            || wayId == 60
            || wayId == 64
            || wayId == 66
            || wayId == 73
            || wayId == 57
            || wayId == 58
            || wayId == 68
            || wayId == 69
            || wayId == 70
            || wayId == 74
        ) {
            type = 1
        }
        if (type == 0) {
            if (wayId == 76) {
                type = 3
            } else if (wayId >= 77 && wayId < 127) {
                type = 2
            } else if (wayId == 127) {
                type = 3
            } else {
                type = 4
            }
        }
        return type
    }
}
