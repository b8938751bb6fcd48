/*
 * Shows a dialog anchored to the bottom with a rankings title, a web page loaded at a fixed
 * address into the layout's textView, and a close icon that dismisses it. The window is styled in
 * onCreateView, when the dialog already exists: full width, content height, a 0.4 dim, a rounded
 * top background and custom window animations.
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
import com.torbedor.read.R
import com.torbedor.read.databinding.BottomWebviewDialogLayoutBinding

class RankDescriptionDialog : DialogFragment() {

    /**
     * dismiss runs at construction time, before any fragment manager holds this dialog, and
     * runCatching discards any exception it throws.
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
        val binding = BottomWebviewDialogLayoutBinding.inflate(inflater, container, false)
        binding.let { layout ->
            layout.title.text = APP.getString(R.string.ireader_rankings)
            layout.textView.apply {
                loadUrl("https://act.books.example/ranking")
                // 设置高度
                layoutParams.height = DeviceInfor.DisplayHeight() / 3
            }
            layout.imageDelete.setOnClickListener { view -> onCloseClick(view) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
