/*
 * A ReplyCallback whose onReply ignores every reply and argument.
 */
package com.torbedor.incentive.redpackage.goldegg.dialog

import android.os.Bundle
import web.ReplyCallback

class GoldRewardViewSetDataCallback : ReplyCallback {
    override fun onReply(reply: Bundle?, vararg obj: Any) {
    }
}
