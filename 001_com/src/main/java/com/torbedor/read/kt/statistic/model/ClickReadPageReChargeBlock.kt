/*
 * Builds the analytics event for a click in the recharge block at a chapter start, with point id
 * 649. Recharge details start as empty strings or "none" placeholders. Construction also picks
 * which promotion the content field describes. It uses the retention prize from
 * PaymentRetentionHelper when that has a received prize, and otherwise the first float item of
 * FloatViewAndBannerManager slot 16. If neither applies, content, contentText and contentID stay
 * null.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import app.popup2.PaymentRetentionHelper
import app.util.ActivityChecker
import quamevo.FloatViewAndBannerManager

class ClickReadPageReChargeBlock(
    book_id: String,
    book_name: String,
    book_type: String,
    tg: String,
) : BaseReadModels(book_id, book_name, book_type, tg) {
    // 是否开启自动购买
    var is_auto_buy: Boolean = false

    // 金币价格
    var icoins_price: String? = ""

    // 账户现有金币数
    var icoins_balance: String? = ""

    // 账户现有金券数
    var ivouchers_balance: String? = ""

    // 操作类型
    var button: String? = "purchase"

    // 充值档位id
    var recharge_sub_id: String? = ""

    // 获得金币数量
    var icoins_recharge: String? = ""

    // 获得金券数量
    var ivouchers_recharge: String? = ""

    // 本次支持付款方式，none代表不支持
    var payment_method: String? = "none"

    // 本次新用户补贴金券数量，none代表无
    var new_user_ivouchers: String? = "none"

    // 本次充值卡金券数量，none代表无
    var top_up_card_ivouchers: String? = "none"

    /**
     * 档位支付金额
     */
    var pay_amount: String? = ""

    /**
     * 资源：活动信息-挽留，或浮窗-基础充值页面
     */
    var content: String? = null
    /**
     * Display text and id of the chosen promotion, kept alongside the JSON in content; both stay
     * null when no promotion is found.
     */
    var contentText: String? = null
    var contentID: String? = null

    init {
        eventName = "click_Readpage_Recharge_Content"
        pointId = "649"
        block = "章首"
        event_time = ActivityChecker.Companion.reload().toString()
        page_arrive_key =
            EnterReadPage.s_page_arrive_key
        val mActivityPrizeInfo = PaymentRetentionHelper.getInstance().prizeInfo
        // A received retention prize takes precedence, and the float items are only consulted when
        // there is none.
        if (mActivityPrizeInfo?.receivePrize != null) {//应用-挽留支付
            val prizeInfo = mActivityPrizeInfo.receivePrize
            // Joins the localized retain label, the prize's person text and the countdown in
            // parentheses; countDownNum is multiplied by 1000 before Util.getCountdownTimeText, so
            // 90 is passed on as 90000.
            contentText =
                APP.getAppContext().resources.getString(R.string.retain_person_text) + " " + prizeInfo!!.personRechargeText + " (" + Util.getCountdownTimeText(
                    (prizeInfo!!.countDownNum * 1000).toLong()
                ) + ")"
            contentID = prizeInfo.activityId.toString()
            content = ContentParam.toJsonStr(
                ContentParam(
                    /* text = */ contentText,
                    /* ranking = */ 0,
                    /* code = */ contentID,
                    /* type = */ "activity"
                )
            )
        } else {//浮窗合集-应用-基础充值页
            // The first item's title and sub_title are joined by a space; nothing is recorded when
            // the list is null or empty or the title is null.
            val items = FloatViewAndBannerManager.getFloatItems(16)
            if (items != null && items.isNotEmpty()) {
                if (items[0]!!.title != null) {
                    contentText =
                        FloatViewAndBannerManager.getFloatItems(16)!![0]!!.title + " " + FloatViewAndBannerManager.getFloatItems(
                            16
                        )!![0]!!.sub_title
                    contentID = items[0]!!.id.toString()
                    content = ContentParam.toJsonStr(
                        ContentParam(
                            /* text = */ contentText,
                            /* ranking = */ 0,
                            /* code = */ contentID,
                            /* type = */ "popup"
                        )
                    )
                }
            }
        }
    }
}
