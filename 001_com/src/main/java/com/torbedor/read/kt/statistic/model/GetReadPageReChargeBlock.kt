/*
 * Reader chapter-start recharge block event that fills its content from one of two sources. If the
 * payment retention helper holds a received prize, text, id and content come from that prize with
 * type "activity". Otherwise the first float item for slot 16 supplies them with type "popup".
 * When neither source has data, contentID, contentText and content stay null.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import app.popup2.PaymentRetentionHelper
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.ActivityPrizeInfo
import quamevo.FloatViewAndBannerManager

class GetReadPageReChargeBlock(book_id: String, book_name: String, book_type: String, tg: String) :
    BaseReadModels(book_id, book_name, book_type, tg) {
    //章首浮层id
    var contentID: String? = null
    //章首浮层标题
    var contentText: String? = null

    var content: String? = null
    var is_auto_buy: Boolean = false

    init {
        eventName = "get_Readpage_Recharge_Block"
        pointId = "646"
        block = "章首"
        event_time = ActivityChecker.currentTime().toString()
        page_arrive_key = EnterReadPage.s_page_arrive_key

        val prizeInfo: ActivityPrizeInfo? = PaymentRetentionHelper.getInstance().prizeInfo
        // A missing prizeInfo or receivePrize sends control to the float-item branch.
        val receivePrize = prizeInfo?.receivePrize
        if (receivePrize != null) {
            // The text joins the localized retain label, the prize's recharge text and a countdown
            // in parentheses. countDownNum is multiplied by 1000 before formatting, so 90 is
            // passed as 90000.
            contentText =
                APP.getAppContext().resources.getString(R.string.retain_person_text) + " " + receivePrize.personRechargeText + " (" + Util.getCountdownTimeText(
                    (receivePrize.countDownNum * 1000).toLong()
                ) + ")"
            contentID = receivePrize.activityId.toString()
            content = ContentParam.toJsonStr(
                ContentParam(
                    contentText,
                    0,
                    contentID,
                    "activity"
                )
            )
        } else {
            // The float items for slot 16 are looked up only when no prize was received. A null
            // list skips the whole block.
            FloatViewAndBannerManager.getFloatItems(16)?.run {
                // Only the first item is used, and only when the list is non-empty and that item's
                // title is non-null. Its sub_title is appended after a space.
                if (!isNullOrEmpty() && get(0).title != null) {
                    contentText =
                        FloatViewAndBannerManager.getFloatItems(16)?.get(0)!!.title + " " + FloatViewAndBannerManager.getFloatItems(
                            16
                        )?.get(0)!!.sub_title
                    contentID = get(0).id.toString()
                    content = ContentParam.toJsonStr(
                        ContentParam(
                            contentText,
                            0,
                            contentID,
                            "popup"
                        )
                    )
                }
            }
        }

    }
}
