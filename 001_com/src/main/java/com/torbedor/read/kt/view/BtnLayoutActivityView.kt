/*
 * Button layout that inflates its views into itself and shows a label plus an optional second text
 * with an icon.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.read.databinding.BtnLayoutActivityViewBinding

class BtnLayoutActivityView : ConstraintLayout {
    /**
     * Runs after the superclass constructor in every constructor below, so each one gets the
     * inflated children.
     */
    val binding: BtnLayoutActivityViewBinding =
        BtnLayoutActivityViewBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attributeSet, defStyleAttr, defStyleRes)


    fun bindButton(btnText: String, resultText: String?) {
        binding.tvRechargeName.text = btnText
        // Null, empty or whitespace-only text hides both the second text and its icon. Otherwise
        // both are shown, with the text set.
        if (resultText == null || resultText.isBlank()) {
            binding.tvRechargeFirst.visibility = View.GONE
            binding.ivFirst.visibility = View.GONE
        } else {
            binding.ivFirst.visibility = View.VISIBLE
            binding.tvRechargeFirst.visibility = View.VISIBLE
            binding.tvRechargeFirst.text = resultText
        }
    }
}
