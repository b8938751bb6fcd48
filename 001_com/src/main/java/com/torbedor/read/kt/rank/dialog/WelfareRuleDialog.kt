/*
 * Shows rule text in a dialog anchored to the bottom, with a fixed title and a close icon.
 * ruleText is set only from the constructor. onCreateView measures the rule layout at its natural
 * size and adjusts the bottom layout's height so that very tall text is held near three quarters
 * of the display and short text still fills at least a quarter.
 */
package com.torbedor.read.kt.rank.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.WelfareSignRuleDialogLayoutBinding

class WelfareRuleDialog(ruleStr:String) : DialogFragment() {

    var ruleText = ruleStr

    /**
     * dismiss runs at construction time, before the dialog is shown, and runCatching discards any
     * exception it throws.
     */
    init {
        runCatching { dismiss() }
    }

    private fun onCloseClick(view: View)
    {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                attributes.apply {
                    gravity = Gravity.BOTTOM
                    dimAmount = 0.4f
                }
                setBackgroundDrawableResource(R.drawable.shape_bg_top_corner_white)
                setWindowAnimations(R.style.dialog_style)
            }
        }
        val binding = WelfareSignRuleDialogLayoutBinding.inflate(inflater, container, false)
        binding.let { layout ->
            layout.title.text = APP.getString(R.string.rule_title)
            layout.textView.text = ruleText
            // Both specs are UNSPECIFIED, so measuredHeight is the content's natural height and is
            // not limited by the screen.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            layout.layoutRulue.measure(widthSpec, heightSpec)
            val height = layout.layoutRulue.measuredHeight
            // Above 1000 px, the height is set to three quarters of the display minus the
            // converted 50. Below a quarter of the display, it is raised to that quarter. Anything
            // between keeps the layout's own height, and if both checks match, the second wins.
            // Example on a 2000 px display where 50 converts to 150: a height of 1200 gives 1350,
            // 300 gives 500, and 700 is left as it is.
            if (height > 1000) {
                layout.bottomLayout.layoutParams.height = DeviceInfor.DisplayHeight() * 3 / 4 - Util.dipToPixel(APP.getAppContext(), 50)
            }
            if (height < DeviceInfor.DisplayHeight() / 4) {
                layout.bottomLayout.layoutParams.height = DeviceInfor.DisplayHeight() / 4
            }
            layout.imageDelete.setOnClickListener { view -> onCloseClick(view) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
