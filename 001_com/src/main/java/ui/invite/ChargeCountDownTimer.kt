/*
 * Counts down from the given duration in one-second ticks and writes the remaining time to the
 * TextView each tick through Util.getCountdownFormatTime. onFinish does nothing, so the last value
 * shown stays on screen.
 */
package ui.invite

import android.os.CountDownTimer
import android.widget.TextView
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util

class ChargeCountDownTimer(millisInFuture: Long, private val view: TextView) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        LOG.E(
            "countDown",
            "toChargeDialog onTick: $millisUntilFinished"
        )
        view.text = Util.getCountdownFormatTime(millisUntilFinished)
    }

    override fun onFinish() {}
}
