/*
 * Shows a centered, dimmed dialog from the pay-success layout, with an optional vouchers line. The
 * caller must set receivedVouchers before the view is created, because onCreateView reads it only
 * once. onCreate sets the no-title style. onCreateView then sizes the window, inflates the
 * binding, recolors the text outside dark mode and routes both the close image and the action
 * button to dismiss. A view cache keyed by id is emptied in onDestroyView.
 */
package com.torbedor.read.kt.subscribe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import app.launch.toPixel

import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.SubscribePaySuccessDialogBinding

class SubscribeSuccessTip : DialogFragment() {

    /**
     * A null or blank value hides the vouchers text and leaves it empty.
     */
    var receivedVouchers: String? = null
    fun onCancelClick(view: View) {
        dismiss()
    }

    fun onOkClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // If the dialog or its window is still null here, every window setting is skipped.
        setDialogParam()
        val binding = SubscribePaySuccessDialogBinding.inflate(inflater, container, false)
        // Colors are overridden only outside dark mode, so in dark mode the layout's own colors
        // stay.
        if (!APP.isDarkMode()) {
            binding.apply {
                title.setTextColor(APP.getColor(R.color.font_black))
                receiveIvoucher.setTextColor(APP.getColor(R.color.font_black))
                receiveVisitTip.setTextColor(APP.getColor(R.color.font_black))
            }

        }
        binding.apply {
            imageDeleteId.setOnClickListener { onCancelClick(it) }
            btnAction.setOnClickListener { onOkClick(it) }
        }

         binding.receiveIvoucher.apply {
            visibility =
                if (!receivedVouchers.isNullOrBlank()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
             text =   if (!receivedVouchers.isNullOrBlank()) {
                String.format(APP.getString(R.string.subscribe_received_vouchers), receivedVouchers)
            } else {
                ""
            }
        }


        return binding.root
    }

    private fun setDialogParam() {
        this.dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.decorView.setPadding(30.toPixel(), 0, 30.toPixel(), 0)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.attributes.also {
                    it.gravity = Gravity.CENTER
                    it.dimAmount = 0.4f
                }
                window.setWindowAnimations(R.style.dialog_style)
            }
        }
    }


    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    fun findCachedView(id: Int): View? {
        // A hit or a found view is returned, and a lookup that finds nothing is not cached, so
        // later calls search again.
        return viewCache[id] ?: getView()?.findViewById<View?>(id)?.apply { viewCache[id] = this }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so views from a destroyed view are never returned after the view is
        // recreated.
        clearViewCache()
    }
}
