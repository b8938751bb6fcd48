/*
 * Helpers for the reward-ad flow: a dip-to-pixel conversion, building the Bundle that describes an
 * ad request, and parsing the reward callback Bundle into a GiftInfo.
 */
package com.torbedor.incentive.redpackage.goldegg.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.common.AppContext
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.iReader.tools.LOG
import org.json.JSONObject

object Util {
    fun dipToPixel2(dip: Int): Int {
        return dipToPixel2(AppContext.getApplication(), dip)
    }

    fun dipToPixel2(context: Context, dip: Int): Int {
        // With no resources or display metrics the density falls back to 0, so every input then
        // converts to 0 pixels.
        val scalar = context.resources?.displayMetrics?.density ?: 0.0f
        // Adding 0.5 rounds to nearest, for example 10 dip at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (dip * scalar + 0.5f).toInt()
    }

    fun getAdBundle(type: String, adData: AdData?): Bundle {
        val bundle = Bundle()
        bundle.putString("adPos", adData?.adPostion ?: "")
        bundle.putString("actionId", adData?.actionId ?: "")
        bundle.putString("taskId", adData?.taskId ?: "")
        // subTaskId is added only when it is non-empty, while the other three keys are always
        // present, as empty strings when adData is null.
        if (!TextUtils.isEmpty(adData?.subTaskId)) {
            bundle.putString("subTaskId", adData?.subTaskId ?: "")
        }
        // Any type other than adClick or adShow leaves transact_command out of the bundle.
        if ("adClick" == type) {
                bundle.putString(
                    "transact_command",
                    "COMMAND_DRAW_REWARD_BUTTON_CLICK"
                )
        } else if ("adShow" == type) {
                bundle.putString(
                    "transact_command",
                    "COMMAND_CLIENT_REWARD_BUTTON_SHOW"
                )
            }
        return bundle
    }

    /**
     * Reads only the first gift_info entry; a missing callback string, bad JSON, a missing or
     * empty array or any other exception yields null.
     */
    fun string2GiftInfo(bundle: Bundle): GiftInfo? {
        try {
            val dataSource = bundle.getString("reward_callback_data")
            LOG.d("Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK", "奖励结果:=$dataSource")
            val jsonOb = JSONObject(dataSource)
            val giftJA = jsonOb.optJSONArray("gift_info")
            val jo0 = giftJA.getJSONObject(0)
            val giftId = jo0.optString("gift_id")
            val giftType = jo0.optString("gift_type")
            val amount = jo0.optInt("amount")
            val rmb = jo0.optInt("rmb")
            val isRandom = jo0.optBoolean("is_random")
            return GiftInfo(giftId, "", giftType, amount, rmb, isRandom)
        } catch (ex: Exception) {
            return null
        }
    }
}
