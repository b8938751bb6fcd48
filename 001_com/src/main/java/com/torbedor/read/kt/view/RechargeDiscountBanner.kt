/*
 * A discount banner whose child views come from a generated binding inflated into this layout,
 * with a gradient background. bind fills in the book name and the discount text, and resizes the
 * discount label's start drawable. For the "es-es" language it also shrinks the title.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.launch.DrawableTinter
import app.launch.toPixel
import com.torbedor.read.R
import com.torbedor.read.databinding.RechargeDiscountBannerViewBinding
import jd.LanguageUtil

class RechargeDiscountBanner : ConstraintLayout {

    /**
     * This runs as a property initializer, so the children exist before init and before any
     * constructor body.
     */
    val binding = RechargeDiscountBannerViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(R.drawable.bg_gradient_ffb0d7_5886ff_angle_0)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attributeSet, defStyleAttr, defStyleRes)

    fun bind(bookName: String, discount: String) {
        binding.discountBookName.text = bookName
        binding.discountDiscountOff.apply {
            text = discount
            // The start drawable is resized to 15 by 15 via toPixel. When the label has no start
            // drawable, nothing is resized.
            DrawableTinter.getDrawableStart(this)?.setBounds(0, 0, 15.toPixel(), 15.toPixel())
        }

        // Only an exact "es-es" match changes the title size. For other languages, earlier sizes
        // are never reset here.
        if ("es-es" == LanguageUtil.getCurrentLanguage()) {
            binding.discountTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

    }

}
