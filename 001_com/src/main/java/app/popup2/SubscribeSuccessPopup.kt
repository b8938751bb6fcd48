/*
 * Shows a full-screen notice of successful subscription with three tap targets. Only the backdrop
 * layout calls the listener, as onConfirm, before dismissing. The close image and the button both
 * just dismiss, and no analytics are recorded.
 */
package app.popup2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.databinding.DialogVipSubscribeSuccBinding

class SubscribeSuccessPopup(context: Activity) : BasePopupWindow() {
    var activity: Activity
    val binding: DialogVipSubscribeSuccBinding

    init {
        activity = context
        val inflater = context.layoutInflater
        binding = DialogVipSubscribeSuccBinding.inflate(inflater, null, false)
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

        fun onDismiss()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun initView(context: Context?) {
        binding.layout.setOnClickListener {
            onConfirmClick(it)
        }
        // The close image goes through onOkClick and the button through onCloseClick; both only
        // dismiss.
        binding.closeImage.setOnClickListener {
            onOkClick(it)
        }
        binding.tvBtn.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    private fun onOkClick(v: View?) {
        dismiss()
    }

    /**
     * With no listener set, this tap only dismisses.
     */
    private fun onConfirmClick(v: View?) {
        listener?.onConfirm()
        dismiss()
    }
}
