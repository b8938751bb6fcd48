/*
 * Shows a dialog anchored to the bottom with a CustomWebView that loads ruleUrl and a delete icon
 * that dismisses it. The URL survives recreation: onSaveInstanceState stores it under "ruleUrl",
 * and onCreate reads it back before onCreateView loads it. The window gets the same styling as the
 * other rule dialogs: full width, content height, a 0.4 dim and a rounded top background.
 */
package com.torbedor.read.kt.rank.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.listener.OnlineViewOperationListener
import com.torbedor.iReader.online.ui.CustomWebView
import com.torbedor.read.R
import com.torbedor.read.databinding.VipRuleDialogLayoutBinding

class VipRuleDialog(ruleUrl:String = "") : DialogFragment() {

    var ruleUrl = ruleUrl

    /**
     * Adapts onViewOperation to the OnlineViewOperationListener interface; it is registered on the
     * web view before the URL is loaded.
     */
    private val closeListener = OnlineViewOperationListener { webView, what, obj -> onViewOperation(webView, what, obj) }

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
        // When the fragment is recreated with the default empty ruleUrl, the saved value replaces
        // it. On first creation savedInstanceState is null, so the constructor value is kept.
        ruleUrl = savedInstanceState?.getString("ruleUrl") ?: ruleUrl
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ruleUrl", ruleUrl)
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
        val binding =
            VipRuleDialogLayoutBinding.inflate(inflater, container, false)
        binding.let { layout ->
            layout.webView.apply {
                layout.webView.setWebListener(closeListener)
                layout.webView.loadUrl(ruleUrl)
            }
            layout.deleteIcon.setOnClickListener { view -> onCloseClick(view) }
        }
        return binding.root
    }

    private fun onViewOperation(webView: CustomWebView, what: Int, obj: Any?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
