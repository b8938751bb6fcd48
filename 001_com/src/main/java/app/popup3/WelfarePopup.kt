/*
 * Shows a welfare popup whose text comes from a PopupWelfareConfig. It offers two buttons, both of
 * which finish the current activity. Exit records the button text as the tip, closes the popup,
 * then finishes. Action records the tip, opens the sign screen with a flag bundle, finishes, and
 * then reports a confirm.
 */
package app.popup3

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign
import com.torbedor.read.R
import com.torbedor.read.kt.model.PopupWelfareConfig

class WelfarePopup(popup: ReadPopupWindow, val config: PopupWelfareConfig) :
    BasePopup(popup) {

    init {
        contentView = View.inflate(popup.activity, R.layout.pop_welfare, null)
        setType(config.popType?.toString())
        setFrameId(config.popId)
        contentView.findViewById<View>(com.vellelor.iReader.R.id.iv_close).setOnClickListener(::onCloseClicked)

        // Finishes the current activity, if there is one.
        val finishAction: () -> Unit? = { APP.getCurrActivity()?.finish() }
        contentView.findViewById<TextView>(com.vellelor.iReader.R.id.tv_title).text = config.title
        contentView.findViewById<TextView>(com.vellelor.iReader.R.id.tv_desc).text = config.desc

        val tipsView = contentView.findViewById<TextView>(R.id.tv_tips)
        tipsView.text = config.tips

        contentView.findViewById<View>(R.id.mbtn_exit)
            .setOnClickListener { onExitClicked(it, finishAction) }

        contentView.findViewById<View>(R.id.mbtn_action)
            .setOnClickListener { onActionClicked(it, popup, finishAction) }
    }

    fun onCloseClicked(view: View) {
        onCloseClicked()
    }


    override fun setupData() {
        setType(config.popType.toString())
        setFrameId(config.popId)
        setName(config.title)
        // The position is a fixed literal rather than a tab name, and the tip starts empty until a
        // button click sets it from the button's text.
        setPosition("阅读器")
        setTip("")
    }

    fun onExitClicked(view: View, finishRead: () -> Unit?) {
        // Both buttons must be TextViews, since their label becomes the tip.
        val tips = (view as TextView).text
        setTip(tips?.toString() ?: "")
        onCloseClicked()
        finishRead()
    }

    fun onActionClicked(view: View, popup: ReadPopupWindow, finishRead: () -> Unit?) {
        val tips = (view as TextView).text
        setTip(tips?.toString() ?: "")
        val bundle = Bundle()
        bundle.putBoolean("KEY_BACK_LIBRARY_AND_SHAKE_ICON", true)
        bundle.putString("from", "福利弹窗")

        // The sign screen is opened before the current activity is finished and before the confirm
        // is reported.
        ActivitySign.openSign(popup.activity, bundle)

        finishRead()

        onConfirmClicked()
    }

}
