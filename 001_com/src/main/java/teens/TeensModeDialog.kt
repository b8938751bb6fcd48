/*
 * Shows a dialog that cannot be cancelled and asks the user to pick an age option from a radio
 * group. Confirming stores "Y" or "N" in ConfigHolder, posts an EventTeensModeChange flagged as
 * the first change, refreshes SourceLink and logs an analytics event. While the dialog is shown,
 * releasing the back key calls APP.closures, gated by Util.doubleClickFilter(1000L).
 */
package teens

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import com.google.android.material.radiobutton.MaterialRadioButton
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogTeensBinding
import com.torbedor.read.kt.model.EventTeensModeChange
import common.ConfigHolder
import common.SourceLink
import dialog.BaseDialog
import event.EventDispatcher

class TeensModeDialog(val activity: Activity) : BaseDialog(activity) {
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        configure(true)
        val binding = DialogTeensBinding.inflate(activity.layoutInflater).also { binding ->
            setContentView(binding.root)
            // One listener serves both the OK button and flRoot, so a tap anywhere on the root
            // layout also tries to confirm.
            View.OnClickListener {
                onConfirm(binding, this, it)
            }.let { clickListener ->
                binding.okButton.setOnClickListener(clickListener)
                binding.flRoot.setOnClickListener(clickListener)
            }
            // The dialog cannot be dismissed; the back key closes the app instead.
            setOnKeyListener { _, keyCode, event ->
                when {
                    // Only the back release reaches APP.closures and is consumed with true; the
                    // back press-down and every other key return false.
                    keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
                        if (Util.doubleClickFilter(1000L)) {
                            APP.closures()
                        }
                        true
                    }
                    else -> false
                }
            }
        }
    }

    companion object {
        fun isEnabled(): Boolean = true

        // Requires an age choice, then stores it and announces the teens mode change.
        private fun onConfirm(
            binding: DialogTeensBinding,
            dialog: TeensModeDialog,
            it: View
        ) {
            // The id is -1 when no option is chosen, so the toast reuses the title text and the
            // dialog stays open.
            when (binding.radioGroup.checkedRadioButtonId) {
                -1 -> APP.showToast(R.string.teens_dialog_title)
                else -> {
                    dialog.dismiss()
                    (if (binding.under18Radio.isChecked) {
                        "Y"
                    } else {
                        "N"
                    }).let {
                        // The value is "Y" only when under18Radio is checked and "N" for any other
                        // checked option.
                        ConfigHolder.putString("IS_USER_SELECTED_TEENS_MODE", it)
                        EventDispatcher.postSafely(EventTeensModeChange(it == "Y").also {
                            it.setFirstChange(true)
                        })
                    }
                    SourceLink.refresh()
                    // The label is "0" when R.id.rb_under_18 is found and checked, and "1"
                    // otherwise, including when findViewById returns null.
                    BEvent.firebaseEvent(
                        "setting_click",
                        "pop",
                        if ((dialog.findViewById<MaterialRadioButton>(R.id.rb_under_18)?.isChecked == true)) {
                            "0"
                        } else {
                            "1"
                        }
                    )
                }
            }
        }
    }
}
