/*
 * Shows a full-screen prompt whose main button opens the recharge flow with "resign", while the
 * close icon and the backdrop cancel it. Every exit records a NotReSignClickEventModel, notifies
 * the listener and dismisses. The display event is sent from initView during construction, so it
 * is recorded even if showAtLocation is never called.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.databinding.SigninNotLayoutBinding
import com.torbedor.read.kt.statistic.model.NotReSignClickEventModel
import com.torbedor.read.kt.statistic.model.NotReSignShowEventModel
import nb.RechargeNavigator
import pg.EventTracker

class NotReSignPopup(context: Activity) : BasePopupWindow() {
    var activity: Activity
    val binding: SigninNotLayoutBinding

    init {
        activity = context
        val inflater = context.layoutInflater
        binding = SigninNotLayoutBinding.inflate(inflater, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(
            ColorDrawable(
                Color.parseColor(
                    "#66000000"
                )
            )
        )
        initView(context)
    }

    var listener: Listener? = null

    var isInit = true

    fun setVisibleEnabled(enable: Boolean) {
        isInit = enable
    }

    interface Listener {
        fun onConfirm()

        fun onCancel()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun initView(context: Context?) {
        // The backdrop and the close icon behave identically: both track "close", call onCancel
        // and dismiss.
        binding.layout.setOnClickListener { onDismissClick(it) }
        binding.rewardedLayout.setOnClickListener { onIgnoreClick(it) }
        binding.imageClose.setOnClickListener {
            this.onCloseClick(it)
        }
        binding.btnNotCheckin.setOnClickListener {
            this.onSureClick(it)
        }
        EventTracker.trackEvent(NotReSignShowEventModel())
    }

    private fun onSureClick(v: View) {
        EventTracker.trackEvent(NotReSignClickEventModel("sure"))
        // Opens the recharge screen through the application context, not the stored activity.
        RechargeNavigator.open(APP.getAppContext(), "resign")
        // The listener is notified after navigation is requested, and dismiss comes last.
        listener?.onConfirm()
        dismiss()
    }

    private fun onCloseClick(v: View) {
        EventTracker.trackEvent(NotReSignClickEventModel("close"))
        listener?.onCancel()
        dismiss()
    }

    private fun onDismissClick(v: View) {
        EventTracker.trackEvent(NotReSignClickEventModel("close"))
        listener?.onCancel()
        dismiss()
    }

    private fun onIgnoreClick(v: View) {
    }
}
